/*
 * Dungeon room controller, created with mode 2. initData loads the shared selection resources,
 * icons and music, then picks the first view. That is the dungeon list, or, when goToRoom is set
 * after a battle, the room again: a win advances the pass first, and if the hero is master the new
 * pass is sent to the server. A quick jump is stored by setQuickJumpByMainland and run on the next
 * update. jumpDupView fills joinRoom, leaves the current room, requests a new one and requests the
 * pass choice. update also opens the battle wait view when a match reply arrives while the
 * controller is not paused.
 */
package xyj.game.room.controller;

import android.service.picPick.AndroidAppStart;

import com.calterel.teendukybansung.R;
import com.qq.engine.scene.Layer;
import com.qq.engine.utils.Debug;

import xyj.data.duplicate.MainlandDatas;
import xyj.data.duplicate.data.DuplicateData;
import xyj.data.duplicate.data.Mainland;
import xyj.data.duplicate.data.PassData;
import xyj.data.role.HeroData;
import xyj.game.room.duplicate.pass.DuplicateRoom;
import xyj.game.room.duplicate.pass.list.DupListView;
import xyj.game.room.duplicate.popbox.DupSelectRes;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.service.SoundManager;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

/**
 * 副本 - 主控制器
 * */
public class DuplicateController extends RoomController {
	private static DuplicateController instance;
	/**
	 * 快速跳转大陆
	 * */
	private int quickJumpLandid; // 快速跳转的大陆id
	/**
	 * quickJumpLandid above 0 means a jump is pending; update runs it and resets the ID to -1.
	 */
	private byte quickJumoDif; // 快速跳转的难度
	
	/** 副本选择场景 公用资源*/
	private DupSelectRes dupSelectRes;
	
	/**
	 * 是否是打完战斗回来的
	 * dup使用，其他忽略
	 * */
	public static boolean isBattle;
	public static Layer create() {
		return create_2();
	}
	
	public static DuplicateController getInstance() {
		return instance;
	}
	
	public static DuplicateController create_2() {
		DuplicateController dc = new DuplicateController();
		dc.init(2);
		return dc;
	}
	
	public DuplicateController() {
		instance = this;
	}
	
	@Override
	/**
	 * 默认从大陆列表进入 
	 * */
	protected void initData() {
		dupSelectRes = new DupSelectRes(loaderManager);
		SoundManager.getInstance().loadSound(SoundManager.ID_BACKGROUND_SELECT_DUPLICATE);
		SoundManager.getInstance().playSound(SoundManager.ID_BACKGROUND_SELECT_DUPLICATE, true);
		MainlandDatas.getInstance().loadDupIcon();
		if(goToRoom) {
			goToRoom = false;
			isBattle = false;
			// isExit means the battle was left with the back button. The list is shown instead of
			// the room, and the flag is reset.
			if(MainlandDatas.getInstance().isExit) { // 战斗界面点返回
				MainlandDatas.getInstance().isExit = false;
				showRoomList();
			}else {
				// 判断是否胜利
				DuplicateData dd = roomHandler.joinRoom.land.getDup(roomHandler.joinRoom.dupDif);
				if(MainlandDatas.getInstance().isWin) { // 胜利，关卡解锁
					// Advancing before getSelectedPass makes the room open on the next pass after
					// a win.
					dd.nextPass();
				}
				roomHandler.joinRoom.pd = dd.getSelectedPass();
				Debug.i("DuplicateController  joinroom pd =" + roomHandler.joinRoom.pd.id + "  pd="+roomHandler.joinRoom.pd);
				showRoom();
				// isWin is checked twice, so it is reset only here, after showRoom, and both
				// checks see the same value.
				if(MainlandDatas.getInstance().isWin) { // 胜利，关卡解锁
					MainlandDatas.getInstance().isWin = false; 
					// 房主选择关卡
					if(roomHandler.joinRoom.masterId == HeroData.getInstance().id) {
						changeDup(roomHandler.joinRoom.land, roomHandler.joinRoom.pd, roomHandler.joinRoom.dupDif);
					}
				}
			}
		}
		else showRoomList();
	}
	
	@Override
	public void createRoom() {
		quitRoom();
		roomHandler.createHandlerEnable = false;
		roomHandler.joinRoom.dupDif = 0;
		roomHandler.joinRoom.passId = 0;
		roomHandler.joinRoom.mapId = 0;
		roomHandler.joinRoom.land = MainlandDatas.getInstance().defaultMainland;
		roomHandler.joinRoom.pd = null;
		// Mode byte 2 with pass 0 and difficulty 0 matches the defaults just written into
		// joinRoom.
		roomHandler.reqCreateRoom((byte)2,(short)(0),(byte)(0));
		WaitingShow.show();
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		// The jump runs once, and -1 then marks nothing pending. A zero or negative ID never
		// starts a jump.
		if(quickJumpLandid > 0) {
			quickJumpByMainland(quickJumpLandid, quickJumoDif);
			quickJumpLandid = -1;
		}
		// A match reply is handled only while not paused; otherwise the flag stays set for a later
		// frame. matchOption 0 opens the wait view, and any other value shows matchError.
		if(roomHandler.matchHandlerEnable && !paused){
			WaitingShow.cancel();
			roomHandler.matchHandlerEnable=false;
			if(roomHandler.matchOption == 0){
				showWaitBattleView();
			}else{
				MessageManager.getInstance().addMessageItem(new MessageItemString(roomHandler.matchError));
			}
		}
	}
	
