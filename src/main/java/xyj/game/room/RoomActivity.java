/*
 * Base for room screens. init fetches the RoomHandler and adds the battle background. init(byte)
 * then picks a shared controller, DuplicateController for mode 2 and ArenaController for any other
 * mode, and takes the room resources from it. The widget and event callbacks do nothing here, and
 * subclasses override them.
 */
package xyj.game.room;

import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.commonui.BattleViewBg;
import xyj.game.room.controller.ArenaController;
import xyj.game.room.controller.DuplicateController;
import xyj.game.room.controller.RoomController;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoomHandler;
import xyj.window.Activity;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class RoomActivity extends Activity implements IEventCallback, IUIWidgetInit {
	/** 副本Key */
	protected short[] dupUEKeys;

	/** 竞技场按钮 */
	protected short[] arenaUEKeys;
	protected BattleViewBg roomBg;
	protected byte curRoomMode;
	protected boolean isDup;

	protected RoomController roomController;
	protected RoomHandler roomHandler;
	protected RoomRes comRes;
	protected UIEditor ue;

	@Override
	protected void init() {
		super.init();
		roomHandler = HandlerManage.getRoomHandler();

		// 背景
		roomBg = BattleViewBg.create_2();
		addChild(roomBg);
	}

	/**
	 * Only mode 2 counts as a dungeon room; each other mode value uses the arena controller.
	 */
	protected void init(byte room_mode) {
		init();
		this.curRoomMode = room_mode;
		isDup = (room_mode == 2);
		if (isDup) {
			roomController = DuplicateController.getInstance();
		} else {
			// 其余为竞技场
			roomController = ArenaController.getInstance();
		}
		// comRes comes from whichever controller was chosen, so both controller types share one
		// resource type.
		comRes = roomController.getRoomRes();
	}

	protected void initDupArena() {
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {

	}

	@Override
	public void eventCallback(EventResult res, Object target) {

	}

	/**
	 * 设置菜单按钮是否响应
	 */
	protected void setMenuTouchEnable(boolean enable) {
		roomController.setMenuTouchEnable(enable);
	}

	@Override
	public void clean() {
		super.clean();
		Debug.e("RoomActivity  clean");
	}
}
