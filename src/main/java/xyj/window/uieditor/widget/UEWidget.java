/*
 * Base for editor widgets: it holds the built scene node, its tag key, the source module and a
 * value. Each subclass shown fills layer in initNode by calling createNode.
 */
package xyj.window.uieditor.widget;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.Module;
import com.qq.engine.scene.Node;

public abstract class UEWidget {
	public Node layer;
	public short key;
	public Module module;
	/**
	 * value starts at -1.
	 */
	public int value = -1;


	public abstract void setImage(Image img);
	public abstract int getImageIndex();
	public abstract Rectangle getRect();
	public abstract Node createNode();
	public abstract void initNode();

	public void clean(){
	}
}
