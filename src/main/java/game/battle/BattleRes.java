/*
 * Holds the battle screen's shared animations, images, number images and chat resources in static
 * fields. load fills them: each animation comes from AnimiInfo.create and is flagged with
 * setCleanByAnimiSprite(false), while images are cut from packers, and box images, numbers and
 * chat resources are created through one GLImageLoaderManager. clean releases them after a battle
 * by recycling the manager, each animation, the numbers and the chat resources, and nulling those
 * fields. Image fields taken from packers are not nulled; only the manager they were loaded
 * through is recycled.
 */
package game.battle;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import loader.GLImageLoaderManager;

import xyj.game.commonui.res.CommonImages;
import xyj.game.square.chat.battle.BattleChatRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.resource.Numbers;
import xyj.resource.animi.AnimiInfo;
import xyj.window.uieditor.UEImagePacker;

public class BattleRes {
	/** 战斗指引、操作指引文件夹 */
	public static final String BATTLE_GUIDE_ICOS = "images/battle_guide/";

	/** 战斗动画通用目录 */
	public static final String BATTLE_ANIMI_PATH = "animi/battle/";
	
	/**
	 * One manager per load call, shared by the menu packer, weather packer, box images, numbers
	 * and chat resources; clean recycles it and sets it to null, and the next load creates a new
	 * one.
	 */
	private static GLImageLoaderManager loaderManager = null;

	/**
	 * Animations from here down to animiinfoTrusteeship are created in load and each one is
	 * recycled and set to null by clean, so they are null before the first load and after every
	 * clean.
	 */
	public static AnimiInfo animiSelectSkill;
	public static AnimiInfo animiWeatherTip;
	public static AnimiInfo animiYourTurn;
	public static AnimiInfo animiRoleMuPei;
	public static AnimiInfo animiWind;
	public static AnimiInfo animiYourturnarrow;
	public static AnimiInfo animiYourturnarrowOther;
	public static AnimiInfo animiXuliReng;
	public static AnimiInfo animiXuliNuQi;
	public static AnimiInfo animiXuliNuQiBg;
	public static AnimiInfo animiXuLiShifa;
	public static AnimiInfo animiXuLiShifaBg;
	public static AnimiInfo animiBattleWin;
	public static AnimiInfo animiBattleFail;
	public static AnimiInfo animiFly;
	public static AnimiInfo animiMubiaodacheng;
	public static AnimiInfo animiBattleMove;
	public static AnimiInfo animiAngerFull;
	public static AnimiInfo animiShuangfa;
	public static AnimiInfo animiShifaAttack;
	public static AnimiInfo animiinfoAnger;
	public static AnimiInfo animiinfoAngerBg;
	public static AnimiInfo animiinfoTrusteeship;

	/**
	 * Aim-guide animation, also created in load and released in clean with the others.
	 */
	public static AnimiInfo animiAttackGuide;

	// 伤害数字以及文字
	public static Image imgHurtNum;// 伤害数字
	public static Image imgHurtReduce;// 伤害减
	public static Image imgHurtBaojiReduce;// 暴击伤害减
	public static Image imgHurtBaojiNum;// 暴击伤害数字
	public static Image imgHurtBaojiText;// 暴击
	public static Image imgHurtHuixinBaojiReduce;// 会心暴击伤害减
	public static Image imgHurtHuixinBaojiNum;// 会心暴击伤害数字
	public static Image imgHurtHuixinBaojiText;// 会心暴击
	public static Image imgHurtHuixinNum;// 会心伤害数字
	public static Image imgHurtHuixinReduce;// 会心伤害减
	public static Image imgHurtAdd;// 加血
	public static Image imgHurtAddNum;// 加血数字

	/**
	 * Health-bar images cut from the battle menu packer; like the other packer images they are
	 * reassigned on every load and keep their references after clean.
	 */
	public static Image imgBattleHPAnimiBg;
	public static Image imgBattleHPIco1;
	public static Image imgBattleHPIco2;
	public static Image imgBattleHPIco3;
	public static Image imgSkillLeftCount;//技能剩余使用次数
	
