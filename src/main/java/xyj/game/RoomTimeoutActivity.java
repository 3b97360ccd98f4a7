/*
 * Timeout screen for rooms: cancelling returns to the login view, and the city-square choice goes
 * to controller 0. On cleanup it also clears the timeout state of whichever room controller is
 * active.
 */
package xyj.game;

import com.qq.engine.scene.Layer;

import xyj.game.room.controller.ArenaController;
import xyj.game.room.controller.DuplicateController;
import xyj.game.room.controller.RoomController;
import xyj.window.TimeoutActivity;

public class RoomTimeoutActivity extends TimeoutActivity{
	public static Layer create(){
		return create_2();
	}
	
	public static RoomTimeoutActivity create_2(){
		RoomTimeoutActivity ra = new RoomTimeoutActivity();
		ra.init();
		return ra;
	}

	@Override
	protected void doCancel() {
		GameController.getInstance().returnLoginView();
	}

	@Override
	protected void gotoCitySquare() {
		GameController.getInstance().gotoController((byte)0);
	}

	@Override
	public void clean() {
		super.clean();
		// Prefers the duplicate room controller and falls back to the arena one. When neither
		// instance exists, no timeout state is cleared.
		RoomController roomController = DuplicateController.getInstance();
		if(roomController==null){
			roomController = ArenaController.getInstance();
		}
		if(roomController!=null)roomController.cleanTimeOut();
	}

}
