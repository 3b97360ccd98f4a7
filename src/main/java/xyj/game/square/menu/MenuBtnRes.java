/*
 * Loads the bottom-menu image pack and the two hint animations; the animations live in static
 * fields that MenuBtns.createSprite reads, so an instance must be built before those badge sprites
 * are made.
 */
package xyj.game.square.menu;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.animi.AnimiInfo;
import xyj.window.uieditor.UEImagePacker;

public class MenuBtnRes extends CommonRes {

	public static AnimiInfo animiOk;
	public static AnimiInfo animiNew;
	public UEImagePacker ueImg;

	public MenuBtnRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);

		ueImg = UEImagePacker.create(loaderManager, "ui/meau_bottom");
		animiOk = AnimiInfo.create("animi/citysquare/tishi1");
		animiOk.setCleanByAnimiSprite(false);
		animiNew = AnimiInfo.create("animi/citysquare/tishi2");
		animiNew.setCleanByAnimiSprite(false);
	}

}
