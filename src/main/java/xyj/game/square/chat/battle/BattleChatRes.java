/*
 * Loads the battle chat layout package through the shared loader manager and takes its two chat
 * box background images out of it by file name, on top of the common resources set up by the
 * superclass.
 */
package xyj.game.square.chat.battle;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.window.uieditor.UEImagePacker;

public class BattleChatRes extends CommonRes {
	public UEImagePacker ueRes;
	public Image imgBoxChat1;
	public Image imgBoxChat2;
	
	public BattleChatRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		
		ueRes = UEImagePacker.create(loaderManager, "ui/battle_chat");
		imgBoxChat1 = ueRes.getImage("bchat_bg_01.png");
		imgBoxChat2 = ueRes.getImage("bchat_bg_02.png");
	}

}
