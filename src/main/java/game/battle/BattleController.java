/*
 * Runs the battle screen as an activity controller. create builds the controller, which becomes
 * the static instance, then initializes it: init reads the battle type, adds the control and
 * map-update views at z-order 1000, and shows the world-boss view for type 3 or the normal battle
 * view otherwise. While the controller is on screen it is registered for network timeouts. A
 * timeout replaces any earlier panel with a tip box for type 3, or with a BattleTimeout panel
 * otherwise, and closing that tip box ends the battle through BattleOver. clean tears down the
 * guide and battle resources and clears the static instance.
 */
package game.battle;

import com.qq.engine.scene.Layer;
import com.qq.engine.utils.Debug;

import game.battle.boss.WorldBossView;
import game.battle.guide.BattleGuide;
import game.battle.ui.MapUpdateView;
import game.battle.ui.ViewControll;
import game.battle.ui.draw.BattleTimeout;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.commonui.BattleStrings;
import xyj.game.role.levelup.LevelupManage;
import xyj.game.room.BattleOver;
import xyj.net.INetTimeOut;
import xyj.net.NetSystem;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.ActivityController;
import xyj.window.LoadActivity;
import xyj.window.control.popbox.MessageBox;

public class BattleController extends ActivityController implements
		IEventCallback, INetTimeOut {

	/**
	 * Points at the most recently constructed controller until clean sets it to null, so
	 * getInstance returns null once a battle has been cleaned.
	 */
	private static BattleController instance;
	private byte battleType;
	private MessageBox timeOutBox;

	private BattleTimeout battleTimeout;

	public static Layer create() {
		return create_2();
	}
	
	public static BattleController getInstance() {
		return instance;
	}

	public static BattleController create_2() {
		BattleController bc = new BattleController();
		bc.init();
		return bc;
	}

	public BattleController() {
		instance = this;
		Debug.v("BattleController....");
	}

	@Override
	public void init() {
		super.init();
		LevelupManage.getInstance().setCanDo(false);
		battleType = BattleScene.getBattleType();
		addChild(ViewControll.getInstance(), 1000);
		addChild(MapUpdateView.getInstance(), 1000);
		BattleOver.isWin = false;
		// 3: 世界BOSS战斗
		if (battleType == 3)
			show(WorldBossView.getInstance());
		else
		show(BattleView.getInstance());
		handleWaitActivity();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		NetSystem.registerNetTimeOut(this);
	}

	public void setBattleTimeout(BattleTimeout battleTimeout) {
		this.battleTimeout = battleTimeout;
	}

	public void initTimeout(boolean timeOut) {
		// 弹出超时面板。
		if (battleTimeout != null) {
			battleTimeout.destroy();
			battleTimeout = null;
		}
		if (timeOutBox != null) {
			timeOutBox.destroy();
			timeOutBox = null;
		}
		if (battleType == 3) {
			timeOutBox = MessageBox.createTip(Strings
					.getString(BattleStrings.android_id_net_timeout4));
			show(timeOutBox);
		} else {
			Activity next;
			Activity temp = current;
			// Walks the next chain from the current activity, destroying each LoadActivity and
			// stopping at the first activity that is not one, before the timeout panel is shown.
			while (temp != null && temp instanceof LoadActivity) {
				next = temp.next();
				temp.destroy();
				temp = next;
			}
			battleTimeout = BattleTimeout.create(BattleView.getInstance(),
					timeOut);
			show(battleTimeout);
		}
	}

	@Override
	public boolean timeOut() {
		Debug.i(getClass().getSimpleName(), "  timeOut");
		// The timeout is handled only while an activity is showing; with none, the method reports
		// false.
		if (current != null) {
			initTimeout(true);
			return true;
		}
		return false;
	}

	@Override
	public void eventCallback(final EventResult result, final Object sender) {
		// Only the tip box shown after a world-boss timeout ends the battle; callbacks from any
		// other sender are ignored.
		if (sender == timeOutBox) {
			battleFinsih();
		}
	}

	/**
	 * Passes false to BattleOver.battleOver, while menuExit passes true for the same battle type.
	 */
	public void battleFinsih() {
		BattleOver.battleOver(battleType, false);
	}

	public void menuExit() {
		BattleOver.battleOver(battleType, true);
	}

	@Override
	public void onExit() {
		super.onExit();
		// Replaces the registration made in onEnter with null, so this controller is no longer the
		// registered timeout handler after leaving the screen.
		NetSystem.registerNetTimeOut(null);
	}

	@Override
	public void clean() {
		super.clean();
		BattleGuide.getInstance().destroy();
		BattleOver.battleResClean();
		instance = null;
	}

}
