/*
 * Loads the images for the recent-contacts popup: the chat_list1 UI editor packer, the two row
 * button frames taken from it, and three box backgrounds that the popup's widget layout draws
 * behind its areas.
 */
package xyj.game.square.chat.contact;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class RecentlyRes extends CommonRes{
	
	public UEImagePacker ueImage;
	public Image imgBtn1;
	public Image imgBtn2;
	public Image imgBox02;
	public Image imgBox03;
	public Image imgBox04;
	public RecentlyRes(GLImageLoaderManager loaderManager)
	{
		super(loaderManager);
		ueImage = UEImagePacker.create(loaderManager, "ui/chat_list1");
		// Normal and pressed frames used for every contact row button.
		imgBtn1 = ueImage.getImage("chat_btn_playerslect_01.png");
		imgBtn2 = ueImage.getImage("chat_btn_playerslect_02.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		
	}

}
