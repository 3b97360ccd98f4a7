/*
 * Draws integers as rows of digit cells cut from one strip image per number style, and builds
 * label objects from the same strips. loadNumberImage picks a strip from CommonImages by type,
 * pairs it with the cell width from getNumberWidth, and caches the result in imgs. The draw
 * methods and the instance createNumberLayer read only that cache, so loadNumberImage must run for
 * a type first. Otherwise draw paints nothing and createNumberLayer returns null. The static
 * createImage and createNumberLayer overloads skip the cache and work on a NumberImage the caller
 * holds.
 */
package xyj.resource;

import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;

import java.util.HashMap;

import loader.GLImageLoaderManager;

import xyj.game.commonui.res.CommonImages;
import xyj.window.control.NumberImage;
import xyj.window.control.lable.NumbersLable;

public class Numbers{

	public static final byte TYPE_COUNTDOWN=0x01;//战斗倒计时1
	public static final byte TYPE_ROOM_WAIT=0x02;//房间倒计时
	public static final byte TYPE_MATCH_COUNTDOWN=0x03;//房间匹配倒计时
	public static final byte TYPE_WIND=0x04;//风//匹配失败界面
	public static final byte TYPE_BATTLE_ANGLE=0x05;//战斗角度
	public static final byte TYPE_LOADING_NUM=0x06;//loading进度
	public static final byte TYPE_REWARD_BTN_COUNTDOWN = 0x07;//倒计时按钮上的数字
	public static final byte TYPE_REWARD_EXP = 0x08;//经验显示
	public static final byte TYPE_SHENGJI = 0x09;//升级
	public static final byte TYPE_ZHANLI = 10;//战力
	/**
	 * Scratch buffer for one number's digits, least significant first; every drawNum call
	 * overwrites it. 15 slots cover the at most 10 decimal digits of an int.
	 */
	private byte[] nums;
	/**
	 * Count of digits held in nums by the last drawNum call.
	 */
	private byte numCount;
	
	/**
	 * Cache of loaded strips keyed by type constant; a type is added only once, because
	 * loadNumberImage returns early when an entry already exists.
	 */
	private HashMap<Integer,NumberImage> imgs;
	
	public Numbers(GLImageLoaderManager mgr){
		nums=new byte[15];
		imgs=new HashMap<Integer, NumberImage>();
	}	
	
 
	public NumberImage getNumberImageFrame(int type){
		return imgs.get(type);
	}
	
	/**
	 * Returns null when the type has not been loaded. The label's frame rectangle is one cell:
	 * cell width by full strip height.
	 */
	public NumbersLable createNumberLayer(int numbertype,int num,int minDigit,float x, float y, int anchor) {
		NumberImage img=this.getNumberImageFrame(numbertype);
		if (img==null) return null;
		NumbersLable nl = NumbersLable.create(img.img, num,minDigit, new PointF(x, y),new Rectangle(0, 0, img.width, img.img.getHeight()));
		nl.setAnchor(anchor);
		return nl;
	}
	public NumbersLable createNumberLayer(int numbertype,int num,int minDigit,float x, float y) {
		// Anchor 10 is the default used throughout this class; it sets none of the bits drawNum
		// tests, so drawNum would place the number's top-left at (x, y).
		return this.createNumberLayer(numbertype,num,minDigit, x, y, 10);
	}
	
	
	/**
	 * Does nothing when the type is already cached. An unknown type leaves img null, so nothing is
	 * cached and later draws of that type paint nothing.
	 */
	public void loadNumberImage(int type){
		NumberImage numImage= this.getNumberImageFrame(type);
		if(numImage==null){
			Image img = null;
			switch (type) {
			case TYPE_COUNTDOWN:
				img = CommonImages.imgCommons.getImage("battle_cooldown.png");
				break;
			case TYPE_ROOM_WAIT:
				img = CommonImages.imgCommons.getImage("loading_countdown_num.png");
				break;
			case TYPE_MATCH_COUNTDOWN:
				img = CommonImages.imgCommons.getImage("game_num_1.png");
				break;
			case TYPE_WIND:
				img = CommonImages.imgCommons.getImage("tx_map_fenxiang_shuzi.png");
				break;
			case TYPE_BATTLE_ANGLE:
				img = CommonImages.imgCommons.getImage("battle_angle_num.png");
				break;
			case TYPE_LOADING_NUM:
				img = CommonImages.imgCommons.getImage("loading_num.png");
				break;
			case TYPE_REWARD_BTN_COUNTDOWN:
				img = CommonImages.imgCommons.getImage("reward_btn_countdown.png");
				break;
			case TYPE_REWARD_EXP:
				img = CommonImages.imgCommons.getImage("reward_num_exp.png");
				break;
			case TYPE_SHENGJI:
				img = CommonImages.imgCommons.getImage("tx_map_jsshenji_shuzi.png");
				break;
			case TYPE_ZHANLI:
				img = CommonImages.imgCommons.getImage("role_zhanli_num.png");
				break;
			}
			if (img!=null)numImage = new NumberImage(img, getNumberWidth(type));
			if(numImage!=null)imgs.put(type, numImage);
		}
	}
	
