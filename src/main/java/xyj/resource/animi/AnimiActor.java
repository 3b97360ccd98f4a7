/*
 * Plays a frame animation described by an AnimiInfo, where actions are lists of frame indices and
 * each frame becomes an AnimiFrame layer under the actor's Layer. Frames are built only once
 * AnimiInfo reports that every module has its image, which also sets animiLoadOk so next() starts
 * advancing. next() counts ticks in durationDick and moves on after duration ticks. All draw
 * overloads end in drawFrame, which pushes this actor's scale, gray state, alpha and rotation onto
 * the shared frame, draws it, then resets it.
 */
package xyj.resource.animi;

import com.qq.engine.action.ActionManger;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

public class AnimiActor {

	protected AnimiFrame[] animiFrames;

	public Layer layer;

	protected AnimiInfo animiInfo;

	/** 当前帧组号 */
	protected int currentAction;

	/** 当前帧组内部帧 */
	protected int currentFrame;

	/** 每帧持续时间 */
	protected int duration;

	/**
	 * Ticks already spent on the current frame; reset to 0 whenever the frame or action changes.
	 */
	protected int durationDick;

	private boolean gray;

	protected boolean animiLoadOk;

	private float scale;

	/**
	 * Pixel offsets handed to every AnimiFrame when frames are built.
	 */
	protected int frameOffx, frameOffy;

	public static AnimiActor create(AnimiInfo animiInfo) {
		return create(animiInfo, null);
	}

	public static AnimiActor create(AnimiInfo animiInfo, ImagePacker img) {
		return create(animiInfo, img, 0, 0);
	}

	public static AnimiActor create(AnimiInfo animiInfo, ImagePacker img, int offx, int offy) {
		AnimiActor actor = new AnimiActor();
		actor.animiInfo = animiInfo;
		// Scale must be set here because the field defaults to 0, and drawFrame applies it to
		// every frame.
		actor.setScale(1.0f);
		actor.init(img, offx, offy);
		return actor;
	}

	protected void init(ImagePacker img, int offx, int offy) {
		this.frameOffx = offx;
		this.frameOffy = offy;
		// The layer is entered and transformed once, then removed from ActionManger;
		// initAnimiFrame removes each frame and its children the same way.
		layer = Layer.create();
		layer.onEnter();
		layer.transformSelf();
		layer.transformToWorld();
		ActionManger.getInstance().remove(layer);
		setImage(img);
		// 没有传入图片时，用动画信息中已有的图片初始化帧
		if (img == null) {
			initAnimiFrame();
		}
	}

	public AnimiActor getCopy() {
		// create builds a fresh layer, but the lines below replace it and the frames with this
		// actor's, so copy and original share them; action, frame, scale and gray start at 0, 0,
		// 1.0 and false, and animiLoadOk comes from the copy's own init.
		AnimiActor copy = AnimiActor.create(animiInfo);

		copy.duration = this.duration;
		copy.animiFrames = this.animiFrames;
		copy.layer = this.layer;
		copy.frameOffx = frameOffx;
		copy.frameOffy = frameOffy;
		return copy;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}

	protected boolean checkImageLoadOk() {
		return animiInfo.isLoadFinsih();
	}

	public void nextFrame() {
		next(true);
	}
	
	public void next(boolean loop){
		if (!animiLoadOk)
			return;
		// With duration 3, the third call brings the count to 3 and advances, so each frame lasts
		// three calls; looping with 4 frames, frame 3 wraps to 0. With duration 0, every call
		// advances.
		durationDick++;
		if (durationDick >= duration) {
			if (loop) {
				currentFrame = (currentFrame + 1) % getCurrentFrameCount();
				durationDick = 0;
			} else if (currentFrame + 1 < getCurrentFrameCount()) {
				currentFrame = currentFrame + 1;
				durationDick = 0;
			} else {
				// At the last frame without looping, the count is held at duration-1, so the frame
				// stays put and isLast keeps returning true.
				if (durationDick >= duration)
					durationDick--;
			}
		}
	}

	public int getCurrentFrameCount() {
		int framecount = animiInfo.getActionFrameCount(currentAction);
		return framecount;
	}

	public boolean isLast() {
		// True on the final tick of the last frame, e.g. duration 3 and 4 frames: frame 3 with
		// durationDick 2.
		return (durationDick + 1 >= duration) && (currentFrame + 1 >= getCurrentFrameCount());
	}

	public int getCurrentActionIndex() {
		return currentAction;
	}

	public void setCurrentAction(int currentAction) {
		this.currentAction = currentAction;
		currentFrame = 0;
		durationDick = 0;
	}

	public int getCurrentFrame() {
		return currentFrame;
	}

	public void setCurrentFrame(int currentFrame) {
		this.currentFrame = currentFrame;
		durationDick = 0;
	}

	public int getFrameIndex() {
		return getFrameIndex(currentAction, currentFrame);
	}

	public int getFrameIndex(int currentAction, int currentFrame) {
		if (currentAction < 0 || currentFrame < 0 || currentAction >= animiInfo.actionFrameID.length ||
			currentFrame >= animiInfo.actionFrameID[currentAction].length ) {
			Debug.e("AnimiInfo.getFrameIndex: action = " + currentAction + ", frame = " + currentFrame,", name = ",animiInfo.name);
		}
		int frameIndex = animiInfo.actionFrameID[currentAction][currentFrame];
		return frameIndex;
	}

