/*
 * Keeps one scene Layer for the battle's screen layers. getInstance builds and initialises it on
 * first use, and clean drops the static reference so the next call builds a new one.
 */
package game.battle.ui;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;

/**
 * A lazily created singleton layer holding the battle's screen layers (top UI, buttons, map
 * layers, dialogs) so that they take part in the scene and receive touches. Their owners update
 * and draw them, so this layer neither updates nor draws its children.
 */
public class ViewControll extends Layer {

	private static ViewControll instance;

	public static ViewControll getInstance() {
		if (instance == null) {
			instance = new ViewControll();
			// init runs once, right after construction and before the instance is handed out.
			instance.init();
		}
		return instance;
	}

	@Override
	public void visit(Graphics g) {
	}

	@Override
	public void updating(float dt) {
	}

	@Override
	public void clean() {
		super.clean();
		// After clean, the next battle builds a fresh layer.
		instance = null;
	}
}