	/**
	 * Width in pixels of one digit cell in a type's strip; digit d is cut at source x = d * width.
	 * Types not listed fall back to 20.
	 */
	public static int getNumberWidth(int type){
		int i = 20;
		switch (type) {
		case TYPE_REWARD_BTN_COUNTDOWN:
			return 30;
		case TYPE_COUNTDOWN:
			return 62;
		case TYPE_ROOM_WAIT:
			return 42;
		case TYPE_MATCH_COUNTDOWN:
			return 51;
		case TYPE_WIND:
			return 30;
		case TYPE_REWARD_EXP:
			return 21;
		case TYPE_BATTLE_ANGLE:
			return 18;
		case TYPE_LOADING_NUM:
			return 34;
		case TYPE_SHENGJI:
			return 50;
		case TYPE_ZHANLI:
			return 20;
		}
		return i;
	}

	
	/**
	 * These overloads fill in the default anchor 10, minDigit 0 and alpha 255.
	 */
	public int draw(Graphics g,byte numbertype,int numver, int x, int y){
		return this.draw(g, numbertype, numver, x, y, 10, 0,	255);
	}
	public int draw(Graphics g,byte numbertype,int num, int x,int y,int anchor){
		return this.draw(g, numbertype, num, x,y, anchor, 0, 255);
	}
	public int draw(Graphics g,byte numbertype,int num, int x,int y,int anchor,int alpha){
		return this.draw(g, numbertype, num, x,y, anchor, 0, alpha);
	}
	/**
	 * Returns the x it was given, not the x after the last digit. It draws nothing when the type
	 * is not cached.
	 */
	public int draw(Graphics g, byte numbertype, int number, int x, int y,int anchor,int minDigit,int alpha){
		NumberImage numImage = this.getNumberImageFrame(numbertype);
		if (numImage!=null){
			drawNum(g, numImage.img, number, x, y, numImage.width, numImage.img.getHeight(),anchor,alpha,minDigit);
		}
		return x;
	}
	
