/*
 * Loads frame images by numeric type and caches each one with a size in two maps keyed by the
 * type's decimal string; createBox then passes them to BoxesLable. loadBoxImage must run for a
 * type before createBox uses that type. recycle empties both maps, so later loads start fresh. The
 * static part looks up images by file name in the shared common image set and paints a frame's
 * four corners and four edges from source regions of one image.
 */
package xyj.resource;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.Size;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;

import java.util.HashMap;

import loader.GLImageLoaderManager;

import xyj.game.commonui.res.CommonImages;
import xyj.window.control.lable.BoxesLable;

/**
 * Type ids are byte constants. loadBoxImage takes an int and createBox a byte, and both turn the
 * id into the same map key: 4 becomes "4".
 */
public class Boxes {
	public static final byte BOX_CHAT_MSG_BG = 0;
	public static final byte BOX_BAG_BG = 1;
	public static final byte BOX_ROOM_BG_1 = 2;
	public static final byte BOX_ROOM_BG_2 = 3;
	public static final byte BOX_GAME_BG_CUE2 = 4;
	public static final byte BOX_ROLE_BAG = 5;
	public static final byte BOX_TASK_LEFT_BG = 6;
	public static final byte BOX_MALL_BG = 7;
	public static final byte BOX_REWARD_BG_ALL = 8;
	public static final byte BOX_REWARD_BG_BIG = 9;
	public static final byte BOX_REWARD_BG_SMALL = 10;
	public static final byte BOX_ROOM_BG_LEFT_1 = 11;
	public static final byte BOX_INVITE_BOX = 12;
	public static final byte BOX_GAME_BG_CUE1 = 13;
	public static final byte BOX_ATTRIBUTE_BG_01 = 14;
	public static final byte BOX_ATTRIBUTE_BG_02 = 15;
	public static final byte BOX_INVITE = 16;
	public static final byte BOX_TASK_DES_BG = 17;
	public static final byte BOX_BOSS_BG1 = 18;
	public static final byte BOX_BOSS_BG2 = 19;
	public static final byte BOX_LAODING_TIPS = 20;
	public static final byte BOX_PET_BG_1 = 21;
	public static final byte BOX_PET_BG_2 = 22;
	public static final byte BOX_MATCH_BG_1 = 23;
	public static final byte BOX_MATCH_BG_2 = 24;
	public static final byte BOX_VIP_BG_1 = 26;
	public static final byte BOX_VIP_BG_2 = 27;
	public static final byte BOX_SET_BG = 28;
	public static final byte BOX_CONTEST_BG = 29;
	public static final byte BOX_LEITAI_BG1 = 30;
	public static final byte BOX_LEITAI_BG2 = 31;
	public static final byte BOX_LEITAI_BG3 = 32;
	
	

	/**
	 * Both maps are keyed by the box type as a decimal string, and an entry in imageSizeMap marks
	 * that type as loaded.
	 */
	private HashMap<String, Image> imageMap = new HashMap<String, Image>();
	private HashMap<String, Size> imageSizeMap = new HashMap<String, Size>();
	/**
	 * Passed to every ImagesUtil.createImage call in loadBoxImage; the no-argument constructor
	 * leaves it null, and that null is passed on unchanged.
	 */
	private GLImageLoaderManager loaderManager = null;
	
	public Boxes() {
		loaderManager = null;
	}
	
	public Boxes(GLImageLoaderManager loaderManager) {
		this.loaderManager = loaderManager;
	}
	
