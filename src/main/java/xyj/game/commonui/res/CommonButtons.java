/*
 * Builds ready-made buttons from images held by the shared CommonImages instance. Each getter
 * makes a new button object on every call, while the images are shared. Because the image holder
 * is read once at construction, create CommonButtons only after CommonImages.load() has run;
 * otherwise the field is null and every getter throws a NullPointerException.
 */
package xyj.game.commonui.res;

import xyj.game.commonui.items.BagItemButton;
import xyj.game.commonui.items.BagItemButtonFast;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;

public class CommonButtons {

	public CommonImages commonImages = CommonImages.getInstance();
	
	public CommonButtons() {
		
	}
	
	public static CommonButtons create() {
		return new CommonButtons();
	}
	
	/**
	 * 关闭按钮
	 * @return
	 */
	public Button getBtnClose() {
		ButtonSprite bs = ButtonSprite.create(commonImages.imgBtnClose1, commonImages.imgBtnClose2, 0);
		return bs;
	}
	
	/**
	 * 橙色按钮
	 * @return
	 */
	public Button getBtnOrange() {
		ButtonSprite bs = ButtonSprite.create(commonImages.imgBtnOrangeNormal, commonImages.imgBtnOrangeSelect, 0);
		return bs;
	}
	
	/**
	 * 橙色按钮B
	 * @return
	 */
	public Button getBtnOrange01() {
		ButtonSprite bs = ButtonSprite.create(commonImages.imgBtnOrange01_1, commonImages.imgBtnOrange02_2, 0);
		return bs;
	}
	
	/**
	 * 物品按钮
	 * @return
	 */
	public BagItemButton getBtnItem() {
		// Uses the empty-slot image as the normal state and the filled hover image as the second
		// state; the fast variant below takes the same pair.
		BagItemButton bs = BagItemButton.create_2(commonImages.imgBtnItem1, commonImages.imgBtnItem3, 1);
		return bs;
	}
	
	/**
	 * 物品按钮
	 * @return
	 */
	public BagItemButtonFast getBtnItemFast() {
		BagItemButtonFast bs = BagItemButtonFast.create(commonImages.imgBtnItem1, commonImages.imgBtnItem3, 1);
		return bs;
	}

}
