/*
 * Handles a battle connection timeout: it silences battle audio and motion when created, then
 * either leaves the battle or rebuilds it from a server packet. On cancel it tears down roles and
 * tasks and routes to the login view or a controller chosen by battle type. For a PvE resume,
 * gotoPve decodes players and shapers and hides them, then repeated doingPve calls wait for
 * downloads, initialize everything and restart the round. The step field carries that progress
 * between calls.
 */
package game.battle.ui.draw;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.attack.skill.EquipedSkills;
import game.battle.attack.skill.base.BattleSkills;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.HeroRole;
import game.battle.map.BattleMapControl;
import game.battle.monitor.waiting.WaitingNewRound;
import game.battle.shape.Shaper;
import game.battle.shape.Shapers;
import game.battle.task.Tasks;
import game.battle.ui.toplayer.UIEffets;

import java.util.ArrayList;

import xyj.data.room.GamePlayerVo;
import xyj.data.room.ShaperDao;
import xyj.game.GameController;
import xyj.service.SoundManager;
import xyj.window.TimeoutActivity;

/**
 * 战斗连接超时
 */
public class BattleTimeout extends TimeoutActivity {

	/**
	 * True sends a cancel back to the login view; false routes by battle type instead.
	 */
	private boolean meTimeout;
	private int step;

	public static BattleTimeout create(BattleView battle, boolean meTimeout) {
		BattleTimeout bt = new BattleTimeout();
		bt.init(battle, meTimeout);
		return bt;
	}

	/**
	 * Stops the urge and strength-press effects, role activity and battle sound so nothing keeps
	 * running behind the timeout; the power attack is checked for null before it is stopped.
	 */
	protected void init(BattleView battle, boolean meTimeout) {
		super.init();
		this.meTimeout = meTimeout;

		SoundManager.getInstance().stopEffect(SoundManager.ID_TIMEOUT_URGE);
		SoundManager.getInstance().stopEffect(SoundManager.ID_BATTLE_PRESS_STRENGTH);

		BattleRoles.getInstance().stop();
		battle.stopSound();
		if (battle.getPowerAttack() != null) {
			battle.getPowerAttack().stop();
		}
	}

	@Override
	protected void doCancel() {
		Debug.w("GameOver.game timeout and resume room");

		// Roles and queued tasks are torn down before navigating, so the next view starts without
		// battle leftovers.
		BattleRoles.getInstance().destroy();
		Tasks.getInstance().clear();
		destroy();

		if (meTimeout) {
			GameController.getInstance().returnLoginView();
		} else {
			// Battle type 1 goes to controller 2, and any other value goes to controller 3.
			if (BattleMapControl.battleType == 1) {
				GameController.getInstance().gotoController((byte) 2);
			} else {
				GameController.getInstance().gotoController((byte) 3);
			}
		}
	}

	@Override
	protected void gotoCitySquare() {
		GameController.getInstance().gotoController((byte) 0);
	}

	@Override
	protected void gotoPve(Packet packet) {
		BattleRoles.getInstance().destroy();
		Shapers.getInstance().clear();
		EquipedSkills.getInstance().initSelected();

		ArrayList<GamePlayerVo> players = new ArrayList<GamePlayerVo>();
		// The packet is read in a fixed order: a player count byte and that many players, then a
		// shaper count byte and that many shapers.
		byte size = packet.decodeByte();
		for (int i = 0; i < size; i++) {
			GamePlayerVo vo = new GamePlayerVo(packet);
			players.add(vo);
		}
		BattleRoles.getInstance().initRoles(players, BattleView.getInstance().getMap());

		size = packet.decodeByte();
		for (int i = 0; i < size; i++) {
			ShaperDao evo = new ShaperDao(packet);
			Shaper erole = Shaper.createShaper(evo);
			Shapers.getInstance().add(erole);
		}

		// Roles and elements stay hidden until doingPve step 5 clears this flag.
		BattleView.getInstance().hideRolesAndElements = true;
	}

	@Override
	protected void retryConnect() {
		// Tasks queued before the timeout are dropped before the base class reconnects.
		Tasks.getInstance().clear();
		super.retryConnect();
	}

	@Override
	protected boolean doingPve() {
		// Each call advances at most one step and returns false until step passes 5. With no
		// waiting, steps 0 to 5 take six calls, and the seventh returns true.
		boolean result = false;
		if (step == 0) {
			// 等待角色动画下载
			for (BattleFighter brole : BattleRoles.getInstance().getRoles()) {
				if (!brole.getRoleAnimi().isDownloaded()) {
					// If any role animation is still downloading, step stays at 0 and the same
					// check runs on the next call; an empty role list passes at once.
					return result;
				}
			}

			step++;
		} else if (step == 1) {
			for (BattleFighter brole : BattleRoles.getInstance().getRoles()) {
				// Animations are initialized only after every one has downloaded, and the role
				// downloads start here and are awaited in step 2.
				brole.getRoleAnimi().init();
				brole.initDownload();
			}
			BattleRoles.getInstance().setInit(true);
			// 下一步
			step++;
		} else if (step == 2) {
			// 等待角色下载
			for (BattleFighter brole : BattleRoles.getInstance().getRoles()) {
				if (!brole.isDownloaded()) {
					return result;
				}
			}

			// 下一步
			step++;
		} else if (step == 3) {
			for (Shaper erole : Shapers.getInstance().getShapers()) {
				if (!erole.isDownloaded()) {
					return result;
				}
			}
			step++;
		} else if (step == 4) {
			// Shapers are initialized only after step 3 confirms that all of them have downloaded.
			for (Shaper erole : Shapers.getInstance().getShapers()) {
				erole.init();
			}
			step++;
		} else if (step == 5) {
			BattleView battle = BattleView.getInstance();
			// The power attack is rebound to the hero, and old skills and effects are cleared
			// before the panel hides and the roles show again.
			battle.getPowerAttack().setRole(HeroRole.getInstance());
			// 清除过期技能
			BattleSkills.getInstance().clear();

			// 下一回合
			battle.setMonitor(new WaitingNewRound(battle));
			battle.getPowerAttack().init();

			// 清除其他特效
			UIEffets.getInstance().destroySpecialEffects();
			UIEffets.getInstance().destroyTopEffects();

			battle.setShowPanel(false);
			battle.hideRolesAndElements = false;

			battle.startSound();

			step++;
		} else {
			// Steps above 5 only report completion.
			result = true;
		}

		return result;
	}
}