	/**
	 * 加载指定类型的box图片
	 * @param boxType
	 */
	public void loadBoxImage(int boxType) {
		// The size map, not the image map, serves as the loaded check, so a repeat call for a type
		// already present does nothing. After recycle the check fails again and the image is
		// loaded anew.
		Size s = imageSizeMap.get(boxType + "");
		if (s == null) {
			// Every size stored by this switch has equal width and height, and createBox passes on
			// only the width.
			switch (boxType) {
			// The literal 29 equals BOX_CONTEST_BG, so this case handles that constant.
			case 29:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/contest_bg_res_input.png"));
				imageSizeMap.put(boxType + "", Size.create(34, 34));
				break;
			case BOX_GAME_BG_CUE2:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/game_bg_cue2.png"));
				imageSizeMap.put(boxType + "", Size.create(18, 18));
				break;
			case BOX_GAME_BG_CUE1:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/game_bg_cue1.png"));
				imageSizeMap.put(boxType + "", Size.create(46, 46));
				break;
			case BOX_LAODING_TIPS:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/loading_tips.png"));
				imageSizeMap.put(boxType + "", Size.create(30, 30));
				break;
			case BOX_TASK_DES_BG:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/task_des_bg.png"));
				imageSizeMap.put(boxType + "", Size.create(18, 18));
				break;
			case BOX_CHAT_MSG_BG:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "images/battle/battle_chat_msg_bg.png"));
				imageSizeMap.put(boxType + "", Size.create(50, 50));
				break;
			case BOX_BOSS_BG1:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/boss_bg1.png"));
				imageSizeMap.put(boxType + "", Size.create(24, 24));
				break;
				
			case BOX_BOSS_BG2:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/boss_bg2.png"));
				imageSizeMap.put(boxType + "", Size.create(24, 24));
				break;
			case BOX_SET_BG:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/set_bg.png"));
				imageSizeMap.put(boxType + "", Size.create(50, 50));
				break;
			case BOX_VIP_BG_1:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/vip_bg1.png"));
				imageSizeMap.put(boxType + "", Size.create(50, 50));
				break;
			case BOX_VIP_BG_2:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/vip_bg2.png"));
				imageSizeMap.put(boxType + "", Size.create(50, 50));
				break;
			case BOX_MATCH_BG_1:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/match_bg_01.png"));
				imageSizeMap.put(boxType + "", Size.create(50, 50));
				break;
			case BOX_LEITAI_BG1:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/leitai_bg_01.png"));
				imageSizeMap.put(boxType + "", Size.create(50, 50));
				break;
			case BOX_LEITAI_BG2:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/leitai_bg_02.png"));
				imageSizeMap.put(boxType + "", Size.create(50, 50));
				break;
			case BOX_LEITAI_BG3:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/leitai_bg_03.png"));
				imageSizeMap.put(boxType + "", Size.create(50, 50));
				break;
			case BOX_MATCH_BG_2:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/match_bg_02.png"));
				imageSizeMap.put(boxType + "", Size.create(50, 50));
				break;
				
			case BOX_PET_BG_1:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/pet_bg1.png"));
				imageSizeMap.put(boxType + "", Size.create(30, 30));
				break;
				
			case BOX_PET_BG_2:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/pet_bg2.png"));
				imageSizeMap.put(boxType + "", Size.create(40, 40));
				break;
				
			case BOX_INVITE:
				// BOX_INVITE and BOX_INVITE_BOX load the same file with the same size 30, but
				// under separate keys "16" and "12", so each must be loaded on its own.
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/invite_box.png"));
				imageSizeMap.put(boxType + "", Size.create(30, 30));
				break;
				
			case BOX_ATTRIBUTE_BG_01:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/attribute_bg01.png"));
				imageSizeMap.put(boxType + "", Size.create(30, 30));
				break;
				
			case BOX_ATTRIBUTE_BG_02:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/attribute_bg02.png"));
				imageSizeMap.put(boxType + "", Size.create(30, 30));
				break;
				
			case BOX_REWARD_BG_ALL:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/reward_bg_all.png"));
				imageSizeMap.put(boxType + "", Size.create(32, 32));
				break;
				
			case BOX_REWARD_BG_BIG:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/reward_bg_big.png"));
				imageSizeMap.put(boxType + "", Size.create(40, 40));
				break;
				
			case BOX_REWARD_BG_SMALL:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/reward_bg_small.png"));
				imageSizeMap.put(boxType + "", Size.create(40, 40));
				break;
			case BOX_BAG_BG:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/bag_bottom.png"));
				imageSizeMap.put(boxType + "", Size.create(109, 109));
				break;
			// BOX_ROOM_BG_1 and BOX_ROOM_BG_2 share one image path but record different sizes, 50
			// for the first and 46 for the second.
			case BOX_ROOM_BG_1:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/contest_bg_all.png"));
				imageSizeMap.put(boxType + "", Size.create(50, 50));
				break;
			case BOX_ROOM_BG_2:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/contest_bg_all.png"));
				imageSizeMap.put(boxType + "", Size.create(46, 46));
				break;
			case BOX_ROOM_BG_LEFT_1:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/contest_bg_left1.png"));
				imageSizeMap.put(boxType + "", Size.create(100, 100));
				break;
			case BOX_INVITE_BOX:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/invite_box.png"));
				imageSizeMap.put(boxType + "", Size.create(30, 30));
				break;
			case BOX_TASK_LEFT_BG:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/interface_bottom_small.png"));
				imageSizeMap.put(boxType + "", Size.create(24, 24));
				break;
			case BOX_ROLE_BAG:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/interface_bottom_mid.png"));
				imageSizeMap.put(boxType + "", Size.create(34, 34));
				break;
			case BOX_MALL_BG:
				imageMap.put(boxType + "", ImagesUtil.createImage(this.loaderManager, "drawable/mall_bg_stair.png"));
				imageSizeMap.put(boxType + "", Size.create(52, 52));
				break;
			// A type with no case, such as 25, stores nothing, so neither map gains that key and a
			// later createBox for it finds no size.
			default:
				break;
			}
		}
	}
	
	/**
	 * Clears both caches, so each type must be loaded again with loadBoxImage before createBox can
	 * use it.
	 */
	public void recycle() {
		imageMap.clear();
		imageSizeMap.clear();
	}
	
	public BoxesLable createBox(byte boxtype, float x, float y, float w, float h) {
		// Uses the same key form as loadBoxImage. The size's width is read directly, so
		// loadBoxImage must already have run for this type.
		Image img = imageMap.get(boxtype + "");
		Size s = imageSizeMap.get(boxtype + "");
		return BoxesLable.create(img, new RectangleF(x, y, w, h), s.width);
	}

	// 通用图片资源背景色
	public static final String BOX_GAME_BG_01 = "game_bg_01.png"; // 游戏背景 公共底
	public static final String BOX_GAME_BG_02 = "game_bg_02.png"; // 游戏背景 公共底
	public static final String BOX_GAME_BG_03 = "game_bg_03.png"; // 游戏背景 公共其他底
	public static final String BOX_GAME_BG_04 = "game_bg_04.png"; // 游戏背景 公共其他底
	public static final String BOX_GAME_BG_05 = "game_bg_05.png"; // 游戏背景 公共其他底
	public static final String BOX_GAME_BG_06 = "game_bg_06.png"; // 游戏背景 选择时底
	public static final String BOX_GAME_BG_07 = "game_bg_07.png"; // 游戏背景 主界面底
	public static final String BOX_GAME_BG_08 = "game_bg_08.png"; // 游戏背景 其他界面底
	public static final String BOX_GAME_BG_09 = "game_bg_09.png"; // 游戏背景 其他界面底
	public static final String BOX_GAME_BG_10 = "game_bg_10.png"; // 游戏背景 选择时底
	public static final String BOX_GAME_BG_11 = "game_bg_11.png"; // 游戏背景 选择时底
	public static final String BOX_GAME_BG_12 = "game_bg_12.png"; // 游戏背景 自带
	public static final String BOX_GAME_BG_BAR_01 = "game_bg_bar_01.png";
	/**
	 * BOX_GAME_BG_13 holds the same file name as BOX_GAME_BG_BAR_01, so the two constants name one
	 * image.
	 */
	public static final String BOX_GAME_BG_13 = "game_bg_bar_01.png";

	/**
	 * 通用资源
	 * 
	 * @param picName
	 * @return
	 */
	public static Image createBoxesImage(GLImageLoaderManager loaderManager, String picName) {
		// Looks picName, such as BOX_GAME_BG_01, up by file name in the shared
		// CommonImages.imgCommons set; the overload below does the same lookup.
		return CommonImages.imgCommons.getImage(picName);
	}

	public static Image createBoxesImage(String picName) {
		return CommonImages.imgCommons.getImage(picName);
	}

	/**
	 * 画框(9宫九格宽高为程序后期画框而给定的)
	 * 
	 * @param img
	 *            图片
	 * @param corner
	 *            4角配置
	 * @param line
	 *            4边配置
	 * @param x
	 *            绘制起始x,左上角
	 * @param y
	 *            绘制起始y,左上角
	 * @param w
	 *            绘制宽
	 * @param h
	 *            绘制高
	 * @param alpha
	 *            透明度
	 */
	public static void draw(Graphics g, Image img, int[][] corner,
			int[][] line, int x, int y, int w, int h, int alpha) {
		// Saves the current alpha before setting the frame's own. The matching popAlpha at the end
		// restores it, so the caller's alpha is unchanged afterwards and each push here pairs with
		// exactly one pop.
		g.pushAlpha();
		g.setAlpha(alpha);
		// 4角
		g.drawImage(img, x, y, corner[0][0], corner[0][1], corner[0][2],
				corner[0][3], 10);
		// Each corner row is read as source x, source y, width and height. Rows 0 to 3 go to the
		// top-left, top-right, bottom-left and bottom-right points, and each corner gets its own
		// anchor value. Corners at x + w or y + h are drawn there without subtracting their own
		// size.
		g.drawImage(img, x + w, y, corner[1][0], corner[1][1], corner[1][2],
				corner[1][3], 18);
		g.drawImage(img, x, y + h, corner[2][0], corner[2][1], corner[2][2],
				corner[2][3], 12);
		g.drawImage(img, x + w, y + h, corner[3][0], corner[3][1], corner[3][2],
				corner[3][3], 20);

		// 4边
		g.drawFillImage(img, x + corner[0][2], y, w - corner[0][2]
				- corner[1][2], line[0][3], line[0][0], line[0][1],
				line[0][2], line[0][3]);// 上边
		// Top and bottom edges span between the two corners on their side. With x = 0, w = 100 and
		// corner widths 10 and 12, the top edge starts at 10 and is 78 wide. The bottom edge
		// starts line[1][3] above y + h, so it ends on the bottom border.
		g.drawFillImage(img, x + corner[2][2], y + h - line[1][3], w
				- corner[2][2] - corner[3][2], line[1][3], line[1][0],
				line[1][1], line[1][2], line[1][3]);// 下边
		// Left and right edges run from below the upper corner to above the lower one. With y = 0,
		// h = 80 and corner heights 10 and 14, the edge starts at 10 and is 56 tall. The right
		// edge starts line[3][2] left of x + w.
		g.drawFillImage(img, x, y + corner[0][3], line[2][2], h - corner[0][3]
				- corner[2][3], line[2][0], line[2][1], line[2][2], line[2][3]);// 左边
		// When w or h is no larger than the two corner sizes on that side, the edge length
		// computed here is zero or negative.
		g.drawFillImage(img, x + w - line[3][2], y + corner[1][3], line[3][2],
				h - corner[1][3] - corner[3][3], line[3][0], line[3][1],
				line[3][2], line[3][3]);// 右边
		// Only the corners and the four edges are painted here; the area inside them is not drawn
		// by this method.
		g.popAlpha();
	}

}
