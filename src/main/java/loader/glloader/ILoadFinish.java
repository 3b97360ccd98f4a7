/*
 * Single-method callback interface fired through loadFinish, taking no arguments and returning
 * nothing.
 */
package loader.glloader;

public interface ILoadFinish {
	public void loadFinish();
}
