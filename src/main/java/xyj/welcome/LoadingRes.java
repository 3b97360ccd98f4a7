/*
 * Holds a single image of the loading caption, rendered from text with a size 27 font through its
 * own GL loader manager; load() must run before getInstance() returns anything but null, and each
 * call to load() replaces the instance.
 */
package xyj.welcome;

import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.text.TextLoader;
import com.qq.engine.graphics.text.TextTextureData;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.ImagesUtil;

public class LoadingRes extends CommonRes {
	public Image imgText;
	private static LoadingRes instance;
	public static LoadingRes getInstance() {
		return instance;
	}

	public static void load() {
		instance = new LoadingRes();
	}

	private LoadingRes() {
		super(new GLImageLoaderManager());
		TextTextureData data = new TextTextureData(); 
		GFont font=GFont.create(27,16777215);
		data.init("疯狂加载中...", font.getSize(), font.getColor(), font.isBold(), 16777215, (byte) 0);
		imgText=ImagesUtil.createImage(loaderManager, new TextLoader(data));
	}
}
