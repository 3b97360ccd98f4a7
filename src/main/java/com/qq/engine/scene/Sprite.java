/*
 * The factories call init and then initWithImage, which stores the image and region and takes its
 * size as the content size. Each draw works out the shown part of the region from perx and pery
 * and passes it, scaled to texture pixels, to updateVertices. It then draws under the node's world
 * matrix and restores the previous matrix. The gray version of the image is used when isGray is
 * set.
 */
package com.qq.engine.scene;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;

/**
 * A node that draws a region of an image (the whole image, or a SpriteFrame), anchored at its
 * centre unless set otherwise. perx and pery show a part of the region, as a progress bar does.
 */
public class Sprite extends Node {
	protected Image image;
	/** The region of the image in image pixels. */
	protected RectangleF rect;
	/** The part of the width shown: 1 all, 0.3 the left 30%, -0.3 the right 30%. */
	protected float perx = 1f;
	/** The part of the height shown: 1 all, 0.3 the top 30%, -0.3 the bottom 30%. */
	protected float pery = 1f;

	/** What updateVertices set: source origin, drawn size in texture pixels, offset in the node. */
	private float vertexSx, vertexSy, vertexWidth, vertexHeight, vertexOffx, vertexOffy;

	public Sprite() {
		// An anchor of (0.5, 0.5) makes the node's position the centre of the region.
		setAnchorPoint(0.5f, 0.5f);
	}

	public static Sprite create(Image image) {
		Sprite sprite = new Sprite();
		sprite.init();
		sprite.initWithImage(image);
		return sprite;
	}

	public static Sprite create(SpriteFrame frame) {
		Sprite sprite = new Sprite();
		// Uses the protected init overload, which runs Node.init before storing the frame's image
		// and region.
		sprite.init(frame.image, frame.rect);
		return sprite;
	}

	public static Sprite create(Image image, RectangleF rect) {
		Sprite sprite = new Sprite();
		sprite.init(image, rect);
		return sprite;
	}

	protected void init(Image image, RectangleF rect) {
		super.init();
		initWithImage(image, rect);
	}

	public void initWithImage(Image image) {
		// A null image gets a default RectangleF instead of a size read from it; draw then returns
		// early because image is null.
		initWithImage(image, image == null ? new RectangleF() : new RectangleF(0, 0, image.getWidth(), image.getHeight()));
	}

	/**
	 * Shows the region of the image, and takes its size as the content size.
	 */
	public void initWithImage(Image image, RectangleF rect) {
		this.image = image;
		this.rect = rect;
		setContentSize(rect.width, rect.height);
	}

	public void setPerx(float perx) {
		// Clamped to [-1, 1]: 1.5 becomes 1, and -2 becomes -1.
		this.perx = Math.max(-1f, Math.min(1f, perx));
	}

	public void setPery(float pery) {
		this.pery = Math.max(-1f, Math.min(1f, pery));
	}

	public void setPerXY(float perx, float pery) {
		setPerx(perx);
		setPery(pery);
	}

	/**
	 * Sets the quad to draw: the source origin (sx, sy) in image pixels, the drawn size in texture
	 * pixels and its offset in the node.
	 */
	protected void updateVertices(Image img, float sx, float sy, float width, float height, float offx, float offy) {
		vertexSx = sx;
		vertexSy = sy;
		vertexWidth = width;
		vertexHeight = height;
		vertexOffx = offx;
		vertexOffy = offy;
	}

	@Override
	public void draw(Graphics g) {
		// There is nothing to draw without an image, or when either side's share is zero.
		if (image == null || perx == 0 || pery == 0) {
			return;
		}
		Image img = isGray ? image.getGrayImage() : image;
		float sw = rect.width * Math.abs(perx);
		float sh = rect.height * Math.abs(pery);
		// A negative share keeps the far side. With rect.width 100 and perx -0.3, sw is 30 and
		// offx is 70, so the source starts at rect.x + 70 and the quad sits 70 units into the
		// node.
		float offx = perx < 0 ? rect.width - sw : 0;
		float offy = pery < 0 ? rect.height - sh : 0;
		// The size is multiplied by the texture scale for updateVertices and divided again at
		// drawFillImage, so the drawn size stays sw by sh. For example, scale 2 and sw 30 give
		// vertexWidth 60 and a drawn width of 30.
		float scale = img.getTexture().scale;
		updateVertices(img, rect.x + offx, rect.y + offy, sw * scale, sh * scale, offx, offy);
		// Saving and restoring the caller's matrix keeps this node's world matrix from reaching
		// whatever is drawn after it.
		pushMatrix(g.matrix);
		g.matrix.set(worldMatrix);
		if (color != null) {
			// The colour multiplies into the graphics colour rather than replacing it.
			g.color.mul(color);
		}
		g.drawFillImage(img, vertexOffx, vertexOffy, vertexWidth / scale, vertexHeight / scale, vertexSx, vertexSy, sw, sh);
		popMatrix(g.matrix);
	}
}
