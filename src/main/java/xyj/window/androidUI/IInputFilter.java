/*
 * Turns an input string into its filtered form through one method.
 */
package xyj.window.androidUI;

public interface IInputFilter {

	public String inputFilter(String input);
}
