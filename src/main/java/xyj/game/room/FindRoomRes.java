/*
 * Loads the UI pack under ui/contest_res and two boxed backgrounds for FindRoomPopbox: imgBox04
 * goes behind widget 0 and imgBox02 behind widget 1.
 */
package xyj.game.room;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

/**
 * 查找房间资源
 * 
 * 
 */
public class FindRoomRes extends CommonRes {

	public UEImagePacker ueRes;

	// background
	public Image imgBox02;
	public Image imgBox04;

	public FindRoomRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);

		/* 加载资源 */
		ueRes = UEImagePacker.create(loaderManager, "ui/contest_res");

		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
	}
}
