/*
 * Declares a single callback that receives a byte equipment position.
 */
package xyj.game.resource.show;

public interface IEquipChange {
	public void reqEquipUpdatePos(byte pos);
}
