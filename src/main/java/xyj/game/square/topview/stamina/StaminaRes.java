/*
 * Image resources for the stamina popup and view, loaded through the given loader manager.
 */
package xyj.game.square.topview.stamina;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class StaminaRes extends CommonRes {
	public Image imgBox07;
	private UEImagePacker spirit;
	private UEImagePacker spiritBuy;

	public StaminaRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);

		spirit = UEImagePacker.create(loaderManager, "ui/spirit");
		spiritBuy = UEImagePacker.create(loaderManager, "ui/spirit_buy");

		// Background box image used by the popup's key 0 widget.
		imgBox07 = Boxes.createBoxesImage(loaderManager, "game_bg_07.png");
	}
}
