/*
 * Calls a named method on an object by reflection when the action runs, as an IntervalAction of
 * duration 0; subclasses change only the arguments, through call. The called flag makes the call
 * happen once per start even when update comes again, as ActionSynchronous gives a child of
 * duration 0 update(1) on every frame.
 */
package com.qq.engine.action.instant;

import com.qq.engine.action.IntervalAction;

import java.lang.reflect.Method;

/**
 * Instant action that calls a public method of an object by name, once, when it runs. The method
 * takes no arguments; CallbackNAction and CallbackNDAction pass the node or a value.
 */
public class CallbackAction extends IntervalAction {
	protected Object callee;
	protected String methodName;
	private boolean called;

	protected CallbackAction() {
		super(0);
	}

	public static CallbackAction create(Object callee, String methodName) {
		CallbackAction action = new CallbackAction();
		action.callee = callee;
		action.methodName = methodName;
		return action;
	}

	@Override
	public void start(com.qq.engine.scene.NodeProperty node) {
		super.start(node);
		called = false;
	}

	@Override
	public void update(float t) {
		if (!called) {
			called = true;
			call();
		}
	}

	protected void call() {
		invoke(new Class<?>[0]);
	}

	/**
	 * Calls the method with the parameter types and arguments given.
	 */
	protected void invoke(Class<?>[] types, Object... args) {
		try {
			// getMethod matches only public methods, inherited ones included, whose parameter
			// types equal the given ones exactly.
			Method method = callee.getClass().getMethod(methodName, types);
			method.setAccessible(true);
			method.invoke(callee, args);
		} catch (Exception e) {
			// Any failure, such as a missing method or a method that throws, becomes an
			// IllegalStateException naming the class and the method, and it is thrown out of the
			// frame's action update.
			throw new IllegalStateException("callback " + callee.getClass().getName() + "." + methodName, e);
		}
	}
}
