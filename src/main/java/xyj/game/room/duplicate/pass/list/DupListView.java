/*
 * Shows a room list in room mode 2 whose grid cells are DupListItem cards. The create-room button
 * goes to DuplicateController.createRoom and the quick-join button to
 * DuplicateController.quickTeam.
 */
package xyj.game.room.duplicate.pass.list;

import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;

import xyj.data.room.RoomInfo;
import xyj.game.room.RoomListActivity;
import xyj.game.room.controller.DuplicateController;

public class DupListView extends RoomListActivity {


	public static Layer create() {
		return createView();
	}

	public static DupListView createView() {
		DupListView dlv = new DupListView();
		dlv.init((byte) 2);
		return dlv;
	}

	@Override
	public void init(byte roomMode) {
		super.init(roomMode);
	}

	@Override
	public Node createGrid(int index, int w, int h) {

		DupListItem item;
		// Cells past the end of roomInfos stay empty. The shared image arrays are handed over
		// before initRoomInfo, because it indexes them while drawing.
		if (index < roomInfos.size()) {
			item = DupListItem.createItem(comRes.imgDupListBtns[0],
					comRes.imgDupListBtns[1], index);
			item.setImgPassIcos(comRes.imgPassIcos);
			item.setImgPassDifIcos(comRes.imgPassDifIcos);
			item.setImgIcos(comRes.imgDupListItemIcos);
			RoomInfo ri = roomInfos.get(index);
			item.initRoomInfo(ri);
		} else {
			item = null;
		}
		return item;
	}

	@Override
	protected void showDupCall() {
		super.showDupCall();
		
	}
	
	@Override
	protected void createRoomCall() {
		DuplicateController.getInstance().createRoom();
	}
	@Override
	protected void quickJoinCall() {
		DuplicateController.getInstance().quickTeam();
	}
}