	/** 快速聊天入口1 */
	public static Image imgBattleChatBtn1;
	/** 快速聊天入口2 */
	public static Image imgBattleChatBtn2;
	/** 跳过按钮1 */
	public static Image imgJumpBtn1;
	/** 跳过按钮2 */
	public static Image imgJumpBtn2;
	/** 小地图标题 */
	public static Image imgSmallMap;

	public static Image imgAttackBtn;
	
	/** 大的窗口关闭按钮 */
	public static Image imgBtnClose1;
	/**
	 * Fetched together with imgBtnClose1 from the common game buttons, only while imgBtnClose1 is
	 * still null.
	 */
	public static Image imgBtnClose2;

	/**
	 * Role health, tili and name-background images, all from the battle menu packer.
	 */
	public static Image imgHP01;
	public static Image imgHP01Bg;
	public static Image imgHP02;
	public static Image imgHP02Bg;
	public static Image imgMP;
	public static Image imgMPBg;
	public static Image imgNameBg;
	public static Image imgNotyourturn; // 不是你的回合提示动画图片，注意制作动画的图片名称

	/**
	 * Angle images and the background behind the angle number, from the battle menu packer.
	 */
	public static Image imgAngle1;
	public static Image imgAngle2;
	public static Image imgAngle3;
	public static Image imgAngleNumBg;

	/**
	 * Trusteeship images plus the number and number-background images shown with them.
	 */
	public static Image imgTrusteeship01;
	public static Image imgTrusteeship02;
	public static Image imgTrusteeship03;

	public static Image imgTrusteeshipNumBg;
	public static Image imgTrusteeshipNum;
	
	/**
	 * Packer built from the same folder as animiWeatherTip; the four weather images below are cut
	 * from it.
	 */
	public static ImagePacker imgWeatherIcos;
	public static Image imgWeatherLeidian;// 雷电
	public static Image imgWeatherJingzi;// 飞碟
	public static Image imgWeatherHuozhu;// 火柱
	public static Image imgWeatherJufeng;// 聚风

	/**
	 * load fills these in reverse order: skillBtn1 gets battle_skill_btn3.png, skillBtn2 gets
	 * battle_skill_btn2.png and skillBtn3 gets battle_skill_btn1.png.
	 */
	public static Image skillBtn1;
	public static Image skillBtn2;
	public static Image skillBtn3;

	public static Image imgAngerBg;
	public static Image imgAngerBar;
	public static Image imgWeaponFly;
	public static Image imgWeaponPlus;
	/**
	 * Six images indexed 0 to 5, one per battle_weaponpower id, filled by the loop in load.
	 */
	public static Image[] imgPower;
	public static Image imgHp;
	/**
	 * imgWeaponFly and imgButtonFly are both read from battle_fly.png.
	 */
	public static Image imgButtonFly;
	
	public static Image imgDialogBox;// 对话框
	
	/**
	 * Box images created through Boxes with the shared loader manager rather than cut from the
	 * menu packer.
	 */
	public static Image imgBox04;// 战斗成绩的框
	public static Image imgBox06;
	
	/**
	 * Number images are requested for ids 5, 7, 2, 1, 4 and 8; clean recycles this set.
	 */
	public static Numbers numbers;	// 界面的数字
	
	/**
	 * Chat resources built on the shared loader manager; its ueRes packer supplies the four chat
	 * button images below.
	 */
	public static BattleChatRes battleChatRes;
	
	/**
	 * These are read from battleChatRes.ueRes, so they can only be set after battleChatRes has
	 * been created in load.
	 */
	public static Image imgBattleChatBtn21;
	public static Image imgBattleChatBtn22;
	public static Image imgBattleChatBtn31;
	public static Image imgBattleChatBtn32;
	
	/**
	 * Packer for ui/battle_menu; most image fields in this class are cut from it.
	 */
	public static UEImagePacker battleMenuPacker;

