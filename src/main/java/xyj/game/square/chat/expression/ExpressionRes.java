/*
 * Loads the images for the expression popup: the chat_list3 UI editor packer and the box
 * background drawn behind the grid's widget.
 */
package xyj.game.square.chat.expression;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class ExpressionRes extends CommonRes {

	public UEImagePacker ueImage;
	public Image imgBox06;
	 
	public ExpressionRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		ueImage = UEImagePacker.create(loaderManager, "ui/chat_list3");
		imgBox06 = Boxes.createBoxesImage(loaderManager, "game_bg_06.png");
	}
}