	/**
	 * Splits num into digits by repeated %10 and /10, then draws them most significant first. Each
	 * cell is a slice of the strip starting at nums[i] * nw. Example: num 123, nw 18 stores nums =
	 * {3, 2, 1} and numCount = 3. It then draws cells from source x 18, 36 and 54, stepping x by
	 * 18 each time. The sign is dropped, so -5 draws as 5.
	 */
	public void drawNum(Graphics g, Image imgNum, int num, int baseX, int baseY, int nw, int nh, int anchor, int alpha,int minDigit) {
		num = Math.abs(num);
		numCount = 0;
		// A do-while, so 0 still yields one digit and draws a single "0" cell.
		do {
			int n=num%10;
			nums[numCount]=(byte)n;
			num /= 10;
			numCount++;
		} while (num != 0);
		
		int x=baseX, y=baseY;
		
		if ((anchor&0x10) != 0) { // 摆放位置是右对齐时
			// Shifts left by the full padded width. Example: 3 digits, minDigit 5 and nw 18 start
			// drawing at baseX - 90.
			x = baseX - (numCount>minDigit?numCount:minDigit) * nw;
		} else if ((anchor&0x40) != 0) { // 水平居中时
			x = baseX - (numCount>minDigit?numCount:minDigit) * nw / 2;
		}
		
		if ((anchor&4) != 0) { // 底部对齐时
			y = baseY - nh;
		} else if ((anchor&0x20) != 0) { // 垂直居中时
			y = baseY - nh / 2;
		}
		
		// Leading padding draws the cell at source x 0, the zero digit, once for each digit num is
		// short of minDigit.
		if (numCount<minDigit) {//数字长度比预期小,前面增加0
			for (int i=0;i<minDigit-numCount;i++) {
				g.drawImage(imgNum, x, y, 0, 0.0F, nw, nh);
				x+=nw;
			}
		}
		for (int i = numCount-1; i >= 0; i--) {
			g.drawImage(imgNum, x, y, nums[i] * nw, 0.0F, nw, nh);
			x+=nw;
		}
	}
	
	/**
	 * Clears and drops the cache. After this, any method that reads imgs fails.
	 */
	public void recycle(){
		imgs.clear();
		imgs = null;
	}

	public static NumberImage createImage(byte type) {
		return createImage(null,type);
	}
	
	/**
	 * Loads the strip straight from CommonImages each call and caches nothing. The mgr argument is
	 * not read.
	 */
	public static NumberImage createImage(GLImageLoaderManager mgr,byte type) {
		Image img = null;
		switch (type) {
		case TYPE_COUNTDOWN:
			img = CommonImages.imgCommons.getImage("battle_cooldown.png");
			break;
		case TYPE_ROOM_WAIT:
			img = CommonImages.imgCommons.getImage("loading_countdown_num.png");
			break;
		case TYPE_MATCH_COUNTDOWN:
			img = CommonImages.imgCommons.getImage("game_num_1.png");
			break;
		case TYPE_WIND:
			img = CommonImages.imgCommons.getImage("tx_map_fenxiang_shuzi.png");
			break;
		case TYPE_BATTLE_ANGLE:
			img = CommonImages.imgCommons.getImage("battle_angle_num.png");
			break;
		case TYPE_LOADING_NUM:
			img = CommonImages.imgCommons.getImage("loading_num.png");
			break;
		case TYPE_REWARD_BTN_COUNTDOWN:
			img = CommonImages.imgCommons.getImage("reward_btn_countdown.png");
			break;
		case TYPE_REWARD_EXP:
			img = CommonImages.imgCommons.getImage("reward_num_exp.png");
			break;
		case TYPE_SHENGJI:
			img = CommonImages.imgCommons.getImage("tx_map_jsshenji_shuzi.png");
			break;
		case TYPE_ZHANLI:
			img = CommonImages.imgCommons.getImage("role_zhanli_num.png");
			break;
		}
		NumberImage numImg = new NumberImage(img, getNumberWidth(type));
		return numImg;
	}
	
	public static NumbersLable createNumberLayer(NumberImage numImage,int num,int minDigit,float x, float y, int anchor) {
		NumbersLable nl = NumbersLable.create(numImage.img, num,minDigit, new PointF(x, y),new Rectangle(0, 0, numImage.width, numImage.img.getHeight()));
		nl.setAnchor(anchor);
		return nl;
	}
	
	public static NumbersLable createNumberLayer(NumberImage numImage,int num,int minDigit,float x, float y) {
		return createNumberLayer(numImage,num,minDigit, x, y, 10);
	}
	
}
