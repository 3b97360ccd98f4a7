/*
 * Scroll layer sized to the camera viewport, with a touch area the size of the world. It forwards
 * scroll offsets to an attached ICamera instead of moving content itself. Out-of-bounds animation
 * is switched off.
 */
package xyj.game.square.square.camera;

import com.qq.engine.drawing.SizeF;

import xyj.window.control.scroll.ScrollLayer;

public class SquareCamera extends ScrollLayer {
	private ICamera camera;

	public static SquareCamera create(int cameraWidth, int cameraHeight,
			int worldWidth, int worldHeight) {
		SquareCamera sq = new SquareCamera();
		sq.init(cameraWidth, cameraHeight, worldWidth, worldHeight);
		return sq;
	}

	protected void init(int cameraWidth, int cameraHeight, int worldWidth,
			int worldHeight) {
		super.init(SizeF.create(cameraWidth, cameraHeight), 1);

		setTouchContentSize(SizeF.create(worldWidth, worldHeight));
		hasOutBoundsAnimi(false);
	}

	public void initScrollPosition(float x, float y) {
		// Writes the position straight into the scroll data rather than going through the
		// overridden scroll method below.
		mScrollData.scroll(x, y);
	}

	@Override
	public void scroll(float x, float y) {
		// Only the x offset is negated before forwarding. With no camera attached, scroll offsets
		// are dropped, and the base scroll is never run.
		if (camera != null)
			camera.move(-x, y);
	}

	public void setCamera(ICamera camera) {
		this.camera = camera;
	}

	public void setTouchScrollOff(int offx, int offy) {
		// Goes through the base scrollTo, so the resulting scroll offsets reach the camera through
		// the override above.
		scrollTo(offx, offy);
	}
}
