/*
 * Builds an initialized MessageActivity with prevStarting set; create returns the same object
 * typed as a Layer.
 */
package xyj.window.control.message;

import com.qq.engine.scene.Layer;

import xyj.window.Activity;

public class MessageActivity extends Activity {

	public static Layer create() {
		return create_2();
	}

	public static MessageActivity create_2() {
		MessageActivity ma = new MessageActivity();
		ma.init();
		ma.setPrevStarting(true);
		return ma;
	}

}
