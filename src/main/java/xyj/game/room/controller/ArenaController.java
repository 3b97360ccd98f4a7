/*
 * Arena room controller, created with mode 0. On init it plays the room music and opens either the
 * room, when goToRoom is set (which it clears), or the room list. createRoom leaves the current
 * room, resets the shared joinRoom selection and asks the server for an arena room. It then shows
 * the waiting indicator until RoomController.update handles the reply. The last constructed
 * instance is kept in a static field that clean sets back to null.
 */
package xyj.game.room.controller;

import android.service.picPick.AndroidAppStart;

import com.qq.engine.scene.Layer;

import xyj.common.EventResult;
import xyj.data.duplicate.MainlandDatas;
import xyj.game.GameController;
import xyj.game.room.arena.ArenaListView;
import xyj.game.room.arena.ArenaView;
import xyj.service.SoundManager;
import xyj.window.WaitingShow;

/**
 * 决斗场 - 主控制器
 * */
public class ArenaController extends RoomController {
	private static ArenaController instance;
		
	public static Layer create() {
		return create_2();
	}
	
	public static ArenaController getInstance() {
		return instance;
	}
	
	public static ArenaController create_2() {
		ArenaController rc = new ArenaController();
		rc.init(0);
		return rc;
	}
	
	public ArenaController() {
		// Set before init runs, so getInstance already returns this object during initData.
		instance = this;
	}
	
	@Override
	protected void initData() {
		super.initData();
		SoundManager.getInstance().loadSound(SoundManager.ID_BACKGROUND_ROOM);
		SoundManager.getInstance().playSound(SoundManager.ID_BACKGROUND_ROOM, true);
		if(goToRoom){
			goToRoom = false;
			showRoom();
		}
		else showRoomList();
	}
	
	@Override
	public void createRoom() {
		quitRoom();
		// Clearing the flag drops any earlier create reply, so update reacts only to a reply that
		// arrives after this request.
		roomHandler.createHandlerEnable = false;
		roomHandler.joinRoom.dupDif = 0;
		roomHandler.joinRoom.passId = 0;
		roomHandler.joinRoom.mapId = 0;
		roomHandler.joinRoom.land = MainlandDatas.getInstance().defaultMainland;
		roomHandler.joinRoom.pd = null;
		roomHandler.reqCreateRoom((byte)0);
		WaitingShow.show();
	}
	
	@Override
	public void clean() {
		super.clean();
		SoundManager.getInstance().stopSound(SoundManager.ID_BACKGROUND_ROOM);
		SoundManager.getInstance().unloadSound(SoundManager.ID_BACKGROUND_ROOM);
		instance = null;
		AndroidAppStart.getInstance().cleanInputAndEdit();
	}
	
	@Override
	public void showRoomList() {
		// show is used when nothing is displayed and replace otherwise, so list and room views do
		// not pile up.
		if(current == null) show(ArenaListView.create_2());
		else replace(ArenaListView.create_2());
	}
	
	@Override
	public void showRoom() {
		super.showRoom();
		if(current == null) show(ArenaView.create_2());
		else replace(ArenaView.create_2());
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// For event 1, value 13 only drops the message box, and every other value also returns to
		// the login view. For other events, mb is cleared only when it is the sender.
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
}
