/*
 * Holds an image together with a width value.
 */
package xyj.window.control;

import com.qq.engine.graphics.image.Image;

/** 图片上的数字和数字宽度 */
public class NumberImage {
	public Image img;
	public int width;

	public NumberImage(Image img, int width) {
		this.img = img;
		this.width = width;
	}
}
