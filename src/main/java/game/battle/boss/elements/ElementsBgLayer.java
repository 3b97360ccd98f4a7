/*
 * Scene layer at z-order 20 that paints the background part of the shared Shapers after the base
 * Layer draw; create builds and initialises it in one call.
 */
package game.battle.boss.elements;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;

import game.battle.shape.Shapers;

public class ElementsBgLayer extends Layer {
	
	protected Shapers elements;
	
	public static ElementsBgLayer create(Shapers elements) { 
		ElementsBgLayer mbl = new ElementsBgLayer(); 
		mbl.init(elements);
		return mbl;
	}
 
	protected void init(Shapers elements) {
		super.init();
		this.setZOrder(20);
		this.elements = elements;
	} 
	
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		elements.drawBackground(g);
	} 
}
