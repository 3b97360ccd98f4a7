/*
 * Loads the images a pop-up box draws with. The constructor first runs the CommonRes constructor,
 * then builds one box background and four image packers, and finally copies named images out of
 * those packers into public fields that skins such as CommonBoxSkin read. The packers have to
 * exist before the getImage lookups, because every lookup reads from one of them. All fields are
 * set once the constructor returns.
 */
package xyj.game.popbox.skin;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;

/**
 * 管理会使用到的资源
 * @see CommonRes
 */
public class BoxCommonRes extends CommonRes {

	public BoxCommonRes(GLImageLoaderManager imageLoaderManager) {
		super(imageLoaderManager);
		
		// The dialog background comes from Boxes rather than from a packer, and CommonBoxSkin
		// stretches it over the whole box size.
		imgBox06 = Boxes.createBoxesImage(imageLoaderManager, "game_bg_06.png");
		
		// Each packer is loaded from a base path under images/, and the lookups below pull single
		// images from it by file name.
		imgGamedBtns = ImagesUtil.createImagePacker(imageLoaderManager, "images/button/game_btn1");
		imgItemBtns = ImagesUtil.createImagePacker(imageLoaderManager, "images/item/item_descrip");
		imgBagBtns = ImagesUtil.createImagePacker(imageLoaderManager, "images/bag/bag");
		imgSkillBtns = ImagesUtil.createImagePacker(imageLoaderManager, "images/skill/skill");
		
		// These four images are used in pairs: CommonBoxSkin.getTipButton passes imgBtn1 with
		// imgBtn2, and imgBtnClose1 with imgBtnClose2, to ButtonSprite.create.
		imgBtn1 = imgGamedBtns.getImage("game_btn_yellow04_01.png");
		imgBtn2 = imgGamedBtns.getImage("game_btn_yellow04_02.png");
		imgBtnClose1 = imgGamedBtns.getImage("game_btn_close02_01.png");
		imgBtnClose2 = imgGamedBtns.getImage("game_btn_close02_02.png");
		
		imgProBg = imgItemBtns.getImage("item_descrip_bottom.png");
		imgBasePro = imgItemBtns.getImage("item_descrip_basic.png");
		imgInlayPro = imgItemBtns.getImage("item_descrip_hoel.png");
		imgMagicPro = imgItemBtns.getImage("item_descrip_magic.png");
		imgItemPro = imgItemBtns.getImage("item_descrip_des.png");
		imgCanStr = imgItemBtns.getImage("item_descrip_str.png");
		imgCanMel = imgItemBtns.getImage("item_descrip_melting.png");
		
		// Every icon here, including the ones with smithy_ and mall_ prefixes, is looked up in the
		// item packer.
		imgBtnMagicIco = imgItemBtns.getImage("item_descrip_btn_magic_up.png");
		imgBtnEquipIco = imgItemBtns.getImage("item_descrip_btn_equip_up.png");
		imgBtnUnloadIco = imgItemBtns.getImage("item_descrip_btn_unequip_up.png");
		imgBtnUseIco = imgItemBtns.getImage("item_descrip_btn_use_01.png");
		imgBtnInlayIco = imgItemBtns.getImage("item_descrip_btn_putin_01.png");
		imgBtnOutlayIco = imgItemBtns.getImage("item_descrip_btn_getback_up.png");
		imgBtnPutInIco = imgItemBtns.getImage("item_descrip_btn_putin_02.png");
		imgBtnDrillIco = imgItemBtns.getImage("smithy_inlay_btn_dig_up.png");
		imgBtnShouQuIco = imgItemBtns.getImage("item_descrip_btn_receive_01.png");
		imgBtnBuyIco = imgItemBtns.getImage("mall_buy_text_buy_up.png");
		
		 
		// The experience bar images come from the bag packer, and the two skill images come from
		// the skill packer.
		imgEXPstr = imgBagBtns.getImage("bag_text_exp.png");
		imgEXPbg = imgBagBtns.getImage("bag_exp_box.png");
		imgEXPbar = imgBagBtns.getImage("bag_exp_value.png");
		imgSkillUp = imgSkillBtns.getImage("skill_btn_lvup_over.png");
		imgSkillFull = imgSkillBtns.getImage("skill_btn_full.png");
	}
	
	/** 对话框背景*/
	 public Image imgBox06;
	 
	 /** 资源打包*/
		protected ImagePacker imgTaskBtns;
		/**
		 * The packers are kept after construction and are protected, so subclasses can look up
		 * more images from them.
		 */
		protected ImagePacker imgGamedBtns;
		protected ImagePacker imgItemBtns;
		protected ImagePacker imgBagBtns;
		protected ImagePacker imgSkillBtns;
	 
	/** 对话框按钮*/
	public Image imgBtn1;
	public Image imgBtn2;
	public Image imgBtnClose1;
	public Image imgBtnClose2;
	
	/**  属性框*/
	public Image imgProBg;
	public Image imgBasePro;
	public Image imgInlayPro;
	public Image imgMagicPro;
	public Image imgItemPro;
	public Image imgCanStr;
	public Image imgCanMel;
	
	/** 按钮图标*/
	public Image imgBtnMagicIco;
	public Image imgBtnEquipIco;
	public Image imgBtnUnloadIco;
	public Image imgBtnUseIco;
	public Image imgBtnInlayIco;
	public Image imgBtnOutlayIco;
	public Image imgBtnPutInIco;
	public Image imgBtnDrillIco;
	public Image imgBtnShouQuIco;
	public Image imgBtnBuyIco;
	
	/**  经验条框*/
	public Image imgEXPstr;
	public Image imgEXPbg;
	public Image imgEXPbar;
	
	/** 技能按钮图标*/
	public Image imgSkillUp;
	public Image imgSkillFull;
	

	
}
