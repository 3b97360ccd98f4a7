/*
 * Lazily created singleton layer that starts hidden and is cleared in clean. visit only refreshes
 * its transforms and does not call the superclass, and update and updating do nothing. toScreen
 * places the layer at the negated map offset, so an offset of (120, 40) gives a position of (-120,
 * -40).
 */
package game.battle.ui;

import com.qq.engine.events.Event;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;

public class MapUpdateView extends Layer {

	private static MapUpdateView instance;

	public static MapUpdateView getInstance() {
		if (instance == null) {
			instance = new MapUpdateView();
			instance.init();
		}
		return instance;
	}

	@Override
	protected void init() {
		super.init();
		this.setVisible(false);
	}

	@Override
	public void visit(Graphics g) {
		// The local transform is rebuilt only when this layer changed, while the world transform
		// is rebuilt when it or its parent changed. Clearing the flags skips the work on later
		// frames until something changes again.
		if (this.changeTrans || this.parentChangeTrans) {
			if (this.changeTrans) {
				this.changeTrans = false;
				this.transformSelf();
			}
			this.transformToWorld();
			this.parentChangeTrans = false;
		}
	}

	@Override
	public void onEnter() {
		super.onEnter();

	}

	@Override
	public void onExit() {
		super.onExit();

	}

	@Override
	public void update(float dt) {

	}

	public void toScreen(int mapoffx, int mapoffy) {

		this.setPosition(-mapoffx, -mapoffy);
	}

	@Override
	public void updating(float dt) {

	}

	@Override
	public void clean() {
		super.clean();
		instance = null;
	}

	@Override
	public void handle(Event event) {
		super.handle(event);
	}
}
