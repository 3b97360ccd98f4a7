/*
 * Declares a single update step that receives one float value.
 */
package com.qq.engine.action;

public interface IUpdate {
	public void update(float delta);
}
