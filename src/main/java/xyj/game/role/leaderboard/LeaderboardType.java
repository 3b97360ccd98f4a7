/*
 * Maps leaderboard type codes to display labels taken from a shared string array. Role and guild
 * codes reuse the same numbers, so the label depends on the main category as well as the code.
 */
package xyj.game.role.leaderboard;

import xyj.game.commonui.res.CommonStrings;

public class LeaderboardType {
	public static final byte TYPE_LEVEL = 1; // 等级
	/**
	 * Guild codes repeat the role codes 1 to 3, so 1 means level under role and guild level under
	 * guild.
	 */
	public static final byte TYPE_GONGHUI = 1; // 工会等级
	public static final byte TYPE_FIGHTING = 2; // 战斗力
	public static final byte TYPE_GONGHUI_FIGHTING = 2; // 工会战斗力
	public static final byte TYPE_TONGBI = 3; // 铜币
	public static final byte TYPE_GONGHUI_QIUQIAN = 3; // 工会求签
	public static final byte TYPE_SHENGWANG = 4; // 声望
	public static final byte TYPE_LIANHUN = 5; // 炼魂
	public static final byte TYPE_FUBEN = 7; // 经验副本
	public static final byte TYPE_XIANJIE = 11; // 仙阶
	public static final byte TYPE_JIFEN = 12; // 积分
	public static final byte TYPE_ZHANJI = 13; // 战绩

	public static final byte MAIN_TYPE_ROLE = 1; // 功能分类1
	public static final byte MAIN_TYPE_GONGHUI = 2; // 功能分类公会

	/**
	 * Picks the label from the branch for the main category. For example, role type 7 returns
	 * texts[0], the same label as level. Any pair that no case matches also falls back to
	 * texts[0], such as guild type 11 or an unknown main category.
	 */
	public static String getTypeText(byte leaderboardType, byte mainType) {
		String[] texts = CommonStrings.leaderboardTexts;
		if (mainType == MAIN_TYPE_ROLE) {
			switch (leaderboardType) {
			case TYPE_LEVEL:
				return texts[0];
			case TYPE_FIGHTING:
				return texts[1];
			case TYPE_TONGBI:
				return texts[2];
			case TYPE_SHENGWANG:
				return texts[3];
			case TYPE_LIANHUN:
				return texts[4];
			case TYPE_FUBEN:
				return texts[0];
			case TYPE_XIANJIE:
				return texts[5];
			case TYPE_JIFEN:
				return texts[6];
			case TYPE_ZHANJI:
				return texts[7];
			}
		} else if (mainType == MAIN_TYPE_GONGHUI) {
			switch (leaderboardType) {
			case TYPE_GONGHUI:
				return texts[0];
			case TYPE_GONGHUI_FIGHTING:
				return texts[1];
			}
			
		}
		return texts[0];
	}
}
