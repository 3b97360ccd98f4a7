/*
 * Scene layer at z-order 50, the highest of these layers, that draws the shared Shapers after the
 * base Layer draw; create builds and initialises it in one call.
 */
package game.battle.boss.elements;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;

import game.battle.shape.Shapers;

public class ElementsFrontLayer extends Layer {
	
	protected Shapers elements;
	
	public static ElementsFrontLayer create(Shapers elements) { 
		ElementsFrontLayer mbl = new ElementsFrontLayer(); 
		mbl.init(elements);
		return mbl;
	}
 
	protected void init(Shapers elements) {
		super.init();
		this.setZOrder(50);
		this.elements = elements;
	} 
	
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		elements.draw(g);
	} 
}
