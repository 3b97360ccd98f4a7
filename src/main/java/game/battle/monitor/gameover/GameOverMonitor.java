/*
 * Plays the end-of-battle animation and sound, then hands over to the result screen or ends the
 * battle. The constructor picks the clip and sound: during the battle guide it uses the guide's
 * target clip with the win sound, otherwise the win or fail pair chosen by gd.win. doing then runs
 * three steps: it waits for the clip's last frame, waits 500 ms of wall-clock time, then acts
 * once.
 */
package game.battle.monitor.gameover;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.view.Screen;

import game.battle.BattleController;
import game.battle.BattleRes;
import game.battle.BattleView;
import game.battle.guide.BattleGuide;
import game.battle.monitor.Monitor;
import game.data.GameOverData;

import xyj.data.duplicate.MainlandDatas;
import xyj.game.room.BattleOver;
import xyj.game.square.chat.top.TopChatMessages;
import xyj.net.handler.HandlerManage;
import xyj.resource.animi.AnimiActor;
import xyj.service.SoundManager;

public class GameOverMonitor extends Monitor {
	private int step;
	private long time;
	private GameOverData gd;
	private AnimiActor ap;
	private BattleGuide guide;

	public GameOverMonitor(final BattleView battle, final GameOverData gd) {
		super(battle);
		this.gd = gd;
		guide = BattleGuide.getInstance();
		// Set before the guide check, so it follows gd.win even when the guide plays the win clip.
		BattleOver.isWin = gd.win;
		if (guide.isEnable()) {
			// 如果是新手引导期间
			SoundManager.getInstance().loadSound(SoundManager.ID_BATTLE_WIN);
			SoundManager.getInstance().playSound(SoundManager.ID_BATTLE_WIN, false);
			byte mapIndex = guide.mapIndex;

			ap = AnimiActor.create(BattleRes.animiMubiaodacheng);

		} else {
			if (gd.win) {
				// 如果是胜利
				if (HandlerManage.getRoomHandler().joinRoom.model == 2) {
					MainlandDatas.getInstance().isWin = true;
				}

				SoundManager.getInstance().loadSound(SoundManager.ID_BATTLE_WIN);
				SoundManager.getInstance().playSound(SoundManager.ID_BATTLE_WIN, false);
				ap = AnimiActor.create(BattleRes.animiBattleWin);

			} else {
				// 如果是失败
				SoundManager.getInstance().loadSound(SoundManager.ID_BATTLE_FAIL);
				SoundManager.getInstance().playSound(SoundManager.ID_BATTLE_FAIL, false);
				ap = AnimiActor.create(BattleRes.animiBattleFail);

			}
		}
		if (ap != null) {
			ap.setDuration(2);
		}

		TopChatMessages.getInstance().removeAllMessages();
	}

	@Override
	public void destroy() {

	}

	@Override
	public int getMonitorFlag() {
		return 32;
	}

	@Override
	public void doing(final float dt) {
		if (ap != null) {
			ap.next(false);
		}
		// step ends at 3 after the hand-over, so later calls only advance the clip.
		if (step == 0) {
			if (ap == null || ap.isLast()) {
				step++;
				time = System.currentTimeMillis();
			}
		} else if (step == 1) {
			if (System.currentTimeMillis() - time > 500) {
				step++;
			}
		} else if (step == 2) {
			step++;
			// Results that allow flipping go through GameResultView, whose close then chooses
			// between GameFlop and battleFinsih.
			if (gd.isNeedFlop) {
				// 需要翻牌时先进入结算界面
				battle.replace(GameResultView.create(gd), false);
			} else {
				BattleController.getInstance().battleFinsih();
			}
		}
	}

	@Override
	public void draw(final Graphics g) {
		if (ap != null) {
			ap.draw(g, Screen.HALF_SW, Screen.HALF_SH);
		}
	}
}
