/*
 * Animates a sprite's fill ratio toward a target over delaySecond seconds. setProgress computes a
 * per-second rate and arms the timer. update, called with the elapsed seconds, steps the ratio
 * until time runs out and then snaps it to the target.
 */
package xyj.window.control;

import com.qq.engine.scene.Sprite;

/**
 * 自定义进度条。具有动作效果，在一定时间内完成进度。
 */
public class ProgressBar {

	private boolean start;
	private float perProgress;

	private float delaySecond;// 单位秒
	private float time;

	private Sprite bar;

	private float progressLastOld;
	private float progressNew;
	private float progressOld;

	public static ProgressBar create(Sprite bar) {
		return create(bar, 0.3f, 0);
	}

	public static ProgressBar create(Sprite bar, float progress) {
		return create(bar, 0.3f, progress);
	}

	public static ProgressBar create(Sprite bar, float delaySecond,
			float progress) {
		ProgressBar pb = new ProgressBar();
		pb.init(bar, delaySecond, 0);
		return pb;
	}

	protected void init(Sprite bar, float delaySecond, float progress) {
		this.bar = bar;
		this.delaySecond = delaySecond;
		bar.setPerx(progress);
	}

	public void setProgress(float progressNew, float delaySecond) { // 0.0~1.0
		this.delaySecond = delaySecond;
		setProgress(progressNew);
	}

	public void setProgress(float progressNew) { // 0.0~1.0
		// Each animation starts from the previous target, not from the value shown. Example:
		// targets 0.2 then 0.6 over 0.3 s give a rate of (0.6 − 0.2) / 0.3 ≈ 1.33 per second.
		this.progressOld = this.progressLastOld;
		this.progressLastOld = progressNew;
		this.progressNew = progressNew;
		perProgress = (progressNew - progressOld) / delaySecond;
		time = delaySecond;
		start = true;
	}

	public void update(float dt) {
		if (start) {
			time -= dt;
			if (time > 0) {
				progressOld += perProgress * dt;
				bar.setPerx(progressOld);
			} else {
				// Snapping to the exact target removes any overshoot or shortfall from the last
				// frame's dt.
				bar.setPerx(progressNew);
				start = false;
			}
		}
	}
}
