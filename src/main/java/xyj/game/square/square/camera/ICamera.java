/*
 * Callback that receives camera movement offsets from a scrolling source.
 */
package xyj.game.square.square.camera;

public interface ICamera {
	void move(float offx, float offy);
}
