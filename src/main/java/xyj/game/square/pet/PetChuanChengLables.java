/*
 * Holds the text labels and sprites of one panel: a sprite and label for each of four stats,
 * paired with "Dst" counterparts, plus cost and name labels. It has no logic; other code creates
 * and reads these fields.
 */
package xyj.game.square.pet;

import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

public class PetChuanChengLables {
	public TextLable txtLableJinBi;//消耗金币数量
	
	public Sprite spLableAt;//攻击成长图片
	public TextLable txtLableAt;//攻击成长数据

	public Sprite spLabledf;
	public TextLable txtLabledf;
	
	public Sprite spLabledx;
	public TextLable txtLabledx;
	
	public Sprite spLablelk;
	public TextLable txtLablelk;
	
	public Sprite spLableAtDst;//攻击成长结果图片
	public TextLable txtLableAtDst;//攻击成长结果数据

	public Sprite spLableDfDst;
	public TextLable txtLableDfDst;
	
	public Sprite spLableDxDst;
	public TextLable txtLableDxDst;
	
	public Sprite spLableLkDst;
	public TextLable txtLableLkDst;
	
	/**
	 * These arrays are not allocated here and stay null until assigned.
	 */
	public TextLable[] txtLableName;
	public TextLable[] txtLableNamedst;
	
	public Sprite spLableDagou;
	
	public TextLable txtLableXueXian;//领悟的血线
	
	public TextLable txtLableXueXian2;//领悟的几代的成长

}
