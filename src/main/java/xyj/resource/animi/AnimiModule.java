/*
 * Engine module extended with module-table index, image-file index and resolved image.
 */
package xyj.resource.animi;

import com.qq.engine.graphics.image.Image;

public class AnimiModule extends com.qq.engine.graphics.image.Module {

	public short frameModuleID;
	
	public short imageIndex;
	
	public Image moduleImage;
}
