/*
 * Groups an index, a pet list entry and its button.
 */
package xyj.game.square.pet;

import xyj.window.control.button.ButtonSprite;

public class MbsList {
	
	public int nIdx;
	public PetListVo pData;
	public ButtonSprite nBtn;

}
