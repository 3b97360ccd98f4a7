/*
 * Loads the auction screen's images and arranges the category images into groups of header and
 * child button pairs for the expandable category list. The constructor loads background boxes, the
 * list item button images and two UI packers. It then fills five header pairs and five child image
 * arrays and joins them into groups through imgMap. A third packer is loaded only when first
 * requested, and getButtonItem makes a new list item button from the shared normal and select
 * images.
 */
package xyj.game.square.auction;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import java.util.ArrayList;
import java.util.HashMap;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.window.control.button.ButtonSprite;
import xyj.window.uieditor.UEImagePacker;

public class AuctionRes extends CommonRes{

	// bg box
	public Image imgBox01;
	public Image imgBox02;
	public Image imgBox03;
	public Image imgBox11;
	
	/**
	 * Folder prefix for the item button packer.
	 */
	private final String PATH_IMAGES = "images/auction/";
	public UEImagePacker ueRes_auction;
	public UEImagePacker ueRes_auction_buy;
	private UEImagePacker ueRes_auction_jishou;
	private ImagePacker ipAuctionItemBtn;	//列表item按钮

	private Image imgItemListNormal, imgItemListSelect;	//列表item按钮图片
	
	//拍卖基本大类
	private Image[] imgTypes1;
	private Image[] imgTypes20;
	private Image[] imgTypes21;
	private Image[] imgTypes22;
	private Image[] imgTypes23;
	private Image[] imgTypes24;
	private HashMap<Integer, Image[]> imgMap;
	
	
	
	/**
	 * Header of one category: img1 is shown while the group is collapsed and img2 while it is
	 * expanded. visible holds the expanded state that AuctionExpandableListView reads and toggles.
	 */
	class Parent{
		public Image img1, img2;
		public boolean visible;
	}
	
	/**
	 * One subcategory button; createChildView passes img1 and img2 to ButtonSprite.create in that
	 * order.
	 */
	class Child{
		public Image img1, img2;
	}
	
	/**
	 * One category header with its subcategories, in display order.
	 */
	class Group{
		public Parent parent;
		public ArrayList<Child> children;
	}
	
	/**
	 * Group order and the order of each children list fix the flat button indexes used by the list
	 * view, so reordering shifts every index after the change.
	 */
	public ArrayList<Group> groups;
	
