/*
 * Static tables for menu layout and contents. The static block picks clip rectangles per quard id
 * by Region.isEn(): baseClips holds one per main menu, secondClips one per sub-menu entry.
 * getStoreMenus and getAuctionMenus build their groups on the first call and return the same list
 * afterwards.
 */
package xyj.data.menu;

import com.calterel.teendukybansung.R;

import java.util.ArrayList;

import xyj.region.Region;
import xyj.resource.Strings;

public class MenuArray {
	/** each[i][0],[i][1]: under coordinates of the second menu
	 * each[i][2],[i][3]: clipWidth, clipHeight of the second menu */
	public static int[][][] secondClips;
	/**
	 * Matches the longest secondClips row, qid 1 with six entries, in both layouts.
	 */
	public static byte MAX_SECOND_MENU_LENGTH = 6; //副菜单最长的长度
	//主菜单对应的quardId 各个菜单下面控件的描述
	public static int[][] baseClips;
	static{
		// English layouts give each entry its own size; other regions use a uniform 50 by 26 grid,
		// for example entry k of qid 2 starts at x = 50k.
		if(Region.isEn()){
			secondClips = new int[][][] {
					//qid=0: two menus
					{ { 100, 0, 42, 24 }, { 146, 0, 57, 33 } },
					//qid=1: six menus
					{ { 139, 201, 58, 25 }, { 0, 110, 62, 23}, { 64, 106, 60, 23}, { 0, 201, 58, 25 }, { 76, 201, 58, 25}, {173, 85, 52, 35}},
					//qid=2: four menus
					{ { 0, 152, 60, 24 }, { 71, 154, 62, 23}, { 136, 156, 60, 24 }, { 205, 156, 60, 24 }  },
					//qid=3: four menus
					{ { 0, 110, 62, 23 }, { 63, 110, 61, 23}, { 167, 85, 61, 35 }, { 232, 106, 50, 23 }  }
			};
		}else{
			secondClips = new int[][][] {
				//qid=0: two menus
				{ { 100, 0, 50, 26 }, { 150, 0, 50, 26 } },
				//qid=1: six menus
				{ { 100, 209, 50, 26 }, { 0, 104, 50, 26}, { 50, 104, 50, 26}, { 0, 209, 50, 26 }, { 50, 209, 50, 26}, {100, 104, 50, 26}},
				//qid=2: four menus
				{ { 0, 156, 50, 26 }, { 50, 156, 50, 26}, { 100, 156, 50, 26 }, { 150, 156, 50, 26 }  },
				//qid=3: four menus
				{ { 0, 104, 50, 26 }, { 50, 104, 50, 26}, { 100, 104, 50, 26 }, { 150, 104, 50, 26 }  }
		    };
		}
		// baseClips rows are indexed by quard id 0 to 3, the same order as the secondClips rows.
		if(Region.isEn()){
			baseClips = new int[][] { 
					//qid=0
					{ 0, 62, 69, 22 },
					//qid=1
					{ 76, 60, 70, 22 }, 
					//qid=2
					{ 119, 105, 51, 23 }, 
					//qid=3
					{ 210, 0, 76, 36 } 
			};
		}else{
			// Non-English main menus sit on one row at y 52, but qid 1 is at x 100 and qid 3 at x
			// 50, so x order differs from qid order.
			baseClips = new int[][] { 
					//qid=0
					{ 0, 52, 50, 26 },
					//qid=1
					{ 100, 52, 50, 26 }, 
					//qid=2
					{ 150, 52, 50, 26 }, 
					//qid=3
					{ 50, 52, 50, 26 } 
			};
		}
	}
	
	
	/**
	 * Null until the matching getter first runs; later calls return that same list.
	 */
	private static ArrayList<Menu[]> storeMenus;
	private static ArrayList<Menu[]> auctionMenus;
	
