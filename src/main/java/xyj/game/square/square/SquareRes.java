/*
 * Holds the city square's images in static fields. load fills them through the shared loader
 * manager, SquareBuilding and SquareView read them during init, and clean drops the references.
 * The building array is sized from SquareBuilding.BUILDING_SPEED_X, so the fifteen create calls
 * must match that length and its layer order.
 */
package xyj.game.square.square;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.resource.ImagesUtil;
import xyj.window.uieditor.UEImagePacker;

public class SquareRes {
	public static Image imgSquareBg;
	public static UEImagePacker[] imgSquareBuildings;

	public static void load(GLImageLoaderManager loaderManager) {
		imgSquareBg = ImagesUtil.createImage(loaderManager, "images/square/town_bg.jpg");

		// Fewer creates than the speed table length would leave null slots for createUe; more
		// would overflow the array.
		imgSquareBuildings = new UEImagePacker[SquareBuilding.BUILDING_SPEED_X.length];
		int index = 0;
		imgSquareBuildings[index++] = UEImagePacker.create(loaderManager, "ui/town1_layer1");
		imgSquareBuildings[index++] = UEImagePacker.create(loaderManager, "ui/town1_layer2");
		imgSquareBuildings[index++] = UEImagePacker.create(loaderManager, "ui/town_layer2");
		imgSquareBuildings[index++] = UEImagePacker.create(loaderManager, "ui/town1_layer3");
		imgSquareBuildings[index++] = UEImagePacker.create(loaderManager, "ui/town_layer3");
		imgSquareBuildings[index++] = UEImagePacker.create(loaderManager, "ui/town1_layer4");
		imgSquareBuildings[index++] = UEImagePacker.create(loaderManager, "ui/town_layer4");
		// Each cloud image is loaded twice because SquareBuilding draws it as a pair of
		// side-by-side layers.
		imgSquareBuildings[index++] = UEImagePacker.create(loaderManager, "ui/cloud_bottom1");
		imgSquareBuildings[index++] = UEImagePacker.create(loaderManager, "ui/cloud_bottom1");
		imgSquareBuildings[index++] = UEImagePacker.create(loaderManager, "ui/cloud_mid2");
		imgSquareBuildings[index++] = UEImagePacker.create(loaderManager, "ui/cloud_mid2");
		imgSquareBuildings[index++] = UEImagePacker.create(loaderManager, "ui/cloud_mid3");
		imgSquareBuildings[index++] = UEImagePacker.create(loaderManager, "ui/cloud_mid3");
		imgSquareBuildings[index++] = UEImagePacker.create(loaderManager, "ui/cloud_mid4");
		imgSquareBuildings[index++] = UEImagePacker.create(loaderManager, "ui/cloud_mid4");
	}

	public static void clean() {
		imgSquareBuildings = null;
		imgSquareBg = null;
	}

}
