/*
 * Layer that draws a role's level as a number label. The digit image set is chosen by tens of
 * level, and calling initLevel again replaces the earlier label.
 */
package xyj.game.commonui;

import com.qq.engine.drawing.PointF;
import com.qq.engine.scene.Layer;

import xyj.game.commonui.res.CommonImages;
import xyj.window.control.lable.NumbersLable;

/**
 * 角色等级
 */
public class RoleLevelLable extends Layer {
	private static final byte TAG_BG=10;
	private static final byte TAG_NUM=20;
	
	public static RoleLevelLable create(int level){
		RoleLevelLable rl = new RoleLevelLable();
		rl.init(level);
		return rl;
	}
	
	protected void init(int level){
		super.init();
		initLevel(level);
	}
	
	public void initLevel(int level){
		// Each band of ten levels uses its own digit images, capped at set 5. For example, level
		// 37 uses set 3, while levels 50 and 80 both use set 5.
		int index = level/10;
		
		if(index>5){
			index = 5;
		}
		
		// Removing the old children by tag first lets initLevel be called again for a new level
		// without stacking labels.
		removeChildByTag(TAG_BG);
		removeChildByTag(TAG_NUM);
		
		NumbersLable nl = NumbersLable.create(CommonImages.getInstance().imgLevelNums[index], level, 1, PointF.zeroPoint(), CommonImages.levelNumW);
		nl.setAnchor(68);
		// The label is drawn 12 units above the layer's origin, not centred on it.
		nl.setPosition(0, -12);
		nl.setTag(TAG_NUM);
		addChild(nl);
	}
}
