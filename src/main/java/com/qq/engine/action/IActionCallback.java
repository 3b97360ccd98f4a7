/*
 * Declares a single no-argument callback for code to invoke later.
 */
package com.qq.engine.action;

public interface IActionCallback {
	public void callback();
}
