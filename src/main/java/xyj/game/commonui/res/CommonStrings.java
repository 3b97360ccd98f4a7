/*
 * Fills static display strings once from string-array resources. Every field stays null until
 * load() runs, so it must run before any screen reads them.
 */
package xyj.game.commonui.res;

import com.calterel.teendukybansung.R;

import xyj.resource.Strings;

public class CommonStrings {
	public static String jinyanText;
	public static String jinbiText;
	public static String yinbiText;
	public static String tongbiText;
	public static String shengwangText;
	public static String jifenText;
	public static String zhanhunText;
	public static String shengshiText;
	public static String tiliText;
	public static String[] leaderboardTexts;
	public static String wanText;
	public static String yiText;
	public static String RMBYuan;
	
	// 性别
	public static String maleText;
	public static String femaleText;
	
	public static void load() {
		// Reads by fixed index and needs at least 11 entries; index 8 is skipped here, and a
		// shorter array throws ArrayIndexOutOfBoundsException.
		String[] texts = Strings.getStringArray(R.array.user_money);
		jinyanText = 		texts[0];
		jinbiText = 		texts[1];
		yinbiText = 		texts[2];
		tongbiText = 		texts[3];
		shengwangText = 	texts[4];
		jifenText = 		texts[5]; 
		zhanhunText = 		texts[6];
		shengshiText = 		texts[7];
		wanText = 			texts[9];
		yiText = 			texts[10];

		// This label comes from a different array, at index 8, so it needs at least 9 entries
		// there.
		tiliText = Strings.getStringArray(R.array.user_pro)[8];
		texts = Strings.getStringArray(R.array.user_gender);
		maleText = texts[0];
		femaleText = texts[1];
		
		RMBYuan = Strings.getString(R.string.vip_tip12);
		
		leaderboardTexts = Strings.getStringArray(R.array.user_leaderboard_texts);
	}
	
}
