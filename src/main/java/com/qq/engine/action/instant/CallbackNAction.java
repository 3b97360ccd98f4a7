/*
 * Calls methodName(Node) on the callee, passing the node the action runs on.
 */
package com.qq.engine.action.instant;

import com.qq.engine.scene.Node;

/**
 * Instant action that calls method(Node) of an object by name, with the node it runs on.
 */
public class CallbackNAction extends CallbackAction {

	public static CallbackNAction create_2(Object callee, String methodName) {
		CallbackNAction action = new CallbackNAction();
		action.callee = callee;
		action.methodName = methodName;
		return action;
	}

	@Override
	protected void call() {
		// The method must declare its parameter as exactly Node, because getMethod matches exact
		// types; a target that is not a Node makes the invoke fail with IllegalStateException.
		invoke(new Class<?>[] { Node.class }, target);
	}
}
