/*
 * Loads the artwork for the skill screen when constructed and exposes it through public fields.
 * Three background boxes come from Boxes, and two image packers under images/skill/ supply the
 * list button states and the icon arrays. The UI-editor resources under ui/skill are loaded last.
 */
package xyj.game.role.skill;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.window.uieditor.UEImagePacker;

public class SkillRes extends CommonRes
{
	private final String PATH_IMAGES = "images/skill/";

	public Image imgBox01;
	public Image imgBox02;
	public Image imgBox03;

	/**
	 * Packer that also supplies the entries of imgSkillBtnIcos and imgLv.
	 */
	public ImagePacker imgSkillIcos;

	public ImagePacker imgSkillBtns;
	public Image imgSkillListNormal;
	public Image imgSkillListSelect;

	/**
	 * Indexed 0 = learn, 1 = level up, 2 = full, as filled below.
	 */
	public Image[] imgSkillBtnIcos;
	/**
	 * Indexed 0 = high, 1 = mid, 2 = low, as filled below.
	 */
	public Image[] imgLv;

	public UEImagePacker ueRes;

	public SkillRes(GLImageLoaderManager assetsManager)
	{
		super(assetsManager);

		imgBox01 = Boxes.createBoxesImage(assetsManager, "game_bg_01.png");
		imgBox02 = Boxes.createBoxesImage(assetsManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(assetsManager, "game_bg_03.png");

		imgSkillIcos = ImagesUtil.createImagePacker(assetsManager, PATH_IMAGES + "skill");
		imgSkillBtns = ImagesUtil.createImagePacker(assetsManager, PATH_IMAGES + "skill_batton");

		// Normal and selected list-entry images, both taken from the skill_batton packer.
		imgSkillListNormal = imgSkillBtns.getImage("game_btn_task__up.png");
		imgSkillListSelect = imgSkillBtns.getImage("game_btn_task_over.png");

		imgSkillBtnIcos = new Image[3];
		imgSkillBtnIcos[0] = imgSkillIcos.getImage("skill_btn_learn_over.png");
		imgSkillBtnIcos[1] = imgSkillIcos.getImage("skill_btn_lvup_over.png");
		imgSkillBtnIcos[2] = imgSkillIcos.getImage("skill_btn_full.png");

		imgLv = new Image[3];
		imgLv[0] = imgSkillIcos.getImage("skill_lv_high.png");
		imgLv[1] = imgSkillIcos.getImage("skill_lv_mid.png");
		imgLv[2] = imgSkillIcos.getImage("skill_lv_low.png");

		ueRes = UEImagePacker.create(assetsManager, "ui/skill");
	}
}
