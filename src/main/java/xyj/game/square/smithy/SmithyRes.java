/*
 * Loads and caches the images for the smithy screens. The constructor loads the shared box
 * backgrounds, the bar box and the main smithy packer with its text labels. Each feature packer
 * (strengthen, enchant, inlay, smelting, inherit) is built by its own getter on the first call and
 * reused afterwards, so callers go through the getters rather than the private fields. The enchant
 * getter also fills the public enchantsButs and enchantsIcons arrays, which stay null until it has
 * been called once.
 */
package xyj.game.square.smithy;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.window.uieditor.UEImagePacker;

public class SmithyRes extends CommonRes {
	/**
	 * Folder prefix for packers created through ImagesUtil; only the enchant icon packer uses it.
	 */
	private final String PATH_IMAGES = "images/smithy/";
	
	public Image imgBox01;
	public Image imgBox02;
	public Image imgBox03;
	public Image imgBox04;
	//背包专属盒子的进度
	public Image imgBoxBar01;

	
	//铁匠铺关联UI
	public UEImagePacker ueRes_smithy;
	/**
	 * Text labels read from the main smithy packer in the constructor.
	 */
	public Image[] imgSmithyStoneTexts;
	
	//关联分解
	private UEImagePacker ueRes_smithy_smelting;
	//关联强化
	private UEImagePacker ueRes_strengthen;
	//关联宝石镶嵌
	private UEImagePacker ueRes_smithy_inlay; 
	//关联附魔
	private UEImagePacker ueRes_smithy_enchants;
	//关联附魔公共按钮
	public Image[] enchantsButs;
	/**
	 * Source packer for enchantsButs and enchantsIcons; it is loaded together with the enchant UI
	 * packer.
	 */
	private ImagePacker smithy_enchants_icon;
	//关联附魔公共属性图标
	public Image[] enchantsIcons;
	
	//关联强化传承
	private UEImagePacker ueRes_smithy_inherit; 
	
	/**
	 * Everything in the constructor loads eagerly; the per-feature packers are deferred to the
	 * getters below.
	 */
	public SmithyRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		
		//box 5
		imgBox01 = Boxes.createBoxesImage(loaderManager, "game_bg_01.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		imgBoxBar01 = Boxes.createBoxesImage(loaderManager, "game_bg_bar_01.png");
		
		// The label images below are read from this packer, so it must be created before them.
		ueRes_smithy = UEImagePacker.create(loaderManager, "ui/smithy");
		
		imgSmithyStoneTexts = new Image[4];
		imgSmithyStoneTexts[0] = ueRes_smithy.getImage("smithy_buy_text_buy.png");
		imgSmithyStoneTexts[1] = ueRes_smithy.getImage("smithy_enchants_text_stone.png");
		imgSmithyStoneTexts[2] = ueRes_smithy.getImage("smithy_inlay_text_stone.png");
	}
	
	/**
	 * 强化
	 * @return
	 */
	public UEImagePacker get_ueRes_strengthen() {
		// The packer is built only on the first call; later calls return the cached one.
		if(null == ueRes_strengthen) {
			ueRes_strengthen = UEImagePacker.create(loaderManager, "ui/smithy_strengthen");
		} 
		return ueRes_strengthen;
	}
	
