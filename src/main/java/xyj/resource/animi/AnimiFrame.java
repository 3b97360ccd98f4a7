/*
 * Builds one animation frame as a Layer: create stores the modules and offsets, then init makes
 * one child Sprite per module, placed, scaled, rotated and transformed as that module says.
 */
package xyj.resource.animi;

import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.utils.Debug;

public class AnimiFrame extends Layer {
	private AnimiModule[] modules;
	private Sprite[] sprites;
	private int offx;
	private int offy;

	public static AnimiFrame create(AnimiModule[] modules) {
		return create(modules, 0, 0);
	}

	public static AnimiFrame create(AnimiModule[] modules, int offx, int offy) {
		AnimiFrame frame = new AnimiFrame();
		frame.modules = modules;
		frame.offx = offx;
		frame.offy = offy;
		frame.init();
		return frame;
	}

	@Override
	protected void init() {
		super.init();

		sprites = new Sprite[modules.length];
		// 为每个模块创建精灵
		for (int i = 0; i < modules.length; i++) {
			sprites[i] = createModuleSprite(modules[i]);
			addChild(sprites[i]);
		}
	}

	protected Sprite createModuleSprite(AnimiModule module) {
		// A missing image is only logged; the sprite is still created with it.
		if (module.moduleImage == null) {
			Debug.e(this.getClass().getSimpleName(), "  createModuleSprite  img=null", " module ImageIndex=", module.imageIndex);
		}
		Sprite sp = Sprite.create(module.moduleImage, module.clip);
		// Position is the module's top-left plus the offset plus half the clip size, i.e. the clip
		// rectangle's centre; x 10, offx 5 and clip width 20 give 25.
		sp.setPosition(module.x + offx + module.clip.width / 2f, module.y + offy + module.clip.height / 2f);
		sp.setScale(module.scaleX, module.scaleY);
		sp.setRotation(module.angle);
		sp.setTransRot(module.transRotate);
		return sp;
	}

}