	/**
	 * 绘制
	 * 
	 * @param g
	 * @param x
	 * @param y
	 */
	public void draw(Graphics g, int x, int y, int alpha) {
		draw(g, x, y, false, 0, alpha);
	}
	
	/**
	 *  绘制
	 * @param g
	 * @param x
	 * @param y
	 * @param mirror
	 */
	public void draw(Graphics g, int x, int y, boolean mirror) {
		draw(g, x, y, mirror, 0);
	}
	
	/**
	 * 绘制
	 * @param g
	 * @param x
	 * @param y
	 * @param action
	 * @param frame
	 */
	public void draw(Graphics g, int x, int y, int action, int frame) {
		draw(g, x, y, action, frame, 255);
	}

	/**
	 * 绘制
	 * @param g
	 * @param x
	 * @param y
	 * @param action
	 * @param frame 
	 */
	public void draw(Graphics g, int x, int y, int action, int frame,int alpha) {
		drawFrame(g, action, frame, x, y, false, 0,alpha);
	}

	/**
	 * 绘制
	 * @param g
	 * @param x
	 * @param y
	 * @param rotation
	 * @param alpha
	 */
	public void draw(Graphics g, int x, int y, boolean mirror, int rotation,int alpha) {
		drawFrame(g, currentAction, currentFrame, x, y, mirror, rotation,alpha);
	}
	
	/**
	 * 绘制
	 * @param g
	 * @param x
	 * @param y
	 * @param rotation
	 */
	public void draw(Graphics g, int x, int y, boolean mirror, int rotation) {
		draw(g, x, y, mirror, rotation, 255);
	}

	public void drawFrame(Graphics g, int frameindex, int x, int y, boolean mirror, int rotation, int alpha) {
		drawFrame(g, currentAction, frameindex, x, y, mirror, rotation, alpha);
	}
	
	/**
	 * 根据帧组与帧的索引指定绘制某一帧
	 * @param g
	 * @param actionindex 哪个帧组
	 * @param frameindex 帧组内哪一帧
	 * @param x 
	 * @param y
	 */
	public void drawFrame(Graphics g, int actionindex, int frameindex, int x, int y, boolean mirror, int rotation,int alpha) {
		// Frame objects are reused across calls and shared with copies, so each per-draw setting
		// is applied here and undone after visit.
		AnimiFrame af = animiFrames[getFrameIndex(actionindex, frameindex)];
		af.setPosition(x, y);
		af.setRotation(rotation);
		af.setAlpha(alpha);
		af.setScale(scale,scale);
		boolean oldGray = af.isGray();
		if (oldGray != gray) {
			af.setGray(gray);
		}
		if (mirror) {
			af.mirrorLR();
		}
		af.visit(g);
		// Rotation, scale, gray and alpha are put back so the frame is left in its base state for
		// the next caller.
		af.setRotation(0.0f);
		af.setScale(scale,scale);
		if (oldGray != gray) {
			af.setGray(oldGray);
		}
		af.setAlpha(255);
	}
	
	/**
	 * 在指定位置绘制当前帧
	 * @param g 
	 * @param x x坐标
	 * @param y y坐标
	 */
	public void draw(Graphics g, int x, int y) {
		draw(g, x, y, false, 0);
	}

	public void setImage(ImagePacker img) {
		// A null packer leaves the images and frames as they are.
		if (img != null) {
			setImages(new ImagePacker[] { img });
		}
	}

	public void setImages(ImagePacker[] imgs) {
		animiInfo.initImagePackers(imgs);
		initAnimiFrame();
	}

	protected void initAnimiFrame() {
		if (checkImageLoadOk()) {
			// Clears frames from an earlier build so rebuilding does not stack old frames under
			// the layer.
			layer.removeAll();
			animiFrames = new AnimiFrame[animiInfo.frameCount];
			for (int i = 0; i < animiFrames.length; i++) {
				// Frame i is built from animiModules[i], so this array is indexed by the frame ids
				// that getFrameIndex returns.
				animiFrames[i] = AnimiFrame.create(animiInfo.animiModules[i], frameOffx, frameOffy);
				layer.addChild(animiFrames[i]);
				ActionManger.getInstance().remove(animiFrames[i]);
				ArrayList<Node> children = animiFrames[i].getChildrens();
				if (children != null) {
					for (Node node : children) {
						ActionManger.getInstance().remove(node);
					}
				}
			}
			// If images are not all bound, no frames are built and animiLoadOk stays false, so
			// next() does nothing.
			animiLoadOk = true;
		}
	}

	public int getDurationDick() {
		return durationDick;
	}

	public AnimiInfo getAnimiInfo() {
		return animiInfo;
	}

	public void setAnimiInfo(AnimiInfo animiInfo) {
		this.animiInfo = animiInfo;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public boolean isGray() {
		return gray;
	}

	public void setGray(boolean gray) {
		this.gray = gray;
	}
}
