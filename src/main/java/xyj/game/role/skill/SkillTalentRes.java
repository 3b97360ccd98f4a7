/*
 * Loads the talent screen's artwork at construction. It fills four background boxes, the level
 * label, the digit strip and full-level images from the skill_talent packer, and a pair of gift
 * button images. getGiftButton turns that image pair into a new button on each call.
 */
package xyj.game.role.skill;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.window.control.button.ButtonSprite;
import xyj.window.uieditor.UEImagePacker;

public class SkillTalentRes extends CommonRes
{
	private final String PATH_IMAGES = "images/skill/";

	public Image imgBox04;
	public Image imgBox02;
	public Image imgBox03;
	public Image imgBox05;
	/**
	 * Private because every image the screen needs is copied out of it into public fields in the
	 * constructor.
	 */
	private ImagePacker ipTalent;
	public Image imgLv;	
	/**
	 * Strip of level digits; SkillTalentTipBox cuts one quarter-width frame from it per level.
	 */
	public Image imgLvnum; 
	public Image imgFull;
	
	public Image imgGift1;
	public Image imgGift2;

	public UEImagePacker ueRes;

	public SkillTalentRes(GLImageLoaderManager assetsManager)
	{
		super(assetsManager);
		// Also stores the manager in the inherited loaderManager field, which callers such as
		// SkillTalentTipBox pass to CommonBoxSkin.
		this.loaderManager = assetsManager;
		imgBox04 = Boxes.createBoxesImage(assetsManager, "game_bg_04.png");
		imgBox02 = Boxes.createBoxesImage(assetsManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(assetsManager, "game_bg_03.png");
		imgBox05 = Boxes.createBoxesImage(assetsManager, "game_bg_05.png");
		ipTalent = ImagesUtil.createImagePacker(assetsManager, PATH_IMAGES+"skill_talent");
		imgLv = ipTalent.getImage("talent_lv.png");
		imgLvnum = ipTalent.getImage("talent_lvnum.png");
		imgFull = ipTalent.getImage("talent_manji.png");
		
		imgGift1 = ipTalent.getImage("talent_btn_up.png");
		imgGift2 = ipTalent.getImage("talent_btn_over.png");

		ueRes = UEImagePacker.create(assetsManager, "ui/skill_talent");
	}

	/** 获取礼包按钮 */
	public ButtonSprite getGiftButton(int flag) {
		return ButtonSprite.create(imgGift1, imgGift2, flag);
	}

}
