/*
 * An inline image taking one character slot of fixed width. init loads the image from imgPath,
 * draw paints it centered in the tag's box (the gray version when gray is set), and createNode
 * wraps it in a sprite. copyNew copies only the path and size, so a copy needs init before
 * drawing.
 */
package xyj.utils.styles;

import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;

import xyj.resource.ImagesUtil;

public class ImageTag extends Tag {

	public Image img;
	public String imgPath;
	public int width;
	public int height;

	@Override
	public Tag copyNew() {
		ImageTag pn = new ImageTag();
		pn.imgPath = imgPath;
		pn.width = width;
		pn.height = height;
		return pn;
	}

	@Override
	public void init() {
		img = ImagesUtil.createImage(imgPath);
	}

	@Override
	public int getCharWidth(int i,GFont f) {
		return width;
	}

	@Override
	public int getLength(GFont f) {
		return width;
	}

	@Override
	public Node createNode(int lh) {
		Sprite sp = Sprite.create(img);
		sp.setPosition(width / 2, height / 2);
		return sp;
	}

	@Override
	void draw(Graphics g, int x, int y, int defaultcolor, int lineWidth) {
		Image drawImage = img;
		if (gray) {
			drawImage = img.getGrayImage();
			drawImage.checkLoadDone();// 检查灰度图是否加载完成，未完成则用原图
			if (!drawImage.isLoadDone()) {
				drawImage = img;
			}
		}
		g.drawImage(drawImage, x + width / 2, y + height / 2, 96);
	}

	@Override
	void drawInCount(Graphics g, int x, int y, int defaultcolor, int lineWidth,
			int index, int count) {
		// The image counts as one character, so counted drawing draws it whole whatever the index
		// and count.
		draw(g, x, y, defaultcolor, lineWidth);
	}

	@Override
	public int getCharCount() {
		return 1;
	}

	@Override
	public void clean() {
		super.clean();
		if (img != null) {
			img.recycle();
			img = null;
		}
	}
}
