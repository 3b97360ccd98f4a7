/*
 * Loads every image the award screens use, once per screen. Three box backgrounds come through
 * Boxes, and the rest come from the "ui/award" image packer. Public fields let the list rows and
 * popups share the same images. The two normal/selected button pairs stay private and are reached
 * only through the two factory methods, which build a new ButtonSprite on each call.
 */
package xyj.game.role.award;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.control.button.ButtonSprite;
import xyj.window.uieditor.UEImagePacker;

public class AwardRes extends CommonRes {
	
	public Image imgBox02;
	public Image imgBox03;
	public Image imgBox04;
	
	/**
	 * Public because the award popup passes it to UIEditor to build its layout.
	 */
	public UEImagePacker ueRes;
	public Image itemBg01;
	public Image itemBg02;
	public Image itemBg03;
	public Image itemBg04;
	public Image iconBound;
	
	private Image normalBtn01;
	private Image selectedBtn01;
	private Image normalBtn02;
	private Image selectedBtn02;
	
	public Image tiping;
	
	public AwardRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		
		ueRes = UEImagePacker.create(loaderManager, "ui/award");
		itemBg01 = ueRes.getImage("award_btn_award_01.png");
		itemBg02 = ueRes.getImage("award_btn_award_02.png");
		itemBg03 = ueRes.getImage("award_friend_01.png");
		itemBg04 = ueRes.getImage("award_friend_02.png");
		iconBound = ueRes.getImage("award_icon_touxiang.png");
		
		normalBtn01 = ueRes.getImage("award_btn_lingqu01_01.png");
		selectedBtn01 = ueRes.getImage("award_btn_lingqu01_02.png");
		normalBtn02 = ueRes.getImage("award_btn_lingqu02_01.png");
		selectedBtn02 = ueRes.getImage("award_btn_lingqu02_02.png");
		
		tiping = ueRes.getImage("award_tip_ing.png");
	}
	
	/**
	 * The flag becomes the button's event value. The award list passes index*2+1 so claim taps can
	 * be told apart from detail taps.
	 */
	public ButtonSprite getButton01(int flag) {
		return ButtonSprite.create(normalBtn01, selectedBtn01, flag);
	}
	
	/**
	 * Used by the energy list rows with the plain row index as the event value.
	 */
	public ButtonSprite getButton(int flag) {
		return ButtonSprite.create(normalBtn02, selectedBtn02, flag);
	}

}
