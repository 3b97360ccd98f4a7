/*
 * Loads the images for the smithy buy list. The box backgrounds, a packer with four stone text
 * labels, and the normal and selected button images are loaded when the object is built. A second
 * packer is created only on first request and is then cached.
 */
package xyj.game.square.smithy;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class SmithyBuyListRes extends CommonRes {

	//盒子的背景图
	public Image imgBox02;
	public Image imgBox03;
	public Image imgBox04;
	
	public UEImagePacker res;
	
	/**
	 * Indices 0 to 3 hold the files numbered buy1 to buy4, always one less than the number in the
	 * file name.
	 */
	public Image[] imgSmithyBuyStoneTexts;
	
	/**
	 * Button images for the unpressed and highlighted states, taken from the same packer as the
	 * text labels.
	 */
	public Image normalImage;
	public Image selectedImage;
	
	public UEImagePacker ueRes_smithy_buy;

	public SmithyBuyListRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		
		//box 2,3,4
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		
		res = UEImagePacker.create(loaderManager, "ui/smithy_buy2");
		
		imgSmithyBuyStoneTexts = new Image[4];
		imgSmithyBuyStoneTexts[0] = res.getImage("smithy_buy_text_buy1.png");
		imgSmithyBuyStoneTexts[1] = res.getImage("smithy_buy_text_buy2.png");
		imgSmithyBuyStoneTexts[2] = res.getImage("smithy_buy_text_buy3.png");
		imgSmithyBuyStoneTexts[3] = res.getImage("smithy_buy_text_buy4.png");
		
		normalImage = res.getImage("smithy_buy_btn_up.png");
		selectedImage = res.getImage("smithy_buy_btn_over.png");
	}
	
	
	/**
	 * 购买
	 * @return
	 */
	public UEImagePacker get_ueRes_smithy_buy() {
		// The packer is built on the first call and reused afterwards, so it is only loaded if
		// something asks for it.
		if(null == ueRes_smithy_buy) {
			ueRes_smithy_buy = UEImagePacker.create(loaderManager, "ui/smithy_buy");
		}
		return ueRes_smithy_buy;
	}
}
