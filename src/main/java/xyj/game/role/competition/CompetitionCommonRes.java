/*
 * Static images and rule texts for the competition popups. Every field stays null until load is
 * called with a loader manager, and load has to run before any popup reads them. Box and
 * title-background images come from Boxes. The other images come from one packer under
 * "images/peerless/peerless_popup". The three rule strings are built by joining string-array
 * resources with a "/m" separator.
 */
package xyj.game.role.competition;

import com.calterel.teendukybansung.R;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import loader.GLImageLoaderManager;

import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.resource.Strings;
import xyj.window.uieditor.UEImagePacker;

/**
 * 比赛公用资源
 */
public class CompetitionCommonRes {
	/**
	 * UI-editor packer for "ui/peerless_popup". load sets it, and it is not read in this file.
	 */
	public static UEImagePacker ueRes;

	// 窗口背景框
	public static Image imgBox04;
	public static Image imgBox02;
	public static Image imgBox03;
	public static Image imgBoxBar01;

	// 窗口标题
	public static Image imgTitleBg;
	public static Image imgTitlePattern;
	public static Image imgTitleRule;
	public static Image imgTitleShenjia;
	public static Image imgTitleZhichi;
	public static Image imgTitleXiazhu;
	public static Image imgTitleZhanbao;

	// 窗口文本标识
	public static Image imgTextZhandouli;
	public static Image imgTextShenglv;
	public static Image imgTextChangci;
	public static Image imgTextZhichixiangqing;
	public static Image imgTextWanjia;
	public static Image imgTextShenjia;
	public static Image imgTextBisai;
	public static Image imgTextXiazhu;
	public static Image imgTextJiangli;
	public static Image imgTextShengli;
	public static Image imgTextChampionTian;
	public static Image imgTextChampionDi;

	// 文本底框
	public static Image imgDikuang;
	public static Image imgDikuang2;
	public static Image imgDikuang3;

	// 按钮文本
	public static Image imgBtnTextZhichi;
	public static Image imgBtnTextGuangbi;

	// 页面规则文本
	public static String strRuleBisai;
	public static String strRuleXiazhu;
	public static String strRuleJiangli;

	// 设置一个资源管理器
	private static ImagePacker imgRes;

	/**
	 * Each call creates fresh objects and overwrites the static references. Nothing in this method
	 * recycles the objects it replaces.
	 */
	public static void load(GLImageLoaderManager loaderManager) {
		ueRes = UEImagePacker.create(loaderManager, "ui/peerless_popup");

		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBoxBar01 = Boxes.createBoxesImage(loaderManager,
				"game_bg_bar_01.png");

		// imgRes must be created before the getImage calls below, since they all read images from
		// this one packer.
		imgRes = ImagesUtil.createImagePacker(loaderManager,
				"images/peerless/peerless_popup");
		// Although it is grouped with the titles, the title background comes from Boxes, not from
		// imgRes.
		imgTitleBg = Boxes.createBoxesImage(loaderManager, "game_title_03.png");
		imgTitleRule = imgRes.getImage("peerless_popup_title1.png");
		imgTitleShenjia = imgRes.getImage("peerless_popup_title2.png");
		imgTitleZhichi = imgRes.getImage("peerless_popup_title3.png");
		imgTitleXiazhu = imgRes.getImage("peerless_popup_title4.png");
		imgTitleZhanbao = imgRes.getImage("peerless_popup_title5_.png");

		imgTextZhandouli = imgRes.getImage("peerless_popup_zhandouli.png");
		imgTextShenglv = imgRes.getImage("peerless_popup_shenglv.png");
		imgTextChangci = imgRes.getImage("peerless_popup_changci.png");
		imgTextZhichixiangqing = imgRes
				.getImage("peerless_popup_xiangqing.png");

		imgTextWanjia = imgRes.getImage("peerless_popup_wanjia.png");
		imgTextShenjia = imgRes.getImage("peerless_popup_shenjia.png");
		imgTextBisai = imgRes.getImage("peerless_popup_bisai.png");
		imgTextXiazhu = imgRes.getImage("peerless_popup_xiazhu.png");
		imgTextJiangli = imgRes.getImage("peerless_popup_jiangli.png");
		imgTextShengli = imgRes.getImage("peerless_popup_icon_shengli.png");
		imgTextChampionTian = imgRes.getImage("peerless_text_champion.png");
		imgTextChampionDi = imgRes.getImage("peerless_text_champion2.png");

		imgDikuang = imgRes.getImage("peerless_popup_dikuang.png");
		imgDikuang2 = imgRes.getImage("peerless_popup_dikuang2.png");
		imgDikuang3 = imgRes.getImage("peerless_popup_dikuang3.png");

		imgBtnTextZhichi = imgRes.getImage("peerless_popup_btn_zhichi_01.png");
		imgBtnTextGuangbi = imgRes.getImage("peerless_popup_btn_close_01.png");

		// Rule Text.
		StringBuffer sb = new StringBuffer();
		String[] strs = Strings.getStringArray(R.array.square_competition_text1);
		for (int i = 0; i < strs.length; i++) {
			String str = strs[i];
			if (i > 0)
				sb.append("/m");
			sb.append(str);
		}
		strRuleBisai = sb.toString();

		// A new buffer is started for each rule, so one rule's text does not carry over into the
		// next.
		sb = new StringBuffer();
		strs = Strings.getStringArray(R.array.square_competition_text2);
		for (int i = 0; i < strs.length; i++) {
			String str = strs[i];
			if (i > 0)
				sb.append("/m");
			sb.append(str);
		}
		strRuleXiazhu = sb.toString();

		sb = new StringBuffer();
		strs = Strings.getStringArray(R.array.square_competition_text3);
		for (int i = 0; i < strs.length; i++) {
			String str = strs[i];
			if (i > 0)
				sb.append("/m");
			sb.append(str);
		}
		strRuleJiangli = sb.toString();
	}
}