	public static ArrayList<Menu[]> getStoreMenus() {
		// Labels are looked up through Strings only when the list is first built.
		if(storeMenus == null) {
			storeMenus = new ArrayList<Menu[]>();
			
			//store menu
			storeMenus.add(new Menu[] {
					new Menu(11, Strings.getString(R.string.data_menu_remai)),
					new Menu(12, Strings.getString(R.string.data_menu_youhui)),
			});
			
			// The labels data_menu_wuqi, data_menu_fangju and data_menu_shoushi each appear twice
			// here, so these entries are told apart by id, not label.
			storeMenus.add(new Menu[] {
					new Menu(36, Strings.getString(R.string.data_menu_wuqi)), 
					new Menu(31, Strings.getString(R.string.data_menu_fangju)), 
					new Menu(32, Strings.getString(R.string.data_menu_shoushi)),
					new Menu(35, Strings.getString(R.string.data_menu_wuqi)),
					new Menu(34, Strings.getString(R.string.data_menu_fangju)),
					new Menu(33, Strings.getString(R.string.data_menu_shoushi))
			});
			
			storeMenus.add(new Menu[] { 
					new Menu(41, Strings.getString(R.string.data_menu_gongneng)),
					new Menu(42, Strings.getString(R.string.data_menu_teshu)),
			});
			
			storeMenus.add(new Menu[] {
					new Menu(51, Strings.getString(R.string.data_menu_wuqi)),
					new Menu(52, Strings.getString(R.string.data_menu_fangju)),
					new Menu(53, Strings.getString(R.string.data_menu_shoushi)),
					new Menu(54, Strings.getString(R.string.data_menu_qita))
			});
			
			// The last store group starts at id 1 and skips id 2.
			storeMenus.add(new Menu[] {
					new Menu(1, Strings.getString(R.string.data_menu_remai)),
					new Menu(3, Strings.getString(R.string.data_menu_zhuangbei)),
					new Menu(4, Strings.getString(R.string.data_menu_daoju)),
					new Menu(5, Strings.getString(R.string.data_menu_duihuan))
			});
		}
		return storeMenus;
	}
	
	public static ArrayList<Menu[]> getAuctionMenus() {
		if(auctionMenus == null) {
			auctionMenus = new ArrayList<Menu[]>();
			//auction
			Menu[] group2 = new Menu[] {
					new Menu(1, Strings.getString(R.string.data_menu_zhuangbei)),
					new Menu(2, Strings.getString(R.string.data_menu_shizhuang)),
					new Menu(3, Strings.getString(R.string.data_menu_qianghuaxiangqian)),
					new Menu(5, Strings.getString(R.string.data_menu_qita))
			};
			auctionMenus.add(group2);
			
			// The array needs at least six strings or strs[5] throws; ids are not in order, for
			// example strs[4] gets id 0.
			String[] strs = Strings.getStringArray(R.array.auction_menu_1);
			// Reassigning group2 makes a new array; the one already added to the list is
			// unchanged.
			group2 = new Menu[] {
					new Menu(1, strs[0]),
					new Menu(3, strs[1]),
					new Menu(5, strs[2]),
					new Menu(4, strs[3]),
					new Menu(0, strs[4]),
					new Menu(2, strs[5])
			};
			auctionMenus.add(group2);

			// Needs at least three strings; they take ids 7, 8 and 9.
			strs = Strings.getStringArray(R.array.auction_menu_2);
			group2 = new Menu[] {
					new Menu(7, strs[0]),
					new Menu(8, strs[1]),
					new Menu(9, strs[2])
			};
			auctionMenus.add(group2);
			
			// Needs at least five strings.
			strs = Strings.getStringArray(R.array.auction_menu_3);
			group2 = new Menu[] {
					new Menu(1, strs[0]),
					new Menu(4, strs[1]),
					new Menu(2, strs[2]),
					new Menu(6, strs[3]),
					new Menu(5, strs[4])
			};
			auctionMenus.add(group2);
			
			// Needs at least four strings, paired in order with ids 17, 15, 18, 16.
			strs = Strings.getStringArray(R.array.auction_menu_4);
			group2 = new Menu[] {
					new Menu(17, strs[0]),
					new Menu(15, strs[1]),
					new Menu(18, strs[2]),
					new Menu(16, strs[3])
			};
			auctionMenus.add(group2);
		}
		return auctionMenus;
	}
}
