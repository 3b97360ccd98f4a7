/*
 * Byte codes naming each game view. They are the flags parsed into SystemOpenManager's table and
 * the cases that ViewJump.jumpView switches on. As bytes, every value must stay within -128 to
 * 127, matching the single byte that parse reads for each entry.
 */
package xyj.game.view;

public class ViewFlag {

	/**
	 * No case in jumpView matches this value, so jumpView(FLAG_NULL) returns null; unless the
	 * table lists it, checkOpen treats it as open.
	 */
	public static final byte FLAG_NULL = -1;
	public static final byte FLAG_ARENA = 1;
	public static final byte FLAG_SMITHY_STRENGTH = 2;// 强化
	public static final byte FLAG_SMITHY_INLAY = 3;// 镶嵌
	public static final byte FLAG_SMITHY_APPEND = 4;// 追加
	public static final byte FLAG_SMITHY_MELTING = 5;// 熔炼
	public static final byte FLAG_SMITHY_EXTEND = 6;// 洗练
	public static final byte FLAG_SMITHY_DUJIN = 7;// 装备独尽
	public static final byte FLAG_SKILL = 8;// 技能
	public static final byte FLAG_TASK = 9;// 任务
	/**
	 * jumpView has no case for this flag, nor for 16, 21, 22, 24, 27, 28 or 40, so jumping to any
	 * of them returns null without calling backToTop or show.
	 */
	public static final byte FLAG_PET_JIUGUAN = 10;// 宠物酒馆
	public static final byte FLAG_PET = 11;// 宠物
	public static final byte FLAG_FRIENDS = 12;// 好友
	public static final byte FLAG_GUILD = 13;// 公会
	public static final byte FLAG_TTOWER_INNER = 14;// 封天台
	public static final byte FLAG_LIANHUN = 15;// 炼魂
	public static final byte FLAG_KAPAI = 16;// 抽卡
	public static final byte FLAG_VIP = 17;// VIP
	public static final byte FLAG_WEALTH = 18;// 财富
	public static final byte FLAG_LEADERBOARD = 19;// 排行榜
	public static final byte FLAG_SIGN = 20;// 签到
	public static final byte FLAG_PHOTOS = 21;// 个人相册
	public static final byte FLAG_LBS = 22;// LBS
	public static final byte FLAG_CHAT = 23;// 聊天
	public static final byte FLAG_CHOUJIANG = 24;// 抽奖
	public static final byte FLAG_TILI = 25;// 体力
	public static final byte FLAG_TUI_SONG = 26;// 推送
	public static final byte FLAG_SKILL_TIANFU = 27;// 天赋技能
	public static final byte FLAG_KAPAI_SHOUCANG = 28;// 卡牌收藏
	public static final byte FLAG_LIANYAOHU = 29;// 炼妖壶
	public static final byte FLAG_BAG = 30;// 背包
	public static final byte FLAG_EMAIL = 31;// 邮件
	public static final byte FLAG_MALL = 32;// 商城
	public static final byte FLAG_PAY = 33;// 充值
	public static final byte FLAG_SET = 34;// 设置
	public static final byte FLAG_ACTIVITY = 35;// 活动
	public static final byte FLAG_AWARD = 36;
	public static final byte FLAG_DUP = 37;
	public static final byte FLAG_CITYSQUARE = 38;
	public static final byte FLAG_MENU = 39;
	public static final byte FLAG_XIANJIE = 40;
	public static final byte FLAG_AUCTION = 41;
	public static final byte FLAG_YUELAO = 42;
	public static final byte FLAG_ONLINEGIFT = 43;
	public static final byte FLAG_SELL = 44;
	public static final byte FLAG_LEITAI = 45;
	public static final byte FLAG_JHM = 46;
	public static final byte FLAG_TRUSTEE = 47;
	public static final byte FLAG_HUOLI = 48;
	public static final byte FLAG_FRIST_PAY = 49;
	
	/**
	 * 127 is the largest byte value. For this flag, jumpView takes the activity from the channel
	 * service instead of creating one itself.
	 */
	public static final byte FLAG_SDK_PAY = 127;//sdk支付
}
