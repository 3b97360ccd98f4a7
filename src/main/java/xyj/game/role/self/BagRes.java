/*
 * Holds image resources for bag screens, all loaded through the shared loader manager. The
 * constructor loads only imgBox02. The other images are loaded on demand by the matching method
 * and stay null until it is called. Both bag loaders set imgBox01 and imgBox03, so calling both
 * creates those two images twice.
 */
package xyj.game.role.self;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class BagRes extends CommonRes {
	public UEImagePacker ueBagRes;
	public Image imgBox01;
	public Image imgBox02;
	public Image imgBox03;
	public Image imgBox04;
	public Image imgBagBtnSell1;
	public Image imgBagBtnSell2;
	public UEImagePacker ueBagSellRes;

	public BagRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		// imgBox02 is the only image every bag screen gets without a further load call.
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
	}

	public void loadBagUE() {
		ueBagRes = UEImagePacker.create(loaderManager, "ui/bag");
		imgBox01 = Boxes.createBoxesImage(loaderManager, "game_bg_01.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
	}

	public void loadBagSellUE() {
		ueBagSellRes = UEImagePacker.create(loaderManager, "ui/bag_sell");
		imgBagBtnSell1 = ueBagSellRes.getImage("bag_sell_btn_item_01.png");
		imgBagBtnSell2 = ueBagSellRes.getImage("bag_sell_btn_item_02.png");
		imgBox01 = Boxes.createBoxesImage(loaderManager, "game_bg_01.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
	}

	public void loadRolePro() {
		// imgBox04 is loaded only here, for the role property view.
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
	}
}
