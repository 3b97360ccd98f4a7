/*
 * Contract for a GL-backed resource with load and reLoad entry points, each given a GL10 context.
 */
package loader.glloader;

import javax.microedition.khronos.opengles.GL10;

public interface GLResource {
	public void load(GL10 gl);
	public void reLoad(GL10 gl);
}
