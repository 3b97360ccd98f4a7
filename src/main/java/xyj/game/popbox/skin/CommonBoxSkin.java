/*
 * The default pop-up skin. create builds it and calls init, which loads a BoxCommonRes and sets a
 * bottom offset of 10 and a top-right offset of (2,2). getBackground stretches the dialog
 * background over the current size. getTipButton maps a flag number to a button made from the
 * shared images. Both methods read res, so init must have run before either is called.
 */
package xyj.game.popbox.skin;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;

import loader.GLImageLoaderManager;

import xyj.game.commonui.res.CommonImages;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BoxesLable;

/**
 * 通用皮肤
 *
 */
public class CommonBoxSkin extends BoxSkin {

	/**
	 * Use this factory rather than the constructor so that res and the offsets are set before any
	 * button or background is built.
	 */
	public static CommonBoxSkin create(GLImageLoaderManager imageLoaderManager) {
		CommonBoxSkin cms = new CommonBoxSkin();
		cms.init(imageLoaderManager);
		return cms;
	}
	
	protected void init(GLImageLoaderManager imageLoaderManager) {
		// The parent init runs first, so anything it sets up comes before the resources and
		// offsets below.
		super.init();
		res = new BoxCommonRes(imageLoaderManager);
		// With a 300x200 box, bottom buttons are centred at y = 190 and the close button at
		// (298,2).
		bottomOff = 10;
		
		topOffPoint.x = 2;
		topOffPoint.y = 2;
	}
	
	@Override
	public Node getBackground() {
		// A new BoxesLable is created on each call, sized from (0,0) to the current size, so call
		// setSize first.
		BoxesLable box =  BoxesLable.create(res.imgBox06, new RectangleF(0, 0, size.width, size.height));
		return box;
	}
	
	@Override
	public Button getTipButton(int tipFlag) {
		Button btn;
		Sprite sp;
		// Flag 1 builds the close button from the close image pair only. Flags 2 to 6 and 8 to 14
		// build the yellow button with one icon sprite at its centre. Flag 7 and any other value
		// go to the parent, which returns null, so callers must handle a null button.
		switch (tipFlag) {
		case 1:
			btn = ButtonSprite.create(res.imgBtnClose1, res.imgBtnClose2, tipFlag);
			// The flag is stored as the tag as well, so the caller can tell which button was
			// pressed.
			btn.setTag(tipFlag);
			break;
		case 2:
			btn = ButtonSprite.create(res.imgBtn1, res.imgBtn2, tipFlag);
			sp = Sprite.create(res.imgBtnEquipIco);
			// The icon is placed at half the button's width and height, which centres it on the
			// button.
			sp.setPosition(btn.getSize().width/2, btn.getSize().height/2);
			btn.addChild(sp);
			btn.setTag(tipFlag);
			break;
		case 3:
			btn = ButtonSprite.create(res.imgBtn1, res.imgBtn2, tipFlag);
			sp = Sprite.create(res.imgBtnMagicIco);
			sp.setPosition(btn.getWidth()/2, btn.getHeight()/2);
			btn.addChild(sp);
			btn.setTag(tipFlag);
			break;
		case 4:
			btn = ButtonSprite.create(res.imgBtn1, res.imgBtn2, tipFlag);
			sp = Sprite.create(res.imgBtnUnloadIco);
			sp.setPosition(btn.getWidth()/2, btn.getHeight()/2);
			btn.addChild(sp);
			btn.setTag(tipFlag);
			break;
		case 5:
			btn = ButtonSprite.create(res.imgBtn1, res.imgBtn2, tipFlag);
			sp = Sprite.create(res.imgBtnUseIco);
			sp.setPosition(btn.getWidth()/2, btn.getHeight()/2);
			btn.addChild(sp);
			btn.setTag(tipFlag);
			break;
		case 6:
			btn = ButtonSprite.create(res.imgBtn1, res.imgBtn2, tipFlag);
			sp = Sprite.create(res.imgBtnBuyIco);
			sp.setPosition(btn.getWidth()/2, btn.getHeight()/2);
			btn.addChild(sp);
			btn.setTag(tipFlag);
			break;
		case 8:
			btn = ButtonSprite.create(res.imgBtn1, res.imgBtn2, tipFlag);
			sp = Sprite.create(res.imgBtnInlayIco);
			sp.setPosition(btn.getWidth()/2, btn.getHeight()/2);
			btn.addChild(sp);
			btn.setTag(tipFlag);
			break;
		case 9:
			btn = ButtonSprite.create(res.imgBtn1, res.imgBtn2, tipFlag);
			sp = Sprite.create(res.imgBtnOutlayIco);
			sp.setPosition(btn.getWidth()/2, btn.getHeight()/2);
			btn.addChild(sp);
			btn.setTag(tipFlag);
			break;
		case 10:
			btn = ButtonSprite.create(res.imgBtn1, res.imgBtn2, tipFlag);
			sp = Sprite.create(res.imgBtnPutInIco);
			sp.setPosition(btn.getWidth()/2, btn.getHeight()/2);
			btn.addChild(sp);
			btn.setTag(tipFlag);
			break;
		case 11:
			btn = ButtonSprite.create(res.imgBtn1, res.imgBtn2, tipFlag);
			// This icon is read from the CommonImages singleton's packer instead of res, so that
			// singleton must already hold its game buttons.
			sp = Sprite.create(CommonImages.getInstance().imgGameBtns.getImage("game_text_confirm_up.png"));
			sp.setPosition(btn.getWidth()/2, btn.getHeight()/2);
			btn.addChild(sp);
			btn.setTag(tipFlag);
			break;
		case 12:
			btn = ButtonSprite.create(res.imgBtn1, res.imgBtn2, tipFlag);
			sp = Sprite.create(res.imgSkillUp);
			sp.setPosition(btn.getWidth()/2, btn.getHeight()/2);
			btn.addChild(sp);
			btn.setTag(tipFlag);
			break;
		case 13:
			btn = ButtonSprite.create(res.imgBtn1, res.imgBtn2, tipFlag);
			sp = Sprite.create(res.imgSkillFull);
			sp.setPosition(btn.getWidth()/2, btn.getHeight()/2);
			btn.addChild(sp);
			btn.setTag(tipFlag);
			break;
		case 14:
			btn = ButtonSprite.create(res.imgBtn1, res.imgBtn2, tipFlag);
			sp = Sprite.create(res.imgBtnShouQuIco);
			sp.setPosition(btn.getWidth()/2, btn.getHeight()/2);
			btn.addChild(sp);
			btn.setTag(tipFlag);
			break;
		default:
			// The base skin returns null here.
			btn = super.getTipButton(tipFlag);
			break;
		}
		
		return btn;
	}
}
