/*
 * Background built from a UI editor layout. An inner layer drifts right on a timer and wraps at
 * the layout width. The outer layer follows the camera, with x scaled by speedx out of
 * MAX_SPEED_X.
 */
package xyj.game.square.square.layer;

import com.qq.engine.scene.Layer;

import xyj.window.uieditor.UIEditor;

/**
 * 背景，y轴上不动，x轴上左右移动
 * 
 */
public class SqLayer extends Layer {
	/* 视角速度 */
	private int speedx;
	/* 地图宽度 */
	private int width;
	/**
	 * Inner layer holding the editor content, so the auto drift and the camera offset apply to
	 * separate nodes.
	 */
	private Layer layer1;
	private static final int MAX_SPEED_X = 10;
	private float autoMoveSpeed;

	public static SqLayer create(int speedx, UIEditor ue, float speed) {
		SqLayer sl = new SqLayer();
		sl.init(speedx, ue, speed);
		return sl;
	}

	protected void init(int speedx, UIEditor ue, float speed) {
		super.init();
		width = ue.width;

		this.speedx = speedx;
		layer1 = Layer.create();
		layer1.addChild(ue);
		addChild(layer1);

		autoMoveSpeed = speed;
	}

	private float offx;
	private float time;

	@Override
	public void update(float dt) {
		super.update(dt);
		time += dt;
		// Each tick over 0.04 s adds one step of autoMoveSpeed, and any leftover time is
		// discarded.
		if (time > 0.04f) {
			time = 0;
			offx += autoMoveSpeed;
		}

		// Wraps only in the positive direction, for example width 800 and offx 805 give 5.
		if (offx > width)
			offx -= width;
		layer1.setPosition(offx, 0);
	}

	/**
	 * 跟随摄像机
	 * 
	 * @param offx
	 *            移动的量
	 * @param mapOffy
	 *            地图视角的y位置
	 */
	public void camera(float offx, float mapOffy) {
		// For example, speedx 5 gives a factor of 0.5, so an offset of 100 moves the layer 50.
		float x = (speedx * 1.0f / MAX_SPEED_X) * offx;
		setPosition(x, mapOffy);
	}
}
