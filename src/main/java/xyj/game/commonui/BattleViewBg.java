/*
 * Battle background layer: one sprite of CommonImages.imgBattleBg1, centred in the layer and
 * scaled up by a quarter.
 */
package xyj.game.commonui;

import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;

import xyj.game.commonui.res.CommonImages;

public class BattleViewBg extends Layer {

	public static Layer create(){
		return create_2();
	}
	
	public static BattleViewBg create_2(){
		BattleViewBg bv = new BattleViewBg();
		bv.init();
		return bv;
	}
	
	@Override
	protected void init() {
		super.init();
		
		Sprite bg = Sprite.create(CommonImages.imgBattleBg1);
		bg.setPosition(size.width/2, size.height/2);
		// The scale is applied around the centred position, so the enlarged image spreads evenly
		// past every edge of the layer.
		bg.setScale(1.25f, 1.25f);
		addChild(bg);
		
	}
	
}
