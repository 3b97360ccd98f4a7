/*
 * A scene layer that registers with the shared HeroData when constructed and removes itself in
 * clean, receiving hero property updates in between.
 */
package xyj.game.hero;

import com.qq.engine.scene.Layer;

import xyj.data.role.HeroData;
import xyj.data.role.IHeroDelegate;

public class HeroDelegateLayer extends Layer implements IHeroDelegate {
	
	public HeroDelegateLayer() {
		HeroData.getInstance().addDelegate(this);
	}
	

	@Override
	public void heroPropertyUpdata(int propertyType) {

	}
	
	@Override
	public void clean() {
		super.clean();
		HeroData.getInstance().removeDelegate(this);
	}
}
