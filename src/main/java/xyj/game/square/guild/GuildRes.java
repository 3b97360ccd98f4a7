/*
 * Loads and holds the guild screens' images: the box backgrounds in the constructor, and each UI
 * layout with the images that go with it on first request. Each ueRes_ method creates its packer
 * once, caches it, and returns the cached one afterwards. Several public image fields stay null
 * until the matching ueRes_ method has run, so callers must fetch a layout before using its images
 * or tab buttons.
 */
package xyj.game.square.guild;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.window.control.button.ButtonSprite;
import xyj.window.uieditor.UEImagePacker;

public class GuildRes extends CommonRes {
	/**
	 * Prefix for the packers loaded by ueRes_guild and initGuildItem; the UI packers use their own
	 * paths.
	 */
	private final String PATH_IMAGES = "images/guild/";

	public Image iconFenglu;
	public Image iconQiuqian;
	// title-text
	public Image textConstellation;
	public Image textActivity;

	public Image constellationBg;
	// 分割线
	public Image imgLine;
	// 管理按钮
	public Image[] imgGuildOpt;
	// 各种盒子
	public Image imgBox01;
	public Image imgBox02;
	public Image imgBox03;
	public Image imgBox04;
	public Image imgBox05;

	public Image imgBox11;
	// 工会签到
	public Image qiuqianBg;
	public Image qiuqianXia;
	public Image qiuqianPing;
	public Image qiuqianJi;
	public Image qiuqianShang;
	// tab按钮图片
	private Image normalImage1;
	private Image selectedImage1;
	private Image normalImage2;
	private Image selectedImage2;
	private Image normalImage3;
	private Image selectedImage3;
	private Image normalImage4;
	private Image selectedImage4;
	private ImagePacker member;
	private ImagePacker event;
	private ImagePacker guildItem;
	private ImagePacker skill;
	// ui
	private UEImagePacker ueRes_guild;
	private UEImagePacker ueRes_guild_build;
	private UEImagePacker ueRes_guild_list;
	private UEImagePacker ueRes_guild_apply;
	private UEImagePacker ueRes_guild_qiuqian;

	// >>>>>>>>>>>>>>>>>>> part tab >>>>>>>>>>>>>>>>>>>

	public ButtonSprite getButtonItem1(int index) {
		// Passes the pair's images as they stand, so calling this before ueRes_guild gives a
		// button built from null images.
		return ButtonSprite.create(normalImage1, selectedImage1, index);
	}

	public ButtonSprite getButtonItem2(int index) {
		return ButtonSprite.create(normalImage2, selectedImage2, index);
	}

	public ButtonSprite getButtonItem3(int index) {
		return ButtonSprite.create(normalImage3, selectedImage3, index);
	}

	public ButtonSprite getButtonItem4(int index) {
		return ButtonSprite.create(normalImage4, selectedImage4, index);
	}

	// <<<<<<<<<<<<<<<<<<< part tab <<<<<<<<<<<<<<<<<<<

	// >>>>>>>>>>>>>>>>>> part UI >>>>>>>>>>>>>>>>>>>

