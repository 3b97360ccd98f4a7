/*
 * Static tables of UI-editor widget keys for the 32-player bracket screen, with lookups in both
 * directions between a round and slot and a key.
 */
package xyj.game.role.competition.ko32;

/**
 * 32强赛静态数据
 *
 */
public class Competition32Datas {
	/** 我的规则 */
	public static final short myRuleUEKeys = 92;
	/** 我的神佳 */
	public static final short myShenJiaUEKeys = 91;
	/** 我的支持 */
	public static final short mySupportUEKeys = 90;
	/** VS */
	public static final short vsUEKeys = 87;
	/** 角色名底图动画编号 */
	public static short[] roleNameBgUEKeys = new short[] { 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24 };
	/** 角色胜利动画编号 */
	public static short[][] roleWinUEKeys = { // 
		new short[] { 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70 }, // 16强赛				
		new short[] { 71, 72, 73, 74, 75, 76, 77, 78 }, // 8强赛
		new short[] { 79, 80, 81, 82 }, // 4强赛
		new short[] { 83, 84 } // 决赛	
	};

	/**
	 * 角色胜利动画编号
	 * @param depth  那一强赛,0十六强赛,1八强赛,2四强赛,3决赛
	 * @param index  该轮中的位置
	 * @return 对应编号,越界时返回-1
	 */
	public static short getRoleWinUEKeys(int depth, int index) {
		// Worked example: depth 2 with index 3 gives 82, while depth 4, or index 4 at depth 2,
		// gives -1. Negative arguments are not checked and would throw
		// ArrayIndexOutOfBoundsException.
		short key = -1;
		if (depth < roleWinUEKeys.length) {
			short[] keys = roleWinUEKeys[depth];
			if (index < keys.length) {
				key  = keys[index];
			}
		}
		return key;
	}
	/**
	 * 角色战斗按钮
	 */
	public static short[][] roleBattleBtnUEKeys = { // 
		new short[] { 93, 94, 95, 96, 97, 98, 99, 100 }, // 8强
		new short[] { 101, 102, 103, 104 }, // 4强
		new short[] { 105, 106 } // 决赛	
	};
	/** 全部开战按钮 */
	public static short[] startBattleBtnUEKeys = {108, 109 };
	/** 排名按钮 */
	public static short[][] rankBtnUEKeys = { { 88 }, { 89 } };
	

	/** 
	 * 返回数组索引[强次数, 索引]
	 * @param ueKey
	 * @return 未找到时为{-1, -1}
	 */
	public static int[] getIndex(short ueKey) {
		// The rows are scanned in order and the first match wins, so a fresh {-1, -1} is returned
		// when nothing matches. The round is reported as i + 1 so it matches the depth used by
		// roleWinUEKeys. For example, key 101 is found at i = 1, j = 0 and returns {2, 0}, which
		// is depth 2, the 4-player round in both tables.
		int[] index = new int[] { -1, -1 };
		for (int i = 0; i < roleBattleBtnUEKeys.length; i++) {
			short[] keys = roleBattleBtnUEKeys[i];
			for (int j = 0; j < keys.length; j++) {
				if (keys[j] == ueKey) {
					index[0] = i + 1;
					index[1] = j;
					return index;
				}
			}
		}
		return index;
	}
}