	@Override
	public void clean() {
		super.clean();
		Debug.e("duplicate controller clean");
		SoundManager.getInstance().stopSound(SoundManager.ID_BACKGROUND_SELECT_DUPLICATE);
		SoundManager.getInstance().unloadSound(SoundManager.ID_BACKGROUND_SELECT_DUPLICATE);
		MainlandDatas.getInstance().destroyDupIcon();
		AndroidAppStart.getInstance().cleanInputAndEdit();
		instance = null;
		dupSelectRes = null;
		WaitingShow.cancel();
	}
	
	@Override
	public void showRoomList() {
		if(current == null) show(DupListView.createView());
		else replace(DupListView.createView());
	}
	
	@Override
	public void showRoom() { // 显示场景界面 - 默认显示大陆关卡选择
		if(MainlandDatas.getInstance().isExit)
			MainlandDatas.getInstance().isExit = false;
		if(current == null) show(DuplicateRoom.create_2());
		else replace(DuplicateRoom.create_2());
	}
	
	public void setQuickJumpByMainland(int mainlandID, byte dif) {
		quickJumpLandid = mainlandID;
		quickJumoDif = dif;
	}
	
	public void quickJumpByMainland(int mainlandID, byte dif) {
		// 判断大陆是否解锁
		Mainland land = MainlandDatas.getInstance().getMainlandByID(mainlandID);
		// Checks run in order. An unknown land logs an error, a locked land shows a tip and
		// returns, and an unknown difficulty logs an error. A locked difficulty shows a tip;
		// otherwise the difficulty's selected pass is opened.
		if(land == null) {
			Debug.e(this, " quickJumpByMainland error mainlandID not exist mainlandID=", mainlandID);
		}else {
			if(!land.unlock){ // 大陆未解锁，不能打开副本，给予提示
				MessageManager.getInstance().addMessageItem(new MessageItemString(String.format(Strings.getString(R.string.room_dup_open_level), "" )));
				return;
			}
			DuplicateData dd = land.getDup(dif);
			if(dd == null){
				Debug.e(this, " quickJumpByMainland error mainlandID=", mainlandID, " dif not exist dif=", dif);
			}else {
				if(!dd.unlock){ // 难度未解锁
					MessageManager.getInstance().addMessageItem(new MessageItemString(String.format(Strings.getString(R.string.room_dup_select_tip_3), land.name, MainlandDatas.getDifStr(dd.dupDif), MainlandDatas.getDifStr(dd.dupDif))));
				}else{ // 解锁
					PassData pd = dd.getSelectedPass();
					jumpDupView(pd);
				}
			}
		}
	}
	

	public void jumpDupView(PassData pd) {
		// Land and difficulty are looked up from the pass ID, not passed in, so pd must belong to
		// a known mainland.
		Mainland land = MainlandDatas.getInstance().getMainlandByPass(pd.id);
		DuplicateData dd = land.getDupByPass(pd.id);
		if(pd.unlock){ // 解锁
			// joinRoom is filled and the create flag is cleared before the request, so the later
			// create reply and showRoom use this pass and difficulty.
			roomHandler.createHandlerEnable = false;
			roomHandler.joinRoom.dupDif = dd.dupDif;
			roomHandler.joinRoom.passId = pd.id;
			roomHandler.joinRoom.land = land;
			roomHandler.joinRoom.pd = pd;
			quitRoom();
			roomHandler.reqCreateRoom((byte)2, (short)pd.id, dd.dupDif);
			changeDup(land, pd, dd.dupDif);
			WaitingShow.show();
		}else{ // 未解锁
			MessageManager.getInstance().addMessageItem(new MessageItemString(String.format(Strings.getString(R.string.room_dup_open_level), "" )));
		}
	}
	
	/**
	 * 请求改变章节（副本）
	 * @param land 所在大陆
	 * @param selectPass 选择的关卡
	 * @param dupDif 难度
	 * */
	public void changeDup(Mainland land, PassData selectPass, byte dupDif){
		// A null land is ignored silently. For an unlocked land, selectPass must be non-null
		// because its id is read.
		if(land == null)
			return;
		if(!land.unlock){
			MessageManager.getInstance().addMessageItem(new MessageItemString(String.format(Strings.getString(R.string.room_dup_open_level), "" )));
			return ;
		}
		HandlerManage.getPveHandler().reqPassChoose(selectPass.id, dupDif);
		WaitingShow.show();
	}
	
	
	public DupSelectRes getDupSelectRes() {
		return dupSelectRes;
	}

	public void setDupSelectRes(DupSelectRes dupSelectRes) {
		this.dupSelectRes = dupSelectRes;
	}

}
