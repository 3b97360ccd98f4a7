/*
 * Loads the images for the tower trial screen on top of the shared CommonRes set: three box
 * background images, the packed UI layout under "ui/tower1", and a full-screen background sprite.
 * The view stretches and places that sprite, and builds its widgets from the UI packer.
 */
package xyj.game.square.towerin;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Sprite;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.window.uieditor.UEImagePacker;

public class TowerInRes extends CommonRes {

	public Image imgBox02;
	public Image imgBox03;
	public Image imgBox04;
	public UEImagePacker ueRes;
	public Sprite bg;

	public TowerInRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		ueRes = UEImagePacker.create(loaderManager, "ui/tower1");
		bg = Sprite.create(ImagesUtil.createImage(loaderManager,
				"images/tower/tower_bg.jpg"));
	}

	/**
	 * Releases nothing of its own and only hands off to CommonRes.recycle.
	 */
	@Override
	public void recycle() {
		super.recycle();
	}
}
