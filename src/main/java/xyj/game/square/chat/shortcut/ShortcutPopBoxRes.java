/*
 * Loads the images one ShortcutPopbox needs: the two states of a list row and the save and edit
 * captions from the quick-chat packer, the two orange button states from the shared CommonImages
 * game-button pack, and a box background image.
 */
package xyj.game.square.chat.shortcut;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.game.commonui.res.CommonImages;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;

public class ShortcutPopBoxRes extends CommonRes {

	private ImagePacker imgs;
	public Image imgListBtn1;
	public Image imgListBtn2;
	public Image imgBtnSaveText;
	public Image imgBtnBianjiText;
	public Image imgBtn1;
	public Image imgBtn2;
	public Image imgBox06;
	
	public ShortcutPopBoxRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		imgs = ImagesUtil.createImagePacker(loaderManager, "images/chat/battle_quickchat");
		
		imgListBtn1 = imgs.getImage("battle_btn_yuju_01.png");
		imgListBtn2 = imgs.getImage("battle_btn_yuju_02.png");
		imgBtnSaveText = imgs.getImage("battle_btn_baocun_01.png");
		imgBtnBianjiText = imgs.getImage("battle_btn_bianji_01.png");
		// Unlike the other images, the button images come from the shared CommonImages pack rather
		// than this class's own packer.
		imgBtn1 = CommonImages.getInstance().imgGameBtns.getImage("game_btn_orange01_01.png");
		imgBtn2 = CommonImages.getInstance().imgGameBtns.getImage("game_btn_orange01_02.png");
		imgBox06 = Boxes.createBoxesImage(loaderManager, "game_bg_06.png");
	
	}

}
