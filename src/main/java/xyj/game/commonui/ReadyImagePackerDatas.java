/*
 * Registers packed-image layout data for a fixed set of atlases. For each base path, the loader of
 * the ".png" texture is paired with the stream of the matching ".json" file.
 */
package xyj.game.commonui;

import com.qq.engine.graphics.image.ImagePackerData;

import loader.glloader.GLResourceLoader;

import xyj.resource.ImagesUtil;
import xyj.resource.ResLoader;

public class ReadyImagePackerDatas {

	public static void load() {
		addImagePackerDatas("images/bag/bag");
		addImagePackerDatas("images/rank/rank");
		addImagePackerDatas("images/battle/battle_bg");
		addImagePackerDatas("images/denglu/denglu");
		addImagePackerDatas("images/denglu/zhuce");
		addImagePackerDatas("images/mall/mall");
		addImagePackerDatas("images/smithy/smithy");
	}

	protected static void addImagePackerDatas(String path) {
		// The texture loader's key links the layout data to its image. For example,
		// "images/bag/bag" joins bag.png with the stream of bag.json.
		GLResourceLoader loader = ImagesUtil.getResourceLoader(0, path + ".png");
		ImagePackerData.create(loader.key, ResLoader.getResourceAsStream(path+".json", (byte)0));
	}

}
