/*
 * Loads the images used by the room list, room and battle-role screens in one constructor pass.
 * Layout packers come from "ui/" paths and button icons from one image packer, with each image
 * pulled out by file name into fields and arrays; box backgrounds come from Boxes. The ready, wait
 * and message images go into static fields, so each new instance overwrites what earlier ones
 * stored. recycle calls the base recycle and then drops battleRoleUeRes.
 */
package xyj.game.room;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.window.uieditor.UEImagePacker;

public class RoomRes extends CommonRes {
	public UEImagePacker ueRes;
	public UEImagePacker ueRoomRes;
	public UEImagePacker battleRoleUeRes;
	// 房间界面资源
	public Image imgColock;
	public ImagePacker imgRoomListBtnIcos; 
	public Image[] imgDupListBtns;
	public Image[] imgArenaListBtns;
	public Image imgArenaListBtnBg;
	public Image[] imgPassIcos;
	public Image[] imgPassDifIcos;
	// 副本选择
	public Image[] imgDupListItemIcos;
	public Image imgBtnLocal2;
	// 房间创建
	public Image imgBtnLocal;
	
	public Image imgBox02;
	public Image imgBox03;
	public Image imgBox04;
	public Image imgBox05;
	public Image imgBox09;
	
	// 对战
	public static Image[] imgBtnReady;
	/**
	 * Static like imgBtnReady: it is shared by every reader and holds nothing until a RoomRes has
	 * been constructed.
	 */
	public static Image[] imgBtnWaits;
	public static Image imgMsgWait;
	public static Image imgMsgReady;
	
	public RoomRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		ueRes = UEImagePacker.create(loaderManager, "ui/battle_bg");
		ueRoomRes = UEImagePacker.create(loaderManager, "ui/battle_room");
		imgColock = ueRoomRes.getImage("battle_icon_tiem.png");
		// Every button icon below is looked up by exact file name in this one packer, so the names
		// must match the packed files.
		imgRoomListBtnIcos = ImagesUtil.createImagePacker(loaderManager, "images/battle/battle_btn");
		imgDupListBtns = new Image[2];
		imgDupListBtns[0] = imgRoomListBtnIcos.getImage("battle_btn_copy_01.png"); 
		imgDupListBtns[1] = imgRoomListBtnIcos.getImage("battle_btn_copy_02.png"); 		
		imgArenaListBtns = new Image[2];
		imgArenaListBtns[0] = imgRoomListBtnIcos.getImage("battle_btn_copy_01.png"); 
		imgArenaListBtns[1] = imgRoomListBtnIcos.getImage("battle_btn_copy_02.png"); 		
		imgArenaListBtnBg = imgRoomListBtnIcos.getImage("battle_jingji_icon.png"); 
		
		imgPassIcos = new Image[5];
		// Fills five level icons: i from 0 to 4 gives battle_icon_level1.png through
		// battle_icon_level5.png.
		for(int i=0; i<imgPassIcos.length; i++)
			imgPassIcos[i] = imgRoomListBtnIcos.getImage("battle_icon_level"+(i+1)+".png"); 
		// Difficulty icons are indexed in order: 0 simple, 1 normal, 2 hard, 3 hero.
		imgPassDifIcos = new Image[4];
		imgPassDifIcos[0] = imgRoomListBtnIcos.getImage("battle_icon_simple.png");
		imgPassDifIcos[1] = imgRoomListBtnIcos.getImage("battle_icon_normal.png");
		imgPassDifIcos[2] = imgRoomListBtnIcos.getImage("battle_icon_hard.png");
		imgPassDifIcos[3] = imgRoomListBtnIcos.getImage("battle_icon_hero.png");
		imgDupListItemIcos = new Image[3];
		imgDupListItemIcos[0] = imgRoomListBtnIcos.getImage("battle_icon_green.png");
		imgDupListItemIcos[1] = imgRoomListBtnIcos.getImage("battle_icon_gray.png");	
		imgDupListItemIcos[2] = imgRoomListBtnIcos.getImage("contest_icon_battle.png");	
		imgBtnLocal2 = ueRoomRes.getImage("battle_btn_zone_01.png");
		imgBtnLocal = ueRoomRes.getImage("battle_btn_zone_02.png");
		// Box background images are built from the loader by file name rather than taken from a
		// packer.
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		imgBox05 = Boxes.createBoxesImage(loaderManager, "game_bg_05.png");
		imgBox09 = Boxes.createBoxesImage(loaderManager, "game_bg_09.png");
		
		battleRoleUeRes = UEImagePacker.create(loaderManager,
				"ui/battle_role");
		battleRoleUeRes.getImage("battle_role_empty.png").getGrayImage();
		// Three frames each for the ready and wait buttons, indexed 0 to 2 in file-number order.
		RoomRes.imgBtnReady = new Image[3]; // 准备
		RoomRes.imgBtnReady[0] = battleRoleUeRes
				.getImage("battle_role_btn_ready_01.png");
		RoomRes.imgBtnReady[1] = battleRoleUeRes
				.getImage("battle_role_btn_ready_02.png");
		RoomRes.imgBtnReady[2] = battleRoleUeRes
				.getImage("battle_role_btn_ready_03.png");

		RoomRes.imgBtnWaits = new Image[3];
		RoomRes.imgBtnWaits[0] = battleRoleUeRes
				.getImage("battle_role_btn_wait_01.png");
		RoomRes.imgBtnWaits[1] = battleRoleUeRes
				.getImage("battle_role_btn_wait_02.png");
		RoomRes.imgBtnWaits[2] = battleRoleUeRes
				.getImage("battle_role_btn_wait_03.png");

		RoomRes.imgMsgWait = battleRoleUeRes
				.getImage("battle_role_text_1.png");
		RoomRes.imgMsgReady = battleRoleUeRes
				.getImage("battle_role_text_2.png");
	}

	public void recycle() {
		super.recycle();
		// Only this field is cleared here. The static images that were loaded through it stay
		// referenced by their static fields.
		battleRoleUeRes = null;
	}
}