	public AuctionRes(GLImageLoaderManager loaderManager){
		super(loaderManager);
		
		//背景image
		imgBox01 = Boxes.createBoxesImage(loaderManager, "game_bg_01.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox11 = Boxes.createBoxesImage(loaderManager, "game_bg_bar_01.png");
		
		ipAuctionItemBtn = ImagesUtil.createImagePacker(loaderManager, PATH_IMAGES + "aucion_btn");
		imgItemListNormal = ipAuctionItemBtn.getImage("auction_btn_item_up.png");
		imgItemListSelect = ipAuctionItemBtn.getImage("auction_btn_item_over.png");
		
		ueRes_auction = UEImagePacker.create(loaderManager, "ui/auction");
		ueRes_auction_buy = UEImagePacker.create(loaderManager, "ui/auction_buy");
		
		// Header images come in pairs: even slots go to img1 and odd slots to img2, so the length
		// must stay even. Five pairs give five groups.
		imgTypes1 = new Image[10];
		imgTypes1[0] = ueRes_auction_buy.getImage("auction_classify_01_01.png");
		imgTypes1[1] = ueRes_auction_buy.getImage("auction_classify_01_02.png");
		imgTypes1[2] = ueRes_auction_buy.getImage("auction_classify_02_01.png");
		imgTypes1[3] = ueRes_auction_buy.getImage("auction_classify_02_02.png");
		imgTypes1[4] = ueRes_auction_buy.getImage("auction_classify_03_01.png");
		imgTypes1[5] = ueRes_auction_buy.getImage("auction_classify_03_02.png");
		imgTypes1[6] = ueRes_auction_buy.getImage("auction_classify_04_01.png");
		imgTypes1[7] = ueRes_auction_buy.getImage("auction_classify_04_02.png");
		imgTypes1[8] = ueRes_auction_buy.getImage("auction_classify_05_01.png");
		imgTypes1[9] = ueRes_auction_buy.getImage("auction_classify_05_02.png");;
		
		//初始化第二类
		imgTypes20 = new Image[4];
		imgTypes20[0] = ueRes_auction_buy.getImage("auction_classify_101_02.png");
		imgTypes20[1] = ueRes_auction_buy.getImage("auction_classify_101_01.png");
		imgTypes20[2] = ueRes_auction_buy.getImage("auction_classify_102_02.png");
		imgTypes20[3] = ueRes_auction_buy.getImage("auction_classify_102_01.png");

		imgTypes21 = new Image[10];
		imgTypes21[0] = ueRes_auction_buy.getImage("auction_classify_201_02.png");
		imgTypes21[1] = ueRes_auction_buy.getImage("auction_classify_201_01.png");
		imgTypes21[2] = ueRes_auction_buy.getImage("auction_classify_202_02.png");
		imgTypes21[3] = ueRes_auction_buy.getImage("auction_classify_202_01.png");
		imgTypes21[4] = ueRes_auction_buy.getImage("auction_classify_203_02.png");
		imgTypes21[5] = ueRes_auction_buy.getImage("auction_classify_203_01.png");
		imgTypes21[6] = ueRes_auction_buy.getImage("auction_classify_204_02.png");
		imgTypes21[7] = ueRes_auction_buy.getImage("auction_classify_204_01.png");
		imgTypes21[8] = ueRes_auction_buy.getImage("auction_classify_205_02.png");
		imgTypes21[9] = ueRes_auction_buy.getImage("auction_classify_205_01.png");
		
		imgTypes22 = new Image[4];
		imgTypes22[0] = ueRes_auction_buy.getImage("auction_classify_301_02.png");
		imgTypes22[1] = ueRes_auction_buy.getImage("auction_classify_301_01.png");
		imgTypes22[2] = ueRes_auction_buy.getImage("auction_classify_302_02.png");
		imgTypes22[3] = ueRes_auction_buy.getImage("auction_classify_302_01.png");
		
		imgTypes23 = new Image[12];
		imgTypes23[0] = ueRes_auction_buy.getImage("auction_classify_401_02.png");
		imgTypes23[1] = ueRes_auction_buy.getImage("auction_classify_401_01.png");
		imgTypes23[2] = ueRes_auction_buy.getImage("auction_classify_402_02.png");
		imgTypes23[3] = ueRes_auction_buy.getImage("auction_classify_402_01.png");
		imgTypes23[4] = ueRes_auction_buy.getImage("auction_classify_403_02.png");
		imgTypes23[5] = ueRes_auction_buy.getImage("auction_classify_403_01.png");
		imgTypes23[6] = ueRes_auction_buy.getImage("auction_classify_404_02.png");
		imgTypes23[7] = ueRes_auction_buy.getImage("auction_classify_404_01.png");
		imgTypes23[8] = ueRes_auction_buy.getImage("auction_classify_405_02.png");
		imgTypes23[9] = ueRes_auction_buy.getImage("auction_classify_405_01.png");
		imgTypes23[10] = ueRes_auction_buy.getImage("auction_classify_406_02.png");
		imgTypes23[11] = ueRes_auction_buy.getImage("auction_classify_406_01.png");
		
		imgTypes24 = new Image[4];
		imgTypes24[0] = ueRes_auction_buy.getImage("auction_classify_501_02.png");
		imgTypes24[1] = ueRes_auction_buy.getImage("auction_classify_501_01.png");
		imgTypes24[2] = ueRes_auction_buy.getImage("auction_classify_502_02.png");
		imgTypes24[3] = ueRes_auction_buy.getImage("auction_classify_502_01.png");
		
		// Keys run 0 to 4 and must match i/2 for every header pair. A header pair with no key
		// makes imgMap.get return null and the constructor fail.
		imgMap = new HashMap<Integer, Image[]>();
		imgMap.put(0, imgTypes20);
		imgMap.put(1, imgTypes21);
		imgMap.put(2, imgTypes22);
		imgMap.put(3, imgTypes23);
		imgMap.put(4, imgTypes24);
		
		// Trace: group 0 takes imgTypes1[0] and [1] and the 4 images of imgTypes20, giving 2
		// children. The groups end with 2, 5, 2, 6 and 2 children.
		groups = new ArrayList<AuctionRes.Group>();
		for (int i = 0; i < imgTypes1.length; i+=2) {
			Group group = new Group();
			Parent parent = new Parent();
			parent.img1 = imgTypes1[i];
			parent.img2 = imgTypes1[i+1];
			ArrayList<Child> children = new ArrayList<AuctionRes.Child>();
			for (int j = 0; j < imgMap.get(i/2).length; j+=2) {
				Child child = new Child();
				child.img1 = imgMap.get(i/2)[j];
				child.img2 = imgMap.get(i/2)[j+1];
				children.add(child);
			}
			group.parent = parent;
			group.children = children;
			groups.add(group);
		}
	}
	
	/**
	 * Creates the packer on the first call only and returns the same instance afterwards, using
	 * the loaderManager inherited from CommonRes.
	 */
	public UEImagePacker ueRes_auction_jishou(){
		if (ueRes_auction_jishou == null) {
			ueRes_auction_jishou = UEImagePacker.create(loaderManager, "ui/auction_jishou");
		}
		return ueRes_auction_jishou;
	}
	
	/**
	 * Each call builds a new button from the shared item images, and flag is passed through as the
	 * button's flag.
	 */
	public ButtonSprite getButtonItem(int flag){
		return ButtonSprite.create(imgItemListNormal, imgItemListSelect, flag);
	}
	
}
