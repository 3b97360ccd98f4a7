/*
 * Calls methodName with a fixed value that is given when the action is created.
 */
package com.qq.engine.action.instant;

/**
 * Instant action that calls method(data) of an object by name; the parameter type is the data's
 * class.
 */
public class CallbackNDAction extends CallbackAction {
	private Object data;

	public static CallbackNDAction create(Object callee, String methodName, Object data) {
		CallbackNDAction action = new CallbackNDAction();
		action.callee = callee;
		action.methodName = methodName;
		action.data = data;
		return action;
	}

	@Override
	protected void call() {
		// The method is looked up by the value's runtime class, so a method declared for a
		// supertype or an interface is not found. The value must not be null, because its class is
		// read before the call, outside the try that wraps failures.
		invoke(new Class<?>[] { data.getClass() }, data);
	}
}
