/*
 * Builds the mall menu tree once and caches it. initMenus loads a shared image packer first,
 * because every MallMenuItem constructor reads its icons from that packer. It then fills five
 * top-level entries and five groups of sub-entries.
 */
package xyj.game.square.mall.menu;

import com.qq.engine.graphics.image.ImagePacker;

import java.util.ArrayList;

import loader.GLImageLoaderManager;

import xyj.resource.ImagesUtil;

public class MallMenuItems {

	/**
	 * Equals the size of the largest group built in initMenus, which has five entries.
	 */
	public static byte MAX_SECOND_MENU_LENGTH = 5;
	/**
	 * Icon name prefixes, selected by the index argument of MallMenuItem. For example, index 5
	 * yields mall_btn_new_up.png and mall_btn_new_over.png.
	 */
	public static String[] iconNames={
		"mall_btn_armor_",
		"mall_btn_equipment_",
		"mall_btn_fashion_", 
		"mall_btn_groceries_",
		"mall_btn_jew_",
		"mall_btn_new_",
		"mall_btn_ornaments_",
		"mall_btn_package_",
		"mall_btn_salable_",
		"mall_btn_score_",
		"mall_btn_weapon_",
		"mall_btn_other_",
		"mall_btn_jew2_",
		"mall_btn_groceries2_"
	};
	/**
	 * Groups of sub-entries in list order. The ids in group i are (i+1)*10 plus the position plus
	 * one, so list index 1 holds ids 21 to 24.
	 */
	public  ArrayList<MallMenuItem[]> menus;
	/**
	 * Top-level entries with ids 1 to 5. Id n pairs with the group at list index n-1, whose ids
	 * start at n*10+1.
	 */
	public  MallMenuItem[] baseMenus;
	public ImagePacker imgMenuIcons;
	/**
	 * Each of the three fields is built only while it is null, so repeated calls reuse the packer
	 * and items built earlier.
	 */
	public void initMenus(GLImageLoaderManager loaderManager) {
		if(imgMenuIcons==null){
			imgMenuIcons=ImagesUtil.createImagePacker(loaderManager,"images/mall/mall");
		}
		MallMenuItem[] array;
		if(menus==null){
			menus = new ArrayList<MallMenuItem[]>();
			
			array = new MallMenuItem[2];
			array[0] = new MallMenuItem(11,5,this);
			array[1] = new MallMenuItem(12,7,this);
			menus.add(array);
			
			array = new MallMenuItem[4];
			array[0] = new MallMenuItem(21,10,this);
			array[1] = new MallMenuItem(22,0,this);
			array[2] = new MallMenuItem(23,6,this);
			array[3] = new MallMenuItem(24,2,this);
			menus.add(array);

			array = new MallMenuItem[1];
			array[0] = new MallMenuItem(31,12,this);
			menus.add(array);
			
			array = new MallMenuItem[1];
			array[0] = new MallMenuItem(41,13,this);
			menus.add(array);
			
			array = new MallMenuItem[5];
			array[0] = new MallMenuItem(51,10,this);
			array[1] = new MallMenuItem(52,0,this);
			array[2] = new MallMenuItem(53,6,this);
			array[3] = new MallMenuItem(54,12,this);
			array[4] = new MallMenuItem(55,11,this);
			menus.add(array);
			
		}
		if(baseMenus==null){
			baseMenus = new MallMenuItem[5];
			baseMenus[0] = new MallMenuItem(1,8,this);
			baseMenus[1] = new MallMenuItem(2,1,this);//装备
			baseMenus[2] = new MallMenuItem(3,4,this);
			baseMenus[3] = new MallMenuItem(4,3,this);//杂货
			baseMenus[4] = new MallMenuItem(5,9,this);
		}
	}
	
}