	/**
	 * Must run before any field here is read; apart from the two close-button images, each call
	 * reassigns every field.
	 */
	public static void load() {

		animiSelectSkill = AnimiInfo.create(BATTLE_ANIMI_PATH
				+ "tx_jinengchufa_zhudong");
		// Each animation gets this flag right after creation; every one of them is released by
		// clean calling recycle.
		animiSelectSkill.setCleanByAnimiSprite(false);

		animiWeatherTip = AnimiInfo.create(BATTLE_ANIMI_PATH + "tx_ui_tianqitishi");
		animiWeatherTip.setCleanByAnimiSprite(false);
		animiYourTurn = AnimiInfo.create(BATTLE_ANIMI_PATH
				+ "tx_ui_lundaonichushou");
		animiYourTurn.setCleanByAnimiSprite(false);

		animiRoleMuPei = AnimiInfo.create(BATTLE_ANIMI_PATH
				+ "tx_map_mubei");
		animiRoleMuPei.setCleanByAnimiSprite(false);

		animiYourturnarrow = AnimiInfo.create(BATTLE_ANIMI_PATH + "ui_jiantou");
		animiYourturnarrow.setCleanByAnimiSprite(false);

		animiYourturnarrowOther = AnimiInfo.create(BATTLE_ANIMI_PATH
				+ "ui_jiantou01");
		animiYourturnarrowOther.setCleanByAnimiSprite(false);

		animiWind = AnimiInfo
				.create(BATTLE_ANIMI_PATH + "tx_map_fenxiang");
		animiWind.setCleanByAnimiSprite(false);

		// These four use literal paths that equal BATTLE_ANIMI_PATH plus the name, e.g.
		// BATTLE_ANIMI_PATH + "xuli" gives "animi/battle/xuli".
		animiXuliReng = AnimiInfo.create("animi/battle/xuli");
		animiXuliReng.setCleanByAnimiSprite(false);

		animiXuliNuQi = AnimiInfo.create("animi/battle/tx_nuqi_f");
		animiXuliNuQi.setCleanByAnimiSprite(false);
		animiXuliNuQiBg = AnimiInfo.create("animi/battle/tx_nuqi_b");
		animiXuliNuQiBg.setCleanByAnimiSprite(false);

		animiXuLiShifa = AnimiInfo.create("animi/battle/tx_xuli_sf_f");
		animiXuLiShifa.setCleanByAnimiSprite(false);

		animiXuLiShifaBg = AnimiInfo.create("animi/battle/tx_xuli_sf_b");
		animiXuLiShifaBg.setCleanByAnimiSprite(false);

		animiBattleWin = AnimiInfo.create(BATTLE_ANIMI_PATH
				+ "tx_map_shenli");
		animiBattleWin.setCleanByAnimiSprite(false);

		animiBattleFail = AnimiInfo.create(BATTLE_ANIMI_PATH
				+ "tx_map_shibai");
		animiBattleFail.setCleanByAnimiSprite(false);

		animiFly = AnimiInfo.create(BATTLE_ANIMI_PATH
				+ "tx_feixing_skill");
		animiFly.setCleanByAnimiSprite(false);

		animiMubiaodacheng = AnimiInfo.create(BATTLE_ANIMI_PATH
				+ "tx_ui_mubiaodachen");
		animiMubiaodacheng.setCleanByAnimiSprite(false);

		animiBattleMove = AnimiInfo.create(BATTLE_ANIMI_PATH
				+ "battle_move");
		animiBattleMove.setCleanByAnimiSprite(false);

		animiAngerFull = AnimiInfo.create(BATTLE_ANIMI_PATH + "nuqi");
		animiAngerFull.setCleanByAnimiSprite(false);

		animiShuangfa = AnimiInfo.create(BATTLE_ANIMI_PATH
				+ "tx_ui_shuangfamoshi");
		animiShuangfa.setCleanByAnimiSprite(false);

		animiShifaAttack = AnimiInfo
				.create(BATTLE_ANIMI_PATH + "tx_atk_sf");
		animiShifaAttack.setCleanByAnimiSprite(false);
		
		animiinfoAnger = AnimiInfo
		.create(BATTLE_ANIMI_PATH + "tx_ui_nuqi_f");
		animiinfoAnger.setCleanByAnimiSprite(false);
		animiinfoAngerBg = AnimiInfo
		.create(BATTLE_ANIMI_PATH + "tx_ui_nuqi_b");
		animiinfoAngerBg.setCleanByAnimiSprite(false);
		
		animiinfoTrusteeship = AnimiInfo
		.create(BATTLE_ANIMI_PATH + "tx_map_tuoguan");
		animiinfoTrusteeship.setCleanByAnimiSprite(false);
		/** 攻击指引 */
		animiAttackGuide = AnimiInfo
		.create(BATTLE_ANIMI_PATH + "tx_map_yingdaomiaozhun");
		animiAttackGuide.setCleanByAnimiSprite(false);
	
		// Created after the animations, because every packer, box image, number set and chat
		// resource below loads through this manager.
		loaderManager = new GLImageLoaderManager();
		
		// Built before any menu image is read, since the getImage calls that follow all go through
		// this packer.
		battleMenuPacker = UEImagePacker.create(loaderManager, "ui/battle_menu");
		
		imgHurtNum = battleMenuPacker.getImage("battle_hurt_num.png");
		imgHurtReduce = battleMenuPacker.getImage("battle_hurt_reduce.png");
		imgHurtBaojiReduce = battleMenuPacker.getImage("battle_hurt_boji_reduce.png");
		imgHurtBaojiNum = battleMenuPacker.getImage("battle_hurt_boji_num.png");
		imgHurtBaojiText = battleMenuPacker.getImage("battle_hurt_boji_text.png");
		imgHurtHuixinBaojiReduce = battleMenuPacker.getImage("battle_hurt_huixin_boji_reduce.png");
		imgHurtHuixinBaojiNum = battleMenuPacker.getImage("battle_hurt_huixin_boji_num.png");
		imgHurtHuixinBaojiText = battleMenuPacker.getImage("battle_hurt_huixin_boji_text.png");
		imgHurtHuixinNum = battleMenuPacker.getImage("battle_hurt_huixin_num.png");
		imgHurtHuixinReduce = battleMenuPacker.getImage("battle_hurt_huixin_reduce.png");
		imgHurtAdd = battleMenuPacker.getImage("battle_hurt_add.png");
		imgHurtAddNum = battleMenuPacker.getImage("battle_hurt_add_num.png");
		
		// The weather packer reads the same folder that animiWeatherTip was created from.
		imgWeatherIcos = ImagesUtil.createImagePacker(loaderManager, 
				BattleRes.BATTLE_ANIMI_PATH + "tx_ui_tianqitishi");
		imgWeatherHuozhu = imgWeatherIcos.getImage("tx_ui_tianqitishi_huozhu.png");
		imgWeatherJingzi = imgWeatherIcos.getImage("tx_ui_tianqitishi_jinxiang.png");
		imgWeatherJufeng = imgWeatherIcos.getImage("tx_ui_tianqitishi_jufen.png");
		imgWeatherLeidian = imgWeatherIcos.getImage("tx_ui_tianqitishi_leidian.png");
				

		imgBattleHPAnimiBg = battleMenuPacker.getImage("jsxuetiao_light.png");
		imgBattleHPIco1 = battleMenuPacker.getImage("tx_jsxuetiao_bai.png");
		imgBattleHPIco2 = battleMenuPacker.getImage("tx_jsxuetiao_huang.png");
		imgBattleHPIco3 = battleMenuPacker.getImage("tx_jsxuetiao_lv.png");
		imgBattleChatBtn1 = battleMenuPacker.getImage("battle_chat_quick_up.png");
		imgBattleChatBtn2 = battleMenuPacker.getImage("battle_chat_quick_down.png");
		
		imgJumpBtn1 = battleMenuPacker.getImage("battle_btn_pass_01.png");
		imgJumpBtn2 = battleMenuPacker.getImage("battle_btn_pass_02.png");
		imgSmallMap = battleMenuPacker.getImage("battle_small_title.png");
		
		imgAttackBtn = battleMenuPacker.getImage("battle_btn_fire2.png");
		
		// 大关闭按钮
		if (imgBtnClose1 == null) {
			imgBtnClose1 = CommonImages.getInstance().imgGameBtns
					.getImage("game_btn_close02_01.png");
			imgBtnClose2 = CommonImages.getInstance().imgGameBtns
					.getImage("game_btn_close02_02.png");
		}

		imgHP01 = battleMenuPacker.getImage("battle_role_hp_01.png");
		imgHP01Bg = battleMenuPacker.getImage("battle_role_hp_01_bg.png");
		imgHP02 = battleMenuPacker.getImage("battle_role_hp_02.png");
		imgHP02Bg = battleMenuPacker.getImage("battle_role_hp_02_bg.png");
		imgMP = battleMenuPacker.getImage("battle_role_tili.png");
		imgMPBg = battleMenuPacker.getImage("battle_role_tili_bg.png");
		imgNameBg = battleMenuPacker.getImage("battle_role_name_bg.png");
		
		imgNotyourturn = battleMenuPacker.getImage("notyourturn.png");

		imgAngle1 = battleMenuPacker.getImage("angle1.png");
		imgAngle2 = battleMenuPacker.getImage("angle2.png");
		imgAngle3 = battleMenuPacker.getImage("angle3.png");
		
		imgAngleNumBg = battleMenuPacker.getImage("battle_angle_num_bg.png");
		
		imgTrusteeship01 = battleMenuPacker.getImage("battle_tg_01.png");
		imgTrusteeship02 = battleMenuPacker.getImage("battle_tg_02.png");
		imgTrusteeship03 = battleMenuPacker.getImage("battle_tg_03.png");
		imgTrusteeshipNum = battleMenuPacker.getImage("tuoguan_num.png");
		imgTrusteeshipNumBg = battleMenuPacker.getImage("tuoguan_num_bg.png");

		imgSkillLeftCount = battleMenuPacker.getImage("battle_skillleftcount.png");
		skillBtn1 = battleMenuPacker.getImage("battle_skill_btn3.png");
		skillBtn2 = battleMenuPacker.getImage("battle_skill_btn2.png");
		skillBtn3 = battleMenuPacker.getImage("battle_skill_btn1.png");

		imgWeaponPlus = battleMenuPacker.getImage("battle_weapon0.png");
		// Ids run from battle_weaponpower0 to battle_weaponpower5, e.g. i = 2 reads
		// battle_weaponpower2.png into imgPower[2]; the array length follows the id list.
		String[] imgids = new String[] { "battle_weaponpower0",
				"battle_weaponpower1", "battle_weaponpower2",
				"battle_weaponpower3", "battle_weaponpower4",
				"battle_weaponpower5" };
		imgPower = new Image[imgids.length];
		for (int i = 0; i < imgids.length; i++) {
			imgPower[i] = battleMenuPacker.getImage(imgids[i] + ".png");
		}
		imgHp = battleMenuPacker.getImage("battle_weaponhp.png");
		imgWeaponFly = battleMenuPacker.getImage("battle_fly.png");
		imgButtonFly = battleMenuPacker.getImage("battle_fly.png");
		imgAngerBg = battleMenuPacker.getImage("battle_anger_bg.png");
		imgAngerBar = battleMenuPacker.getImage("battle_anger_bar.png");
		
		imgDialogBox = battleMenuPacker.getImage("img_boxdialog.png");
		
		// 盒子资源
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		imgBox06 = Boxes.createBoxesImage(loaderManager, "game_bg_06.png");
		
		// The number set takes the shared manager, and each loadNumberImage call adds the images
		// for one id.
		numbers = new Numbers(loaderManager);
		numbers.loadNumberImage(5);
		numbers.loadNumberImage(7);
		numbers.loadNumberImage(2);
		numbers.loadNumberImage(1);
		numbers.loadNumberImage(4);
		numbers.loadNumberImage(8);
		
		// Must be built before the four chat button fields, which read from its ueRes packer.
		battleChatRes = new BattleChatRes(loaderManager);
		
		imgBattleChatBtn21 = battleChatRes.ueRes.getImage("bchat_btn_open_01.png");
		imgBattleChatBtn22 = battleChatRes.ueRes.getImage("bchat_btn_open_02.png");
		imgBattleChatBtn31 = battleChatRes.ueRes.getImage("bchat_btn_close_01.png");
		imgBattleChatBtn32 = battleChatRes.ueRes.getImage("bchat_btn_close_02.png");
	}

