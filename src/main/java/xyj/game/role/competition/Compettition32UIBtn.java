/*
 * An empty Layer subclass. create and create_2 both construct one and call init before returning
 * it.
 */
package xyj.game.role.competition;

import com.qq.engine.scene.Layer;

public class Compettition32UIBtn extends Layer {
	
	public static Layer create() {
		return create_2();
	}

	public static Compettition32UIBtn create_2() {
		Compettition32UIBtn cr = new Compettition32UIBtn();
		cr.init();
		return cr;
	}
}
