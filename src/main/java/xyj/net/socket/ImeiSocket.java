/*
 * Runnable with an empty run method, so running it does nothing.
 */
package xyj.net.socket;

public class ImeiSocket implements Runnable {
	
	@Override
	public void run() {
	}
}
