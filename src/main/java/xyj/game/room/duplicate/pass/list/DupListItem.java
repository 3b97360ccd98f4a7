/*
 * Draws one room's card in a room list: a land icon or placeholder, the room number, a pass icon
 * or a tip, a difficulty badge, and one seat icon per player slot. The three image-array setters
 * must be called before initRoomInfo, because drawing indexes those arrays. For a room with a real
 * land, initRoomInfo(RoomInfo) only starts an icon download. Once that download finishes, update
 * redraws the whole card with the new icon and then releases the download.
 */
package xyj.game.room.duplicate.pass.list;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Color;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import xyj.data.duplicate.MainlandDatas;
import xyj.data.duplicate.data.PassData;
import xyj.data.room.RoomInfo;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;
import xyj.utils.GameUtils;
import xyj.window.control.button.ButtonSprite;

public class DupListItem extends ButtonSprite {

	/**
	 * The item's own retained copy of the downloaded land icon; it is recycled before a newer one
	 * replaces it.
	 */
	private Image imgIcon;


	public static ButtonSprite create(Image normalImage, Image selectedImage,
			int flag) {
		return createItem(normalImage, selectedImage, flag);
	}

	public static DupListItem createItem(Image normalImage, Image selectedImage,
			int flag) {
		DupListItem dli = new DupListItem();
		dli.init(Sprite.create(normalImage), Sprite.create(selectedImage), flag);
		return dli;
	}
	
	private RoomInfo roomInfo;
	/**
	 * Indexed by the pass index that MainlandDatas reports for the room's pass.
	 */
	private Image[] imgPassIcos;
	/**
	 * Indexed by difficulty minus one, so difficulty 1 uses entry 0.
	 */
	private Image[] imgPassDifIcos;
	/**
	 * Entry 0 marks a filled seat and entry 1 an empty one.
	 */
	private Image[] imgIcos;

	@Override
	public void update(float dt) {
		super.update(dt);
		// The redraw has to come before destroy, because initRoomInfo reads the image out of
		// curDi. Clearing curDi afterwards stops this branch from running again on every frame.
		if(curDi!=null&&curDi.isDownloaded()){
			initRoomInfo(roomInfo, true);
			curDi.destroy();
			curDi = null;
		}
	}

	public void setImgPassIcos(Image[] imgPassIcos) {
		this.imgPassIcos = imgPassIcos;
	}

	public void setImgPassDifIcos(Image[] imgPassDifIcos) {
		this.imgPassDifIcos = imgPassDifIcos;
	}

	public void setImgIcos(Image[] imgIcos) {
		this.imgIcos = imgIcos;
	}

	/**
	 * The pending or finished icon download for the current land, or null when none is in flight.
	 */
	private DownloadImage curDi;

	/**
	 * A true download flag means a full redraw: every child is dropped and the icon, labels and
	 * badges are rebuilt. With false, only the background and tint are handled, and a fresh icon
	 * download is started for a real land.
	 */
	public void initRoomInfo(RoomInfo roomInfo,boolean download) {
		if(download){
			removeAll();
		}
		this.roomInfo = roomInfo;
		// A negative land id means no land is set. Inside a room a hint animation is shown,
		// elsewhere the land's default image, and both sit behind the labels at z -1.
		if (roomInfo.land.id < 0) {
			if(isInRoom){
				AnimiSprite as = AnimiSprite.create(AnimiInfo
						.create("animi/room/tx_ui_dianjifuben"));
				as.setDuration(2);
				as.setPosition(size.width / 2f, size.height / 2f);
				as.start();
				addChild(as,-1);
			}else{
				Sprite sp = Sprite.create(roomInfo.land.imgDefault);
				sp.setPosition(size.width / 2f, size.height / 2f);
				addChild(sp,-1);
			}
		} else {
			
			// This branch runs on the redraw from update. If the download holds no image, the else
			// branch replaces it with a new download instead.
			if(download&&curDi!=null&&curDi.getImg()!=null){
				if(imgIcon!=null){
					imgIcon.recycle();
					imgIcon = null;
				}
				imgIcon = curDi.getImg().retain();
				Sprite sp = Sprite.create(imgIcon);
				sp.setPosition(size.width / 2f, size.height / 2f);
				addChild(sp,-1);
			}else{
				if(curDi!=null){
					curDi.destroy();
					curDi = null;
				}
				curDi = roomInfo.land.getDownloadIcon(1);
				DoingManager.getInstance().put(curDi);
			}
			// Rooms whose game has already started are dimmed to half brightness.
			if(roomInfo.isStartGame){
				setColor(new Color(0.5f,0.5f,0.5f,1));
			}else{
				setColor(new Color(1f,1f,1f,1));
			}
		}
		if(download){
			TextLable idLabel = TextLable.create(
					GameUtils.getStringByNumber(roomInfo.id, 3),
					GFont.create(25, 0xFEFDAA));
			idLabel.setPosition(40, 33);
			addChild(idLabel);

			PassData pd = MainlandDatas.getInstance().getPass(roomInfo.passId);
			Debug.i(this, " passid=" + roomInfo.passId, " pd= "+pd);
			// This stays -1 when MainlandDatas does not know the pass id. Then no pass icon is
			// drawn, and only inside a room a text tip takes its place.
			int passIndex = -1;
			if (pd != null) {
				Debug.i(this, " passid=" + pd.id, " index= "+pd.index);
				passIndex = pd.index;
			} 
			if (passIndex >= 0) {
				Sprite passIco = Sprite.create(imgPassIcos[passIndex]);
				passIco.setPosition(250, 33);
				addChild(passIco);
			} else {
				if(isInRoom){
					TextLable tipLabel = TextLable.create(Strings.getString(R.string.square_text18), 
							0xFFFF99);
					tipLabel.setPosition(235, 29);
					tipLabel.setTag(passIndex);
					if(!Region.isCN()){
						tipLabel.setTextSize(20);
					}
					addChild(tipLabel);
				}
			}

			if (roomInfo.dupDif > 0) {
				Sprite passDifIco = Sprite
						.create(imgPassDifIcos[roomInfo.dupDif - 1]);
				passDifIco.setAnchorPoint(1, 0.5f);
				passDifIco.setPosition(size.width - 26, 108);
				addChild(passDifIco);
			}
			// Seats are drawn 36 px apart starting at x 45. With allPCounts 4 and currentPCount 2,
			// the seats at x 45 and 81 are filled and those at 117 and 153 are empty.
			for (int i = 0; i < roomInfo.allPCounts; i++) {
				Sprite peoIco = Sprite
						.create(imgIcos[i < roomInfo.currentPCount ? 0 : 1]);
				peoIco.setPosition(i * 36 + 45, 108);
				addChild(peoIco);
			}
		}
	}

	/**
	 * A room without a land is fully drawn at once. A room with a land waits for its icon download
	 * and is then drawn by update.
	 */
	public void initRoomInfo(RoomInfo roomInfo) {
		initRoomInfo(roomInfo, roomInfo.land.id<0);
	}
	/**
	 * Selects the in-room variant (hint animation and pass tip) over the plain list variant; it
	 * must be set before initRoomInfo.
	 */
	private boolean isInRoom;
	
	public boolean isInRoom() {
		return isInRoom;
	}

	public void setInRoom(boolean isInRoom) {
		this.isInRoom = isInRoom;
	}

}
