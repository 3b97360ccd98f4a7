/*
 * Public static integer ids, one per battle or network text, kept in one holder class.
 */
package xyj.game.commonui;

/**
 * The fields are not final, so they are not compile-time constants. They cannot be used as switch
 * case labels, and each read sees whatever value the field holds at that moment.
 */
public class BattleStrings {

	/**
	 * Field order does not follow value order. For example, dead (2131296429) sits above skill1
	 * (2131296435), and damage_msg (2131296456) comes after damage_crit (2131296455) in value.
	 */
	public static int android_id_battle_dead = 2131296429;
	public static int android_id_battle_eclipsetip = 2131296434;
	public static int android_id_battle_disable_skills = 2131296457;
	public static int android_id_battle_skill1 = 2131296435;
	public static int android_id_battle_skill2 = 2131296436;
	public static int android_id_battle_skill3 = 2131296437;
	public static int android_id_battle_skill4 = 2131296438;
	public static int android_id_battle_skill5 = 2131296439;
	/**
	 * Taken together, the ids from 2131296386 (menu1) through 2131296457 (disable_skills) form one
	 * unbroken run of 72 values with no gaps.
	 */
	public static int android_id_battle_powerattack1 = 2131296396;
	public static int android_id_battle_powerattack2 = 2131296397;
	public static int android_id_battle_youuseskill = 2131296440;
	public static int android_id_battle_actionflower = 2131296395;
	public static int android_id_battle_actionegg = 2131296394;
	/**
	 * menu1 to menu3 take 2131296386 to 2131296388, and tip2 to tip5 follow directly at 2131296389
	 * to 2131296392; there is no tip1 field.
	 */
	public static int android_id_battle_menu1 = 2131296386;
	public static int android_id_battle_menu2 = 2131296387;
	public static int android_id_battle_menu3 = 2131296388;
	public static int android_id_battle_tip2 = 2131296389;
	public static int android_id_battle_tip3 = 2131296390;
	public static int android_id_battle_tip4 = 2131296391;
	public static int android_id_battle_tip5 = 2131296392;
	public static int android_id_battle_getskill = 2131296537;
	public static int android_id_battle_getskill_nuqi = 2131296538;
	public static int android_id_battle_lastwind = 2131296393;
	/**
	 * The nine weather ids run without gaps from 2131296398 (thunder) to 2131296406 (hole), in the
	 * order declared here.
	 */
	public static int android_id_battle_weather_thunder = 2131296398;
	public static int android_id_battle_weather_mirror = 2131296399;
	public static int android_id_battle_weather_fire = 2131296400;
	public static int android_id_battle_battle_weather_moon = 2131296401;
	public static int android_id_battle_weather_eclipse = 2131296402;
	public static int android_id_battle_weather_meteorite = 2131296403;
	public static int android_id_battle_weather_manna = 2131296404;
	public static int android_id_battle_weather_typhoon = 2131296405;
	public static int android_id_battle_weather_hole = 2131296406;
	/**
	 * The task ids (2131296407 to 2131296415) use a different order from the weather ids, so no
	 * fixed offset maps one onto the other. Thunder 2131296398 pairs with thundertask 2131296412
	 * (+14), but mirror 2131296399 pairs with mirrortask 2131296411 (+12).
	 */
	public static int android_id_battle_blackholetask = 2131296407;
	public static int android_id_battle_mannatask = 2131296408;
	public static int android_id_battle_meteoritetask = 2131296409;
	public static int android_id_battle_firetask = 2131296410;
	public static int android_id_battle_mirrortask = 2131296411;
	public static int android_id_battle_thundertask = 2131296412;
	public static int android_id_battle_moontask = 2131296413;
	public static int android_id_battle_eclipsetask = 2131296414;
	public static int android_id_battle_typhoontask = 2131296415;
	public static int android_id_battle_doubleshot = 2131296416;
	/**
	 * maptype1 to maptype4 are consecutive (2131296417 to 2131296420), so maptypeN equals maptype1
	 * + (N - 1) for N from 1 to 4.
	 */
	public static int android_id_battle_maptype1 = 2131296417;
	public static int android_id_battle_maptype2 = 2131296418;
	public static int android_id_battle_maptype3 = 2131296419;
	public static int android_id_battle_maptype4 = 2131296420;
	public static int android_id_battle_round = 2131296421;
	public static int android_id_battle_lib = 2131296422;
	public static int android_id_battle_gameresult = 2131296423;
	public static int android_id_battle_skipround = 2131296424;
	/**
	 * useskill1 to useskill3 (2131296425 to 2131296427) and skill1 to skill5 (2131296435 to
	 * 2131296439) are separate consecutive runs with different bases.
	 */
	public static int android_id_battle_useskill1 = 2131296425;
	public static int android_id_battle_useskill2 = 2131296426;
	public static int android_id_battle_useskill3 = 2131296427;
	public static int android_id_battle_youraction = 2131296428;
	public static int android_id_battle_you = 2131296430;
	public static int android_id_battle_himself = 2131296431;
	public static int android_id_battle_passivetip = 2131296432;
	public static int android_id_battle_passivetip2 = 2131296433;
	/**
	 * attack, damage and crit come in pairs of consecutive values (2131296441 to 2131296446).
	 */
	public static int android_id_battle_attack1 = 2131296441;
	public static int android_id_battle_attack2 = 2131296442;
	public static int android_id_battle_damage1 = 2131296443;
	public static int android_id_battle_damage2 = 2131296444;
	public static int android_id_battle_crit1 = 2131296445;
	public static int android_id_battle_crit2 = 2131296446;
	/**
	 * The two dead-action sets are adjacent: a1 to a4 take 2131296447 to 2131296450 and b1 to b4
	 * take 2131296451 to 2131296454, so b1 equals a4 + 1.
	 */
	public static int android_id_battle_deadactiona1 = 2131296447;
	public static int android_id_battle_deadactiona2 = 2131296448;
	public static int android_id_battle_deadactiona3 = 2131296449;
	public static int android_id_battle_deadactiona4 = 2131296450;
	public static int android_id_battle_deadactionb1 = 2131296451;
	public static int android_id_battle_deadactionb2 = 2131296452;
	public static int android_id_battle_deadactionb3 = 2131296453;
	public static int android_id_battle_deadactionb4 = 2131296454;
	public static int android_id_battle_damage_msg = 2131296456;
	public static int android_id_battle_damage_crit = 2131296455;
	/**
	 * The 45 guide ids are consecutive, so guideN equals guide1 + (N - 1); for example, guide10 =
	 * 2131296492 + 9 = 2131296501. getskill and getskill_nuqi continue the run at 2131296537 and
	 * 2131296538.
	 */
	public static int android_id_battle_guide1 = 2131296492;
	public static int android_id_battle_guide2 = 2131296493;
	public static int android_id_battle_guide3 = 2131296494;
	public static int android_id_battle_guide4 = 2131296495;
	public static int android_id_battle_guide5 = 2131296496;
	public static int android_id_battle_guide6 = 2131296497;
	public static int android_id_battle_guide7 = 2131296498;
	public static int android_id_battle_guide8 = 2131296499;
	public static int android_id_battle_guide9 = 2131296500;
	public static int android_id_battle_guide10 = 2131296501;
	public static int android_id_battle_guide11 = 2131296502;
	public static int android_id_battle_guide12 = 2131296503;
	public static int android_id_battle_guide13 = 2131296504;
	public static int android_id_battle_guide14 = 2131296505;
	public static int android_id_battle_guide15 = 2131296506;
	public static int android_id_battle_guide16 = 2131296507;
	public static int android_id_battle_guide17 = 2131296508;
	public static int android_id_battle_guide18 = 2131296509;
	public static int android_id_battle_guide19 = 2131296510;
	public static int android_id_battle_guide20 = 2131296511;
	public static int android_id_battle_guide21 = 2131296512;
	public static int android_id_battle_guide22 = 2131296513;
	public static int android_id_battle_guide23 = 2131296514;
	public static int android_id_battle_guide24 = 2131296515;
	public static int android_id_battle_guide25 = 2131296516;
	public static int android_id_battle_guide26 = 2131296517;
	public static int android_id_battle_guide27 = 2131296518;
	public static int android_id_battle_guide28 = 2131296519;
	public static int android_id_battle_guide29 = 2131296520;
	public static int android_id_battle_guide30 = 2131296521;
	public static int android_id_battle_guide31 = 2131296522;
	public static int android_id_battle_guide32 = 2131296523;
	public static int android_id_battle_guide33 = 2131296524;
	public static int android_id_battle_guide34 = 2131296525;
	public static int android_id_battle_guide35 = 2131296526;
	public static int android_id_battle_guide36 = 2131296527;
	public static int android_id_battle_guide37 = 2131296528;
	public static int android_id_battle_guide38 = 2131296529;
	public static int android_id_battle_guide39 = 2131296530;
	public static int android_id_battle_guide40 = 2131296531;
	public static int android_id_battle_guide41 = 2131296532;
	public static int android_id_battle_guide42 = 2131296533;
	public static int android_id_battle_guide43 = 2131296534;
	public static int android_id_battle_guide44 = 2131296535;
	public static int android_id_battle_guide45 = 2131296536;
	/**
	 * This is the only network id here, and it stands apart from both battle runs at 2131296569.
	 */
	public static int android_id_net_timeout4 = 2131296569;
}
