/*
 * Base controller for arena (mode 0) and dungeon rooms. init stores the mode, takes the shared
 * RoomHandler, and creates the resources and menu. It then calls the subclass initData and leaves
 * the controller paused until onResume. Each update polls flags set by network handlers: a create
 * reply builds a one-player local room and shows it, a join reply shows the room, and item and
 * role flags are consumed. Network timeouts are registered in onEnter; they destroy leading
 * loading activities and show a timeout activity.
 */
package xyj.game.room.controller;

import android.service.picPick.AndroidAppStart;

import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.data.room.PlayerRoomInfo;
import xyj.game.GameController;
import xyj.game.RoomTimeoutActivity;
import xyj.game.commonui.bottombox.BottomBoxView;
import xyj.game.room.RoomRes;
import xyj.game.square.menu.MenuBtns;
import xyj.net.INetTimeOut;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoomHandler;
import xyj.service.SoundManager;
import xyj.window.Activity;
import xyj.window.ActivityController;
import xyj.window.LoadActivity;
import xyj.window.TimeoutActivity;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;

/**
 * 房间主控制器
 * */
public class RoomController extends ActivityController 
	implements IEventCallback, INetTimeOut {

	/**
	 * Static, so it survives between controllers; subclasses read and clear it in initData.
	 */
	public static boolean goToRoom;	//为true时直接进入房间
	
	protected boolean paused;		//暂停状态
	public boolean inRoom;
	/**
	 * 0 means arena; isArena, quickTeam and showWaitBattleView treat every other value as dungeon.
	 */
	protected int roomMode; 
	protected MenuBtns menuBtns;
	protected RoomRes roomRes;
	protected RoomHandler roomHandler;
	
	// 网络超时清理掉的Activity
	protected TimeoutActivity timeOut;
	// 只允许在此层有效的消息框
	// 任何网络错误事件都会导致此消息框被清理
	protected MessageBox mb;
	
	protected void init(int mode) {
		super.init();
		roomMode = mode;
		roomHandler = HandlerManage.getRoomHandler();
		roomRes = new RoomRes(loaderManager);
		menuBtns = MenuBtns.create();
		addChild(menuBtns);
		// initData runs after roomHandler and roomRes exist, since subclasses use both. paused is
		// set afterwards, so update ignores replies until onResume.
		initData();
		handleWaitActivity();
		paused = true;
	}

	@Override
	public void onEnter() {
		super.onEnter();
		NetSystem.registerNetTimeOut(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		paused = false;
	}
	
	protected void initData() {
		// override
	}
	
	public boolean isArena() {
		return roomMode == 0;
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		// While paused the flag stays set, so the reply is handled on the first frame after
		// resuming.
		if(roomHandler.createHandlerEnable && !paused) {
			roomHandler.createHandlerEnable = false;
			if (roomHandler.createOption == 0) {// 成功
				roomHandler.players.clear();
				roomHandler.joinRoom.id = roomHandler.createRoomId;
				// Model 0 for arena and 2 otherwise, the same mode bytes the subclasses send when
				// creating a room.
				roomHandler.joinRoom.model = isArena() ? (byte)0 : (byte)2;
				
				
				/*
				 * 创建房间时，初始化人数
				 * */
				roomHandler.joinRoom.currentPCount = 1;
				roomHandler.joinRoom.masterId = HeroData.getInstance().id;
				roomHandler.joinRoom.isCrater = isArena() ? true : false;
				roomHandler.joinRoom.isLoacl = true;
				roomHandler.joinRoom.isWatch = false;
				for(int i = 0; i < roomHandler.joinRoom.currentPCount; i++)
					roomHandler.players.add(new PlayerRoomInfo());
				showRoom();
			} else { // 错误
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(roomHandler.joinError));
			}
			// The waiting indicator closes on both success and error.
			WaitingShow.cancel();
		}
		resJoinRoom();
		// The charge and friend flags are cleared without action here; only the blacklist flag
		// shows its text.
		if(HandlerManage.getItemHandler().chargeEnable){
			HandlerManage.getItemHandler().chargeEnable = false;
		}
		if(HandlerManage.getRoleHandler().makeFriendsEnable){
			HandlerManage.getRoleHandler().makeFriendsEnable = false;
		}
		if(HandlerManage.getRoleHandler().addToBlackEnable){
			HandlerManage.getRoleHandler().addToBlackEnable = false;
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(HandlerManage.getRoleHandler().addToBlackString));
		}
	}
	
	protected void resJoinRoom(){
		// Join replies are ignored once inRoom is set.
		if(roomHandler.joinHandlerEnable && !paused && !inRoom) {
			roomHandler.joinHandlerEnable = false;
			WaitingShow.cancel();
			if (roomHandler.joinOption == 0) {// 成功
				showRoom();
			}
		}
	}
	
	/**
	 * 点击“创建房间”按钮
	 * */
	public void createRoom() {
		// override
	}
	/**
	 * 退出当前房间
	 * */
	public static void quitRoom() {
		BottomBoxView.getInstance().setVisible(true);
		// Any earlier quit reply flag is cleared before the new quit request is sent.
		HandlerManage.getRoomHandler().quitHandlerEnable = false;
		HandlerManage.getRoomHandler().reqQuitRoom();
	}
	
	/**
	 * 点击“快速组队”按钮
	 * */
	public void quickTeam() {
		roomHandler.joinHandlerEnable = false;
		if(roomMode == 0){ // 竞技场
			// Team request type 0 is arena and 1 is dungeon; other room modes all map to 1.
			roomHandler.reqTeamRoom((byte)0, (short)0);
		}else { // 副本
			roomHandler.reqTeamRoom((byte)1, (short)0);
		}
		WaitingShow.show();
	}
	
	@Override
	public void clean() {
		super.clean();
		SoundManager.getInstance().stopSound(SoundManager.ID_BACKGROUND_ROOM);
		SoundManager.getInstance().unloadSound(SoundManager.ID_BACKGROUND_ROOM);
		inRoom = false;
		roomRes.recycle();
		AndroidAppStart.getInstance().cleanInputAndEdit();
		// 清理超时
		timeOut = null;
		mb = null;
	}
	
	public void showRoomList() { // 显示房间列表界面
		// override
	}
	
	public void showRoom() { // 显示房间界面
		// override
	}
	
	public void showWaitBattleView() { // 显示等待进入战斗界面
		menuBtns.setVisible(false);
		setMenuTouchEnable(false);
		// Battle type 1 for arena and 0 for dungeon, with the menu hidden and disabled first.
		GameController.getInstance().gotoBattleLoadingController(
				roomMode == 0 ? (byte)1
						: (byte)0, (byte)1);
	}
	public void setMenuTouchEnable(boolean enable) {
		menuBtns.setEnableResponse(enable);
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(result.event == 1) {
			if(result.value == 13){
				mb = null;
			}else {
				mb = null;
				GameController.getInstance().returnLoginView();
			}
		}else if(sender == mb){
			 mb = null;
		}
	}
	
	public void cleanTimeOut() {
		timeOut = null;
	}
	
	// 网络超时发送的消息
	@Override
	public boolean timeOut() {
		// Returns false when no activity is current, leaving the timeout unhandled.
		boolean handled = false;
		Debug.i(getClass().getSimpleName(), "  timeOut");
		if(current != null) { 
			// 起动超时框
			if(timeOut != null) {
				timeOut.destroy();
				timeOut = null;
			}
			Activity temp = current;
			// Walks from the current activity through next, destroying consecutive LoadActivity
			// entries, and stops at the first activity of another kind.
			while(temp != null && temp instanceof LoadActivity) {
				Activity next = temp.next();
				temp.destroy();
				temp = next;
			}
			timeOut = RoomTimeoutActivity.create_2();
			show(timeOut);
			handled = true;
		}
		return handled;
	}
	
	public RoomRes getRoomRes() {
		return roomRes;
	}

	public void setRoomRes(RoomRes roomRes) {
		this.roomRes = roomRes;
	}
}
