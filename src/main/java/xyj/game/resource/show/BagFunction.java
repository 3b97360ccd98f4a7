/*
 * Keeps up to 80 selected keys, each stored at its own index, with -1 marking an unselected slot,
 * so keys must lie between 0 and 79.
 */
package xyj.game.resource.show;

public class BagFunction {
	private short selKeys[] = new short[80];

	public BagFunction() {
		init();
	}

	public void init() {
		initKeys();
	}

	public void initKeys() {
		for (int i = 0; i < selKeys.length; i++) {
			selKeys[i] = -1;
		}
	}

	public void selKey(short key) {
		selKeys[key] = key;
	}

	public void remove(short key) {
		selKeys[key] = -1;
	}
	
	public short getSelKey(int key) {
		return selKeys[key];
	}
}