	/**
	 * Recycles the loader manager first, then each animation, the numbers and the chat resources,
	 * nulling each so a second call finds nothing left to recycle; packer image fields are not
	 * touched.
	 */
	public static void clean() {
		if (loaderManager != null) {
			// Nulled after recycling so a later load creates a fresh manager and this method does
			// not recycle the same one twice.
			loaderManager.recycle();
			loaderManager = null;
		}
		if (animiYourTurn != null) {
			animiYourTurn.recycle();
			animiYourTurn = null;
		}
		if (animiWeatherTip != null) {
			animiWeatherTip.recycle();
			animiWeatherTip = null;
		}
		if (animiSelectSkill != null) {
			animiSelectSkill.recycle();
			animiSelectSkill = null;
		}
		if (animiRoleMuPei != null) {
			animiRoleMuPei.recycle();
			animiRoleMuPei = null;
		}
		
		if (animiWind != null) {
			animiWind.recycle();
			animiWind = null;
		}
		
		if (animiYourturnarrow != null) {
			animiYourturnarrow.recycle();
			animiYourturnarrow = null;
		}
		if (animiYourturnarrowOther != null) {
			animiYourturnarrowOther.recycle();
			animiYourturnarrowOther = null;
		}
		if (animiXuliReng != null) {
			animiXuliReng.recycle();
			animiXuliReng = null;
		}
		if (animiXuliNuQi != null) {
			animiXuliNuQi.recycle();
			animiXuliNuQi = null;
		}
		if (animiXuliNuQiBg != null) {
			animiXuliNuQiBg.recycle();
			animiXuliNuQiBg = null;
		}
		if (animiXuLiShifa != null) {
			animiXuLiShifa.recycle();
			animiXuLiShifa = null;
		}
		if (animiXuLiShifaBg != null) {
			animiXuLiShifaBg.recycle();
			animiXuLiShifaBg = null;
		}
		if (animiBattleWin != null) {
			animiBattleWin.recycle();
			animiBattleWin = null;
		}
		if (animiBattleFail != null) {
			animiBattleFail.recycle();
			animiBattleFail = null;
		}
		if (animiFly != null) {
			animiFly.recycle();
			animiFly = null;
		}
		if (animiMubiaodacheng != null) {
			animiMubiaodacheng.recycle();
			animiMubiaodacheng = null;
		}
		if (animiBattleMove != null) {
			animiBattleMove.recycle();
			animiBattleMove = null;
		}
		
		if (animiAngerFull != null) {
			animiAngerFull.recycle();
			animiAngerFull = null;
		}
		
		if (animiShuangfa != null) {
			animiShuangfa.recycle();
			animiShuangfa = null;
		}
		if (animiShifaAttack != null) {
			animiShifaAttack.recycle();
			animiShifaAttack = null;
		}
		if (animiinfoAnger != null) {
			animiinfoAnger.recycle();
			animiinfoAnger = null;
		}
		if (animiinfoAngerBg != null) {
			animiinfoAngerBg.recycle();
			animiinfoAngerBg = null;
		}
		if (animiinfoTrusteeship != null) {
			animiinfoTrusteeship.recycle();
			animiinfoTrusteeship = null;
		}
		if(animiAttackGuide != null){
			animiAttackGuide.recycle();
			animiAttackGuide = null;
		}
		
		// The numbers and chat resources are recycled on their own even though both were built on
		// the manager already recycled above.
		if (numbers != null) {
			numbers.recycle();
			numbers = null;
		}
		
		if (battleChatRes != null) {
			battleChatRes.recycle();
			battleChatRes = null;
		}
	}

}
