/*
 * Map module or widget entry holding a source image plus a retained copy for drawing; both create
 * methods skip null images, and destroy recycles only the copy.
 */
package game.battle.map;

import com.qq.engine.graphics.image.Image;

public class MapModule extends com.qq.engine.graphics.image.Module {

	public Image img;
	public Image imgModule;

	public short key;

	public byte imgindex;

	public short moduleIndex;

	public void createBackgroundImage() {
		if (img != null) {
			imgModule = img.retain();
		}
	}

	public void createSolidImage() {
		if (img != null) {
			imgModule = img.retain();
		}
	}

	public void destroy() {
		if (imgModule != null) {
			imgModule.recycle();
			imgModule = null;
		}
	}
}
