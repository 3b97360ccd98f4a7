/*
 * Puts the ViewControll singleton into a scene with a counting layer under it. One touch, one
 * update and one draw are then sent through the scene. The touch must reach the layer, while
 * update and draw must not, since updating and drawing those layers is left to their owners.
 */
package game.battle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The battle's screen layers take touches through ViewControll while their owners update and draw
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewControllTest {

	/** A battle screen layer that counts what reaches it. */
	static class CountingLayer extends Layer {
		int touches, updates, draws;

		@Override
		public boolean onTouchBegan(int x, int y) {
			touches++;
			return true;
		}

		@Override
		public void update(float dt) {
			updates++;
		}

		@Override
		public void draw(Graphics g) {
			draws++;
		}
	}

	@Test
	public void layersTakeTouchesButAreLeftToTheirOwners() {
		Scene scene = Scene.create();
		scene.addChild(ViewControll.getInstance(), 1000);
		CountingLayer layer = new CountingLayer();
		layer.setTouchEnabled(true);
		ViewControll.getInstance().addChild(layer);
		scene.onEnter();

		// The layer's onTouchBegan returns true, so the scene reports the touch as taken.
		assertTrue(scene.touchBegan(100, 100));
		scene.update(0.05f);
		// The 16x16 bitmap only gives visit a surface to draw on.
		scene.visit(new Graphics(new Canvas(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888))));

		assertEquals(1, layer.touches);
		assertEquals(0, layer.updates);
		assertEquals(0, layer.draws);
		// The scene is cleaned only after the counts have been read.
		scene.clean();
	}
}
