/*
 * A single static flag shared across the program, with no locking; nothing here resets it.
 */
package com.qq.engine.view;

/**
 * Shared flag that EditInputView sets when the system asks it to bring an edit box on screen.
 */
public class EditTextChangeCheck {

	public static boolean changed;
}
