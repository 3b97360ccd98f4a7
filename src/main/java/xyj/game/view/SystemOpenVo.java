/*
 * Open state of one view flag, filled by SystemOpenManager.parse. openTip keeps its initial value
 * unless the entry arrives closed.
 */
package xyj.game.view;

public class SystemOpenVo {

	public byte viewFlag;
	
	public boolean isOpen;
	
	public String openTip = "";
}
