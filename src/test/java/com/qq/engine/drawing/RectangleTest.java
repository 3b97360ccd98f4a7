/*
 * Checks edge rules for point-in-rectangle tests, both for integer and float rectangles and for
 * TouchRect's enlarged press area. A rectangle includes its left and top edges and excludes its
 * right and bottom ones.
 */
package com.qq.engine.drawing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import game.battle.utils.TouchRect;

/**
 * Containment as the game's touch areas rest on it: a rectangle holds its left and top
 * edges and stops just before its right and bottom ones.
 */
public class RectangleTest {

	@Test
	public void touchRectTakesPressesInsideItsAmplifiedArea() {
		// 40x20 at (100, 50), amplified 1.5: the touch area is 60x30 at (90, 45).
		TouchRect touchRect = new TouchRect(100, 50, 40, 20, 1.5f);

		// x = 89 is one pixel left of the touch area, which starts at 90.
		assertFalse(touchRect.pointerPressed(89, 60));
		assertTrue(touchRect.pointerPressed(90, 45));
		assertTrue(touchRect.isSelected());
		// x = 150 is 90 + 60, the first column outside, so dragging there deselects.
		touchRect.pointerDragged(150, 60);
		assertFalse(touchRect.isSelected());
		// (149, 74) is the last pixel inside, since the area ends before x = 150 and y = 75.
		touchRect.pointerDragged(149, 74);
		assertTrue(touchRect.isSelected());
	}

	@Test
	public void rightAndBottomEdgesAreOutside() {
		Rectangle rect = new Rectangle(10, 20, 30, 40);

		// The rectangle covers x 10..39 and y 20..59, so (39, 59) is the last pixel inside.
		assertTrue(Rectangle.isIn(39, 59, rect));
		assertFalse(Rectangle.isIn(40, 30, rect));
		assertFalse(Rectangle.isIn(15, 60, rect));
		assertFalse(Rectangle.isIn(9, 30, rect));
		assertFalse(Rectangle.isIn(15, 19, rect));
	}

	@Test
	public void floatRectangleHoldsFractionsBeforeItsFarEdge() {
		RectangleF rect = new RectangleF(0.5f, 0.5f, 10, 5);

		assertTrue(RectangleF.isIn(PointF.create(10.4f, 5.4f), rect));
		assertFalse(RectangleF.isIn(10.5f, 1, rect));
		assertFalse(RectangleF.isIn(1, 5.5f, rect));
		// 0.4 is left of the 0.5 edge, while 10.4 and 5.4 above fall just before 10.5 and 5.5.
		assertFalse(RectangleF.isIn(0.4f, 1, rect));
	}

	@Test
	public void emptyRectangleHoldsNothing() {
		// With a zero width or height, not even the shared corner point (5, 5) counts as inside.
		assertFalse(Rectangle.isIn(5, 5, 5, 5, 0, 10));
		assertFalse(RectangleF.isIn(5, 5, 5, 5, 10, 0));
	}
}
