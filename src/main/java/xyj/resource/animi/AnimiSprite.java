/*
 * Plays a frame animation from an AnimiInfo as a layer: setting the info builds one child
 * AnimiFrame per frame, and renderFrame shows only the child whose index the current action's
 * frame list gives. While started and visible, each update counts a tick, and after duration ticks
 * the sprite moves to the next frame of the current action, wrapping when looping and holding on
 * the last frame otherwise.
 */
package xyj.resource.animi;

import com.qq.engine.scene.Layer;
import com.qq.engine.utils.Debug;

public class AnimiSprite extends Layer {

	private AnimiInfo animiInfo;

	private boolean started;
	private int currentAction;
	private int currentFrame;
	/**
	 * Ticks spent on the current frame; reset to 0 when the frame advances or the action changes.
	 */
	private int durationDick;
	private int duration;
	private boolean loop;
	private AnimiFrame[] animiFrames;

	public static AnimiSprite create(AnimiInfo animiInfo) {
		AnimiSprite aniSp = new AnimiSprite();
		aniSp.init(animiInfo);
		return aniSp;
	}

	protected void init(AnimiInfo animiInfo) {
		super.init();
		// A duration of 1 advances a frame every update; the sprite stays hidden until start.
		this.duration = 1;
		setVisible(false);
		setAnimiInfo(animiInfo);
	}

	public void start(boolean loop) {
		started = true;
		currentFrame = 0;
		durationDick = 0;
		setLoop(loop);
		setVisible(true);
		renderFrame(getFrameIndex(currentAction, currentFrame));
	}

	public void start() {
		start(true);
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public int getCurrentAction() {
		return currentAction;
	}

	/**
	 * Does not redraw; with duration 1 the next update already moves to frame 1, so frame 0 of the
	 * new action shows only through start or draw.
	 */
	public void setCurrentAction(int currentAction) {
		this.currentAction = currentAction;
		currentFrame = 0;
		durationDick = 0;
	}

	public int getCurrentFrame() {
		return currentFrame;
	}

	public int getDurationDick() {
		return durationDick;
	}

	public int getCurrentFrameCount() {
		return animiInfo.actionFrameID[currentAction].length;
	}

	public void setCurrentFrame(int currentFrame) {
		this.currentFrame = currentFrame;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void updateAnimiInfo(AnimiInfo animiinfo) {
		updateAnimiInfo(animiinfo, true);
	}

	public void updateAnimiInfo(AnimiInfo animiinfo, boolean cleanAnimiInfo) {
		if (cleanAnimiInfo && animiInfo != null) {
			animiInfo.recycle();
		}
		this.animiInfo = animiinfo;
		setAnimiInfo(animiinfo);
	}

	private void removeFrames() {
		if (animiFrames != null) {
			for (int i = 0; i < animiFrames.length; i++) {
				if (animiFrames[i] != null) {
					animiFrames[i].removeSelf();
				}
			}
			animiFrames = null;
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		if (started && visible) {
			nextFrame();
		}
	}

	/**
	 * An index outside the frame array hides every child.
	 */
	protected void renderFrame(int frameIndex) {
		for (int i = 0; i < animiFrames.length; i++) {
			if (i == frameIndex) {
				animiFrames[i].setVisible(true);
			} else {
				animiFrames[i].setVisible(false);
			}
		}
	}

	public int getFrameIndex(int currentAction, int currentFrame) {
		if (currentAction < 0 || currentFrame < 0
				|| currentAction >= animiInfo.actionFrameID.length
				|| currentFrame >= animiInfo.actionFrameID[currentAction].length) {
			Debug.e("AnimiInfo.getFrameIndex: action = " + currentAction
					+ ", frame = " + currentFrame, ", key = ", animiInfo.key);
		}
		int frameIndex = animiInfo.actionFrameID[currentAction][currentFrame];
		return frameIndex;
	}

	public AnimiInfo getAnimiInfo() {
		return animiInfo;
	}

	/**
	 * A null info is only logged and leaves the sprite without frames.
	 */
	private void setAnimiInfo(AnimiInfo animiInfo) {
		this.animiInfo = animiInfo;
		if (animiFrames != null) {
			removeFrames();
		}
		if (animiInfo == null) {
			Debug.e("AnimiSprite setAnimiInfo  error  animiInfo == null");
		} else {
			animiFrames = new AnimiFrame[animiInfo.frameCount];
			for (int i = 0; i < animiFrames.length; i++) {
				animiFrames[i] = AnimiFrame.create(animiInfo.animiModules[i]);
				animiFrames[i].setVisible(i == 0);
				addChild(animiFrames[i]);
			}
		}
	}

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public boolean isLastFrame() {
		return durationDick + 1 >= duration
				&& currentFrame + 1 >= getCurrentFrameCount();
	}

	public AnimiSprite getCopy() {
		return this;
	}

	/**
	 * Example with duration 2 and 3 frames, at frame 2 with tick 1: the tick becomes 2; looping
	 * wraps to (2+1)%3 = 0, while non-looping steps the tick back to 1 and keeps the last frame,
	 * which isLastFrame then reports.
	 */
	public void nextFrame() {
		durationDick++;
		if (durationDick >= duration) {
			if (loop) {
				currentFrame = (currentFrame + 1)
						% animiInfo.getActionFrameCount(currentAction);
				durationDick = 0;
			} else {
				if (currentFrame + 1 < animiInfo
						.getActionFrameCount(currentAction)) {
					currentFrame++;
					durationDick = 0;
				} else {
					if (durationDick >= duration) {
						durationDick--;
					}
				}
			}
		}
		renderFrame(getFrameIndex(currentAction, currentFrame));
	}

	public void draw(int action, int frameIndex) {
		renderFrame(getFrameIndex(action, frameIndex));
	}

	@Override
	public void clean() {
		// The info is recycled here only if it reports being cleaned by the sprite.
		if (animiInfo != null && animiInfo.isCleanByAnimiSprite()) {
			animiInfo.recycle();
			animiInfo = null;
		}
		super.clean();
	}
}
