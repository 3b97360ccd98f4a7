/*
 * Loads and holds the images used by the friend screens. The constructor eagerly builds the shared
 * box backgrounds, the ui/friend packer with its list and input images, and the photo-page button
 * icons. The other packers are created lazily by their accessor on first call and cached in their
 * field. Images filled inside an accessor, such as the ranking row button and icons, stay null
 * until that accessor has run.
 */
package xyj.game.role.friend;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.window.control.button.ButtonSprite;
import xyj.window.uieditor.UEImagePacker;

public class FriendRes extends CommonRes {
	/**
	 * Box and bar images cut through Boxes from the game_bg textures, used by views for framed
	 * backgrounds.
	 */
	public Image imgBox01, imgBox02, imgBox03, imgBox04, imgBox07,
			imgBoxBar01;

	/** 图片合包 */
	private UEImagePacker ueRes_friend;
	private UEImagePacker ueRes_role;
	public Image imgFriendListNormal;
	public Image imgFriendListSelect;
	public Image imgInputRoleName;
	private UEImagePacker ueRes_friend_photo;
	public Image[] imgFriendBtnIcos;
	public Image[] imgPhotoBtnIcos;
	private UEImagePacker ueRes_friend_meilibang;
	private Image imgFriendRosterButton;
	public Image[] imgFriendRosterIcos;

	private UEImagePacker ueRes_pengchang;

	public FriendRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);

		imgBox01 = Boxes.createBoxesImage(loaderManager, "game_bg_01.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		imgBox07 = Boxes.createBoxesImage(loaderManager, "game_bg_07.png");
		imgBoxBar01 = Boxes.createBoxesImage(loaderManager,
				"game_bg_bar_01.png");

		// Created directly here, so ueRes_friend() later returns this instance instead of loading
		// it again.
		ueRes_friend = UEImagePacker.create(loaderManager, "ui/friend");
		imgFriendListNormal = ueRes_friend.getImage("friend_btn_role_up.png");
		imgFriendListSelect = ueRes_friend.getImage("friend_btn_role_over.png");
		imgInputRoleName = ueRes_friend.getImage("input_role_name.png");

		// Called for its side effect: it fills imgFriendBtnIcos and imgPhotoBtnIcos, so both
		// arrays are ready as soon as the constructor returns.
		ueRes_friend_photo();
	}

	public UEImagePacker ueRes_friend() {
		if (ueRes_friend == null) {
			ueRes_friend = UEImagePacker.create(loaderManager, "ui/friend");
		}
		return ueRes_friend;
	}

	public UEImagePacker ueRes_role() {
		if (ueRes_role == null) {
			ueRes_role = UEImagePacker.create(loaderManager, "ui/role");
		}
		return ueRes_role;
	}

	/**
	 * On the first call, builds the photo packer and both icon arrays; later calls return the
	 * cached packer and leave the arrays as they are.
	 */
	public UEImagePacker ueRes_friend_photo() {
		if (ueRes_friend_photo == null) {
			ueRes_friend_photo = UEImagePacker.create(loaderManager,
					"ui/friend_photo");
			// Slots 0 to 3 come from the photo packer, and slots 4 and 5 come from a separate
			// friend_text packer.
			imgFriendBtnIcos = new Image[6];
			imgFriendBtnIcos[0] = ueRes_friend_photo
					.getImage("friend_btn_pengchang_01.png");
			imgFriendBtnIcos[1] = ueRes_friend_photo
					.getImage("friend_btn_qinmu_01.png");
			imgFriendBtnIcos[2] = ueRes_friend_photo
					.getImage("friend_btn_jilu_01.png");
			imgFriendBtnIcos[3] = ueRes_friend_photo
					.getImage("friend_btn_zhuangbei_01.png");

			// Local packer: only its two images are kept, and the packer itself is not stored in a
			// field.
			ImagePacker ip = ImagesUtil.createImagePacker(loaderManager,
					"images/friend/friend_text");
			imgFriendBtnIcos[4] = ip.getImage("friend_btn_delete1_01.png");
			imgFriendBtnIcos[5] = ip.getImage("friend_btn_delete2_01.png");

			imgPhotoBtnIcos = new Image[4];
			imgPhotoBtnIcos[0] = ueRes_friend_photo
					.getImage("friend_btn_tihuan_01.png");
			imgPhotoBtnIcos[1] = ueRes_friend_photo
					.getImage("friend_btn_tihuan_02.png");
			imgPhotoBtnIcos[2] = ueRes_friend_photo
					.getImage("friend_btn_shanchu_01.png");
			imgPhotoBtnIcos[3] = ueRes_friend_photo
					.getImage("friend_btn_shanchu_02.png");
		}
		return ueRes_friend_photo;
	}

	/**
	 * Besides the packer, this first call sets imgFriendRosterButton and imgFriendRosterIcos, and
	 * both remain null until it runs.
	 */
	public UEImagePacker ueRes_friend_meilibang() {
		if (ueRes_friend_meilibang == null) {
			ueRes_friend_meilibang = UEImagePacker.create(loaderManager,
					"ui/friend_meilibang");
			imgFriendRosterButton = ueRes_friend_meilibang
					.getImage("friend_table_paiming.png");
			// 前三名图标与魅力升降图标
			imgFriendRosterIcos = new Image[6];
			// FriendRosterView reads slots 0 to 2 by row index for the top three rows, and slots 3
			// to 5 as charmChanging + 3.
			imgFriendRosterIcos[0] = ueRes_friend_meilibang
					.getImage("friend_icon_no1.png");
			imgFriendRosterIcos[1] = ueRes_friend_meilibang
					.getImage("friend_icon_no2.png");
			imgFriendRosterIcos[2] = ueRes_friend_meilibang
					.getImage("friend_icon_no3.png");
			imgFriendRosterIcos[3] = ueRes_friend_meilibang
					.getImage("friend_icon_jiang.png");
			imgFriendRosterIcos[4] = ueRes_friend_meilibang
					.getImage("friend_icon_ping.png");
			imgFriendRosterIcos[5] = ueRes_friend_meilibang
					.getImage("friend_icon_sheng.png");
		}
		return ueRes_friend_meilibang;
	}

	public UEImagePacker ueRes_pengchang() {
		if (ueRes_pengchang == null) {
			ueRes_pengchang = UEImagePacker.create(loaderManager,
					"ui/friend_pengchang");
		}
		return ueRes_pengchang;
	}

	/**
	 * Wraps imgFriendRosterButton with the given flag, so ueRes_friend_meilibang() must have been
	 * called first or the image passed is null.
	 */
	public ButtonSprite getButtonSprite(int flag) {
		return ButtonSprite.create(imgFriendRosterButton, flag);
	}
}
