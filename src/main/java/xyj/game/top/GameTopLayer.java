/*
 * Scene layer built through its factories, which call init so the base Layer setup runs before
 * touchEnable is set true.
 */
package xyj.game.top;

import com.qq.engine.scene.Layer;

public class GameTopLayer extends Layer {
	
	protected boolean touchEnable;
	

	/**
	 * Returns the object built by create_2, typed only as the base Layer.
	 */
	public static Layer create() {
		return create_2();
	}
	
	public static GameTopLayer create_2(){
		GameTopLayer gtl = new GameTopLayer();
		gtl.init();
		return gtl;
	}

	protected void init() {
		super.init();
		touchEnable = true;
	}

	
}
