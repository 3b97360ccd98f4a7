/*
 * Checks how a Scene routes touches and keys through layered nodes, how world rectangles follow
 * anchor, scale and parent, and what adding and removing nodes does. TouchLayer writes every call
 * it receives into one shared log, so the order in which layers are asked shows up as a single
 * string. Each test visits the scene once with draw before it sends touches or reads world
 * rectangles. Actions are stepped through the ActionManger singleton and node updates through
 * scene.update.
 */
package com.qq.engine.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.qq.engine.action.ActionManger;
import com.qq.engine.action.interval.MoveBy;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.events.Event;
import com.qq.engine.graphics.Graphics;

/**
 * Touch routing, keys, transforms and the life of nodes in a running scene.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {

	/** A layer that takes touches inside its box and writes what reaches it into a log. */
	static class TouchLayer extends Layer {
		/**
		 * Shared by every layer in a test, so calls from different layers interleave in the order
		 * they happen.
		 */
		final StringBuilder log;
		final String name;
		/**
		 * Returned by isInterruptOther, so a test can make a layer claim the gesture partway
		 * through.
		 */
		boolean claim;

		TouchLayer(StringBuilder log, String name, boolean swallows) {
			this.log = log;
			this.name = name;
			init();
			setContentSize(200, 200);
			setTouchEnabled(true);
			// A swallowing layer that takes a touch keeps the layers below it from being asked; a
			// non-swallowing one lets the touch go on to them.
			setSwallowsTouches(swallows);
		}

		@Override
		public boolean onTouchBegan(int x, int y) {
			log.append(name).append(" began,");
			// Every began is logged, even one that is refused. A layer takes the touch only when
			// the point is inside its 200x200 world box.
			return RectangleF.isIn(x, y, getWorldRect());
		}

		@Override
		public void onTouchMoved(int x, int y) {
			log.append(name).append(" moved,");
		}

		@Override
		public void onTouchEnded(int x, int y) {
			log.append(name).append(" ended,");
		}

		@Override
		public void onTouchInterrupted() {
			log.append(name).append(" interrupted,");
		}

		@Override
		public boolean isInterruptOther() {
			return claim;
		}
	}

	static class CountingNode extends Node {
		/**
		 * Counts scene.update calls that reach this node.
		 */
		int updates;

		@Override
		public void update(float dt) {
			updates++;
		}
	}

	private static void draw(Scene scene) {
		scene.visit(new Graphics(new Canvas(Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888))));
	}

	@Test
	public void touchGoesToTheTopMostVisibleTakerWhichKeepsIt() {
		StringBuilder log = new StringBuilder();
		Scene scene = Scene.create();
		TouchLayer bottom = new TouchLayer(log, "bottom", true);
		TouchLayer top = new TouchLayer(log, "top", true);
		// Top covers x 100..299 and was added last, so it lies above bottom where the two overlap.
		top.setPosition(100, 0);
		scene.addChild(bottom);
		scene.addChild(top);
		scene.onEnter();
		draw(scene);

		assertTrue(scene.touchBegan(150, 50));
		// The move at (20, 60) is outside top, yet top keeps the gesture it took.
		scene.touchMoved(20, 60);
		scene.touchEnded(20, 60);
		assertEquals("top began,top moved,top ended,", log.toString());

		log.setLength(0);
		// An invisible layer is skipped, so the touch falls through to bottom.
		top.setVisible(false);
		scene.touchBegan(150, 50);
		scene.touchEnded(150, 50);
		assertEquals("bottom began,bottom ended,", log.toString());

		log.setLength(0);
		// Bottom is asked and refuses the far point, so touchBegan returns false and no ended is
		// sent.
		assertFalse(scene.touchBegan(500, 500));
		scene.touchEnded(500, 500);
		assertEquals("bottom began,", log.toString());
	}

	@Test
	public void aTakerThatClaimsTheTouchInterruptsTheOthers() {
		StringBuilder log = new StringBuilder();
		Scene scene = Scene.create();
		TouchLayer screen = new TouchLayer(log, "screen", true);
		TouchLayer scroll = new TouchLayer(log, "scroll", false);
		TouchLayer button = new TouchLayer(log, "button", false);
		screen.addChild(scroll);
		scroll.addChild(button);
		scene.addChild(screen);
		scene.onEnter();
		draw(scene);

		// Children are asked before their parents, and the two that do not swallow let the touch
		// reach screen, so all three take it.
		scene.touchBegan(10, 10);
		scroll.claim = true;
		// Once scroll claims the gesture, the move still reaches everyone, then the others are
		// interrupted and only scroll gets ended.
		scene.touchMoved(10, 40);
		scene.touchEnded(10, 40);
		assertEquals("button began,scroll began,screen began,button moved,scroll moved,screen moved,"
				+ "button interrupted,screen interrupted,scroll ended,", log.toString());
	}

	@Test
	public void keysGoToTheTopMostKeyLayerThatTakesThem() {
		final StringBuilder log = new StringBuilder();
		Scene scene = Scene.create();
		Layer below = new Layer() {
			@Override
			public boolean onKeyUp(int keyCode) {
				log.append("below,");
				return true;
			}
		};
		Layer above = new Layer() {
			@Override
			public boolean onKeyUp(int keyCode) {
				log.append("above,");
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		};
		below.setKeyEnabled(true);
		above.setKeyEnabled(true);
		scene.addChild(below);
		scene.addChild(above);

		// Above was added last, so it is asked first and takes BACK.
		assertTrue(scene.keyUp(KeyEvent.KEYCODE_BACK));
		// Above refuses MENU, which then falls to below.
		assertTrue(scene.keyUp(KeyEvent.KEYCODE_MENU));
		above.setInterruptHandleEvent(true);
		below.setKeyEnabled(false);
		// Neither layer is asked now: above has its interrupt flag set and below is disabled, so
		// nothing takes the key and the log gains nothing.
		assertFalse(scene.keyUp(KeyEvent.KEYCODE_BACK));
		assertEquals("above,above,below,", log.toString());
	}

	@Test
	public void worldRectFollowsAnchorScaleAndParent() {
		Scene scene = Scene.create();
		Layer panel = Layer.create();
		Node centred = new Node();
		centred.setContentSize(40, 20);
		centred.setAnchor(Graphics.HCENTER | Graphics.VCENTER);
		centred.setScale(2, 2);
		centred.setPosition(100, 100);
		panel.addChild(centred);
		scene.addChild(panel);
		draw(scene);
		// 40x20 scaled by 2 is 80x40, centred on (100, 100), which gives a corner at (60, 80).
		assertRect(60, 80, 80, 40, centred.getWorldRect());

		panel.setPosition(10, 5);
		centred.setAnchorPointForPosition(true);
		draw(scene);
		// The position now places the unscaled box's corner; the scale still centres on the anchor.
		assertRect(90, 95, 80, 40, centred.getWorldRect());
	}

	/** A Layer given an anchor is placed by it, as TopChatMessagesView and the pop boxes expect. */
	@Test
	public void layerWithAnAnchorIsPlacedByIt() {
		Scene scene = Scene.create();
		Layer box = Layer.create();
		box.setAnchor(Graphics.HCENTER | Graphics.BOTTOM);
		box.setContentSize(760, 135);
		box.setPosition(570, 0);
		scene.addChild(box);
		draw(scene);
		// Bottom-centre at (570, 0) gives x = 570 - 760/2 = 190 and y = 0 - 135 = -135.
		assertRect(190, -135, 760, 135, box.getWorldRect());
	}

	/** A layer that only marks the event handled, as NewhandGuide does while no guide runs, lets it go on. */
	@Test
	public void aLayerThatMarksTheEventHandledLetsItGoOn() {
		StringBuilder log = new StringBuilder();
		Scene scene = Scene.create();
		scene.addChild(new TouchLayer(log, "bottom", true));
		scene.addChild(new Layer() {
			@Override
			public void handle(Event event) {
				event.handled(this);
			}
		});
		scene.onEnter();
		draw(scene);
		// The touch still reaches bottom and is taken, so only marking the event handled does not
		// stop it.
		assertTrue(scene.touchBegan(50, 50));
		assertEquals("bottom began,", log.toString());
	}

	/** A node that has a parent stays with it, as CreateRoleView's portraits in their widgets. */
	@Test
	public void aNodeAddedAgainStaysWithItsFirstParent() {
		Scene scene = Scene.create();
		Layer widget = Layer.create();
		widget.setPosition(300, 200);
		Layer portrait = Layer.create();
		portrait.setContentSize(10, 10);
		widget.addChild(portrait);
		scene.addChild(widget);
		scene.addChild(portrait);
		draw(scene);
		// The second addChild is ignored, so the portrait keeps its place at the widget's (300,
		// 200).
		assertEquals(1, scene.getChildrens().size());
		assertRect(300, 200, 10, 10, portrait.getWorldRect());
	}

	private static void assertRect(float x, float y, float w, float h, RectangleF r) {
		assertEquals(x, r.x, 0.01f);
		assertEquals(y, r.y, 0.01f);
		assertEquals(w, r.width, 0.01f);
		assertEquals(h, r.height, 0.01f);
	}

	@Test
	public void removingANodeStopsItsActionsAndItsChildrensUpdates() {
		Scene scene = Scene.create();
		Layer parent = Layer.create();
		CountingNode child = new CountingNode();
		Layer kept = Layer.create();
		parent.addChild(child);
		scene.addChild(parent);
		scene.addChild(kept);
		scene.onEnter();
		parent.runAction(MoveBy.create_2(1f, PointF.create(100, 0)));
		child.runAction(MoveBy.create_2(1f, PointF.create(0, 100)));
		kept.runAction(MoveBy.create_2(1f, PointF.create(100, 0)));

		// Half of each one-second move is done, and one scene update reached the child.
		ActionManger.getInstance().update(0.5f);
		scene.update(0.5f);
		assertEquals(1, child.updates);

		// removeSelf stops the actions of the node and its children and ends the child's updates.
		parent.removeSelf();
		ActionManger.getInstance().update(0.5f);
		scene.update(0.5f);
		assertEquals(1, child.updates);
		// Positions stay at the halfway mark, 50, because the stopped moves no longer advance.
		assertEquals(50, parent.getPositionX(), 0.01f);
		assertEquals(50, child.getPositionY(), 0.01f);
		assertFalse(child.isRunning);
		// With false the actions keep running, so after 1.5 s in all, kept reaches the move's end
		// at 100.
		kept.removeSelf(false);
		ActionManger.getInstance().update(0.5f);
		assertEquals(100, kept.getPositionX(), 0.01f);
	}
}
