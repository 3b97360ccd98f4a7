/*
 * Loads the mall screen's resources through the given loader: three box backgrounds, the "ui/mall"
 * editor package, one second-menu button image per menu row, the top-level menu items, the up and
 * over images for item buttons, and the coin hint animation info. recycle releases the animation
 * info after the common resources.
 */
package xyj.game.square.mall;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.game.square.mall.menu.MallMenuItems;
import xyj.resource.Boxes;
import xyj.resource.animi.AnimiInfo;
import xyj.window.uieditor.UEImagePacker;

public class MallRes extends CommonRes{
		/**自定义背景*/
	public Image imgBox01; 
	/**自定义背景*/
	public Image imgBox02;
	/**自定义背景*/
	public Image imgBox03;
	/**面板图片资源*/
	public UEImagePacker ueRes;

	/**menu1 子类的图片名称  */
	private String[][] secondMenuImgNames = 
		{ 
		{ "mall_btn_weapon_up.png" }, //weapon
		{ "mall_btn_armor_up.png" }, // armor
		{ "mall_btn_ornaments_up.png" }, //ornaments
		{ "mall_btn_fashion_up.png" },
		{ "mall_btn_fashion_up.png" } // fashion
	};

	/**次要按钮图片资源 */
	private Image[] secondMenuImgs;
	
	/**商城1级menu*/
	public MallMenuItems mallMenuItems;
	
	/**物品图标按钮图片1*/
	public Image imgMallItemBtn1;
	/**物品图标按钮图片2*/
	public Image imgMallItemBtn2;
	
	/**兑换提示动画*/
	public AnimiInfo tipAnimi;
	
	public MallRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		imgBox01 = Boxes.createBoxesImage(loaderManager, "game_bg_01.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		ueRes = UEImagePacker.create(loaderManager,"ui/mall");
		// 初始化次要按鈕的图片
		secondMenuImgs = new Image[secondMenuImgNames.length];
		// Each name row keeps the image of its last name; every row here holds a single name.
		for (int i = 0; i < secondMenuImgNames.length; i++) {
			String[] names = secondMenuImgNames[i];
			for (int j = 0; j < names.length; j++) {
				secondMenuImgs[i] = ueRes.getImage(names[j]);
			}
		}
		mallMenuItems=new MallMenuItems();
		mallMenuItems.initMenus(loaderManager);

		imgMallItemBtn1=ueRes.getImage("mall_item_box_up.png");
		imgMallItemBtn2=ueRes.getImage("mall_item_box_over.png");
		
		
		// One shared animation info: each MallItemBtn builds its own sprite from it, and MallRes
		// recycles it in recycle().
		tipAnimi = AnimiInfo.create("animi/citysquare/tx_ui_duihuantishi");
		tipAnimi.setCleanByAnimiSprite(false);
	}
	
	/**
	 * 获取商城1级菜单下的 二级菜单图片资源
	 * 
	 * @param secondindex
	 * @return
	 */
	public Image getSecondImgs(int secondindex) {
		// An index at or past the array length gives null; a negative index throws.
		return secondindex < secondMenuImgs.length ? secondMenuImgs[secondindex]
				: null;
	}
	
	@Override
	public void recycle(){
		super.recycle();
		 if(tipAnimi!=null){tipAnimi.recycle();
			tipAnimi=null;}
	}
}
