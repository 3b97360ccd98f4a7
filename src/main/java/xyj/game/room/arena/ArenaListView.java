/*
 * Arena room list screen. It builds one ArenaListItem per entry in roomInfos and sends create-room
 * and quick-join actions to the ArenaController singleton.
 */
package xyj.game.room.arena;

import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;

import xyj.data.room.RoomInfo;
import xyj.game.role.rank.RankView;
import xyj.game.room.RoomListActivity;
import xyj.game.room.controller.ArenaController;

/** 竞技列表 */
public class ArenaListView extends RoomListActivity {
	public static Layer create() {
		return create_2();
	}

	public static ArenaListView create_2() {
		ArenaListView alv = new ArenaListView();
		alv.init((byte) 0);

		return alv;
	}

	/**
	 * Indexes at or beyond roomInfos.size() return null, so those grid slots stay empty. The index
	 * is also passed as the item's button flag.
	 */
	@Override
	public Node createGrid(int index, int w, int h) {
		ArenaListItem grid = null;
		if (index < roomInfos.size()) {
			grid = ArenaListItem.create(comRes.imgDupListItemIcos,
					comRes.imgArenaListBtnBg, comRes.imgArenaListBtns[0],
					comRes.imgArenaListBtns[1], index);
			RoomInfo ri = roomInfos.get(index);
			grid.initRoomInfo(ri);
		}
		return grid;

	}

	@Override
	protected void createRoomCall() {
		ArenaController.getInstance().createRoom();
	}

	@Override
	protected void showDupCall() {
		// The dup action opens the rank view rather than a room.
		show(RankView.create_2());
	}

	@Override
	protected void quickJoinCall() {
		ArenaController.getInstance().quickTeam();
	}
}