	/**
	 * 附魔
	 * @return
	 */
	public UEImagePacker get_ueRes_smithy_enchants() {
		// The null check covers only the UI packer. The icon packer and both arrays are filled in
		// the same branch, so they are built only while the UI packer is still null.
		if(null == ueRes_smithy_enchants) {
			ueRes_smithy_enchants = UEImagePacker.create(loaderManager, "ui/smithy_enchants");
			
			// Resolves to images/smithy/smithy_append_icon by joining the folder prefix with the
			// packer name.
			smithy_enchants_icon = ImagesUtil.createImagePacker(loaderManager,
							PATH_IMAGES + "smithy_append_icon");
			
			// Index 0 holds the grey button, and indices 1 and 2 hold the two numbered button
			// images.
			enchantsButs = new Image[3];
			enchantsButs[0] = smithy_enchants_icon.getImage("smithy_append_button_grey.png");
			enchantsButs[1] = smithy_enchants_icon.getImage("smithy_append_button_01.png");
			enchantsButs[2] = smithy_enchants_icon.getImage("smithy_append_button_02.png");
			
			// Sixteen icons with two frames each. Icon k sits at index 2k for its _01 image and at
			// 2k+1 for its _02 image, so the fourth icon (k = 3) uses indices 6 and 7.
			enchantsIcons  = new Image[32];//每个图标两张,一奇一偶
			enchantsIcons[0] = smithy_enchants_icon.getImage("smithy_append_baiyang_01.png");
			enchantsIcons[1] = smithy_enchants_icon.getImage("smithy_append_baiyang_02.png");
			enchantsIcons[2] = smithy_enchants_icon.getImage("smithy_append_jinniu_01.png");
			enchantsIcons[3] = smithy_enchants_icon.getImage("smithy_append_jinniu_02.png");
			enchantsIcons[4] = smithy_enchants_icon.getImage("smithy_append_shuangzi_01.png");
			enchantsIcons[5] = smithy_enchants_icon.getImage("smithy_append_shuangzi_02.png");
			enchantsIcons[6] = smithy_enchants_icon.getImage("smithy_append_juxie_01.png");
			enchantsIcons[7] = smithy_enchants_icon.getImage("smithy_append_juxie_02.png");
			enchantsIcons[8] = smithy_enchants_icon.getImage("smithy_append_shizi_01.png");
			enchantsIcons[9] = smithy_enchants_icon.getImage("smithy_append_shizi_02.png");
			enchantsIcons[10] = smithy_enchants_icon.getImage("smithy_append_chunv_01.png");
			enchantsIcons[11] = smithy_enchants_icon.getImage("smithy_append_chunv_02.png");
			enchantsIcons[12] = smithy_enchants_icon.getImage("smithy_append_tianping_01.png");
			enchantsIcons[13] = smithy_enchants_icon.getImage("smithy_append_tianping_02.png");
			enchantsIcons[14] = smithy_enchants_icon.getImage("smithy_append_tianxie_01.png");
			enchantsIcons[15] = smithy_enchants_icon.getImage("smithy_append_tianxie_02.png");
			enchantsIcons[16] = smithy_enchants_icon.getImage("smithy_append_sheshou_01.png");
			enchantsIcons[17] = smithy_enchants_icon.getImage("smithy_append_sheshou_02.png");
			enchantsIcons[18] = smithy_enchants_icon.getImage("smithy_append_mojie_01.png");
			enchantsIcons[19] = smithy_enchants_icon.getImage("smithy_append_mojie_02.png");
			enchantsIcons[20] = smithy_enchants_icon.getImage("smithy_append_shuiping_01.png");
			enchantsIcons[21] = smithy_enchants_icon.getImage("smithy_append_shuiping_02.png");
			enchantsIcons[22] = smithy_enchants_icon.getImage("smithy_append_shuangyu_01.png");
			enchantsIcons[23] = smithy_enchants_icon.getImage("smithy_append_shuangyu_02.png");
			enchantsIcons[24] = smithy_enchants_icon.getImage("smithy_append_aruisi_01.png");
			enchantsIcons[25] = smithy_enchants_icon.getImage("smithy_append_aruisi_02.png");
			enchantsIcons[26] = smithy_enchants_icon.getImage("smithy_append_bosaidong_01.png");
			enchantsIcons[27] = smithy_enchants_icon.getImage("smithy_append_bosaidong_02.png");
			enchantsIcons[28] = smithy_enchants_icon.getImage("smithy_append_hadisi_01.png");
			enchantsIcons[29] = smithy_enchants_icon.getImage("smithy_append_hadisi_02.png");
			enchantsIcons[30] = smithy_enchants_icon.getImage("smithy_append_yadianna_01.png");
			enchantsIcons[31] = smithy_enchants_icon.getImage("smithy_append_yadianna_02.png");
		}
		return ueRes_smithy_enchants;
	}
	
	/**
	 * 镶嵌
	 * @return
	 */
	public UEImagePacker get_ueRes_smithy_inlay() {
		// The first call creates the inlay packer, and later calls reuse it.
		if(null == ueRes_smithy_inlay) {
			ueRes_smithy_inlay = UEImagePacker.create(loaderManager, "ui/smithy_inlay");
		}
		return ueRes_smithy_inlay;
	}
	
	/**
	 * 分解
	 * @return
	 */
	public UEImagePacker get_ueRes_smithy_smelting() {
		// Created on the first request for the smelting view and kept in the private field.
		if(null == ueRes_smithy_smelting) {
			ueRes_smithy_smelting = UEImagePacker.create(loaderManager, "ui/smithy_smelting");
		}
		return ueRes_smithy_smelting;
	}
	
	/**
	 * 传承
	 * @return
	 */
	public UEImagePacker get_ueRes_smithy_inherit() {
		// Loaded on demand, so the inherit packer is never loaded unless this getter is called.
		if(null == ueRes_smithy_inherit) {
			ueRes_smithy_inherit = UEImagePacker.create(loaderManager, "ui/smithy_inherit");
		}
		return ueRes_smithy_inherit;
	}
}
