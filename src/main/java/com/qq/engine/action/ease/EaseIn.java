/*
 * Declares an ease type that has no members or behavior.
 */
package com.qq.engine.action.ease;

public class EaseIn {
}