	public UEImagePacker ueRes_guild() {
		if (ueRes_guild == null) {
			// The null check on the packer guards all the images loaded below, so they are read
			// from their packers only once.
			ueRes_guild = UEImagePacker.create(loaderManager, "ui/guild");
			// 工会成员
			member = ImagesUtil.createImagePacker(loaderManager, PATH_IMAGES + "guild_btn");
			normalImage1 = member.getImage("guild_btn_chengyuan_01.png");
			selectedImage1 = member.getImage("guild_btn_chengyuan_02.png");
			// 工会活动
			event = ImagesUtil.createImagePacker(loaderManager, PATH_IMAGES + "guild_event");
			iconFenglu = event.getImage("guild_icon_fenglu.png");
			iconQiuqian = event.getImage("guild_icon_qiuqian.png");
			normalImage4 = event.getImage("guild_event_btn_up.png");
			selectedImage4 = event.getImage("guild_event_btn_over.png");
			textActivity = event.getImage("guild_event_title.png");
			// 工会星宿
			skill = ImagesUtil.createImagePacker(loaderManager, PATH_IMAGES + "guild_skill");
			textConstellation = skill.getImage("guild_skill_title.png");
			constellationBg = skill.getImage("guild_btn_pattern.png");
			// line img
			imgLine = skill.getImage("guild_line1.png");
			normalImage2 = skill.getImage("guild_btn2_01.png");
			selectedImage2 = skill.getImage("guild_btn2_02.png");

			// Sixteen entries filled in pairs: each even index holds a file ending _01 and the
			// next odd index the matching _02.
			imgGuildOpt = new Image[16];
			ImagePacker ip = ImagesUtil.createImagePacker(loaderManager, PATH_IMAGES + "guild_tip");
			imgGuildOpt[0] = ip.getImage("guild_btn_chakan_01.png");
			imgGuildOpt[1] = ip.getImage("guild_btn_chakan_02.png");
			imgGuildOpt[2] = ip.getImage("guild_btn_haoyou_01.png");
			imgGuildOpt[3] = ip.getImage("guild_btn_haoyou_02.png");
			imgGuildOpt[4] = ip.getImage("guild_btn_siliao_01.png");
			imgGuildOpt[5] = ip.getImage("guild_btn_siliao_02.png");
			imgGuildOpt[6] = ip.getImage("guild_btn_tisheng_01.png");
			imgGuildOpt[7] = ip.getImage("guild_btn_tisheng_02.png");
			imgGuildOpt[8] = ip.getImage("guild_btn_jiangdi_01.png");
			imgGuildOpt[9] = ip.getImage("guild_btn_jiangdi_02.png");
			imgGuildOpt[10] = ip.getImage("guild_btn_tichu_01.png");
			imgGuildOpt[11] = ip.getImage("guild_btn_tichu_02.png");
			imgGuildOpt[12] = ip.getImage("guild_btn_tuichu_01.png");
			imgGuildOpt[13] = ip.getImage("guild_btn_tuichu_02.png");
			imgGuildOpt[14] = ip.getImage("guild_btn_yijiao_01.png");
			imgGuildOpt[15] = ip.getImage("guild_btn_yijiao_02.png");

		}
		return ueRes_guild;
	}

	private void initGuildItem() {
		// Checks normalImage3 rather than a packer so that list and apply share one load;
		// whichever is requested first fills pair 3.
		if (normalImage3 == null) {
			guildItem = ImagesUtil.createImagePacker(loaderManager, PATH_IMAGES + "guild_btn2");
			normalImage3 = guildItem.getImage("guild_btn_list_01.png");
			selectedImage3 = guildItem.getImage("guild_btn_list_02.png");
		}
	}

	public UEImagePacker ueRes_guild_list() {
		if (ueRes_guild_list == null) {
			ueRes_guild_list = UEImagePacker.create(loaderManager, "ui/guild_list");
			initGuildItem();
		}
		return ueRes_guild_list;
	}

	/**
	 * Loads only the layout; no extra images are pulled from it.
	 */
	public UEImagePacker ueRes_guild_build() {
		if (ueRes_guild_build == null) {
			ueRes_guild_build = UEImagePacker.create(loaderManager, "ui/guild_build");
		}
		return ueRes_guild_build;
	}

	public UEImagePacker ueRes_guild_apply() {
		if (ueRes_guild_apply == null) {
			ueRes_guild_apply = UEImagePacker.create(loaderManager, "ui/guild_apply");
			initGuildItem();
		}
		return ueRes_guild_apply;
	}

	public UEImagePacker ueRes_guild_qiuqian() {
		if (ueRes_guild_qiuqian == null) {
			ueRes_guild_qiuqian = UEImagePacker.create(loaderManager, "ui/guild_qiuqian");
			// Fills the lot images GuildQiuqianView uses while its editor is being built, so this
			// must run before that view's UIWidgetInit.
			qiuqianBg = ueRes_guild_qiuqian.getImage("guild_qiuqian_biaoqian.png");
			qiuqianXia = ueRes_guild_qiuqian.getImage("guild_qiuqian_xiaxia.png");
			qiuqianPing = ueRes_guild_qiuqian.getImage("guild_qiuqian_zhongping.png");
			qiuqianJi = ueRes_guild_qiuqian.getImage("guild_qiuqian_daji.png");
			qiuqianShang = ueRes_guild_qiuqian.getImage("guild_qiuqian_shangji.png");
		}
		return ueRes_guild_qiuqian;
	}

	// <<<<<<<<<<<<<<<<<< part UI <<<<<<<<<<<<<<<<<<<

	public GuildRes(GLImageLoaderManager loaderManager) {
		// The box images are loaded eagerly, unlike the layouts, so every screen can draw its
		// backgrounds without calling a loader.
		super(loaderManager);
		// 各种盒子
		imgBox01 = Boxes.createBoxesImage(loaderManager, "game_bg_01.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		imgBox05 = Boxes.createBoxesImage(loaderManager, "game_bg_05.png");
		imgBox11 = Boxes.createBoxesImage(loaderManager, "game_bg_bar_01.png");
	}

}
