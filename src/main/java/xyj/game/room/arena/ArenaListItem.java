/*
 * Shows one room entry as a selectable button with the room id, name and mode labels, a row of
 * seat icons and a grey tint once the room's game has started. The create factory sets up the
 * button and stores the seat and background images, so it must run before initRoomInfo.
 * initRoomInfo can be called again on the same item: labels and the background are built only on
 * the first call, while seat icons are torn down and rebuilt each time.
 */
package xyj.game.room.arena;

import com.qq.engine.drawing.Color;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;
import java.util.List;

import xyj.data.room.RoomInfo;
import xyj.region.Region;
import xyj.utils.GameUtils;
import xyj.window.control.button.ButtonSprite;

public class ArenaListItem extends ButtonSprite {
	private Image defIcon;
	private Image[] imgIcos;
	private TextLable roomIdLable;
	private TextLable roomNameLable;
	private TextLable roomModeLable;
	private Sprite sp;
	private Sprite roomGaming;
	private final List<Sprite> seatIcons = new ArrayList<Sprite>();

	/**
	 * Only the normal and selected sprites and the flag go to init; the icon images are assigned
	 * afterwards and are read later by initRoomInfo.
	 */
	public static ArenaListItem create(Image[] imgIcons, Image defIcon,
			Image normalImage, Image selectedImage, int flag) {
		ArenaListItem dli = new ArenaListItem();
		dli.init(Sprite.create(normalImage), Sprite.create(selectedImage), flag);
		dli.imgIcos = imgIcons;
		dli.defIcon = defIcon;
		return dli;
	}

	public void initRoomInfo(RoomInfo roomInfo) {
		if (roomIdLable == null) {
			roomIdLable = TextLable.create("", GFont.create(25, 0xFEFDAA));
			roomIdLable.setPosition(40, 30);
			roomNameLable = TextLable.create("", GFont.create(25, 0xFCE681));
			roomNameLable.setPosition(135, 30);
			roomModeLable = TextLable.create("", GFont.create(25, 0xffffff));
			roomModeLable.setPosition(240, 30);
		}
		roomIdLable.setText(GameUtils.getStringByNumber(roomInfo.id, 3));

		// Outside the CN region the name label shows the mode text instead, moves to half the item
		// width, and the mode label is hidden.
		if (Region.isCN()) {
			roomNameLable.setText(roomInfo.name);
			roomModeLable.setText(RoomInfo.getRoomMode(roomInfo.model));
		} else {
			roomNameLable.setText(RoomInfo.getRoomMode(roomInfo.model));
			roomNameLable.setPosition(size.width / 2, 30);
			roomModeLable.setVisible(false);
		}

		// The background sprite and the labels are added once; the previous call's seat icons are
		// removed before new ones are added.
		if (sp == null) {
			sp = Sprite.create(defIcon);
			sp.setPosition(size.width / 2, size.height / 2);
			addChild(sp, -1);
			addChild(roomIdLable);
			addChild(roomNameLable);
			addChild(roomModeLable);
		}
		for (Sprite peoIco : seatIcons) {
			peoIco.removeSelf();
		}
		seatIcons.clear();
		// One icon per seat. Seats with an index below currentPCount use imgIcos[0] and the rest
		// use imgIcos[1], so imgIcos needs two entries. With four seats the icons sit at x = 45,
		// 81, 117 and 153.
		for (int i = 0; i < roomInfo.allPCounts; i++) {
			Sprite peoIco = Sprite.create(imgIcos[i < roomInfo.currentPCount ? 0
					: 1]);
			peoIco.setPosition(45 + i * 36, 108);
			addChild(peoIco);
			seatIcons.add(peoIco);
		}

		// The colour is set on both branches because a reused item may have been tinted by an
		// earlier call.
		if (roomInfo.isStartGame) {
			setColor(new Color(0.5f, 0.5f, 0.5f, 1));
		} else {
			setColor(new Color(1, 1, 1, 1));
		}
	}
}
