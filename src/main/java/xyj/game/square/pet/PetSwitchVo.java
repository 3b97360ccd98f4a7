/*
 * Response data for the pet switch list; PetSwitchView uses nNumber as its row count.
 */
package xyj.game.square.pet;

public class PetSwitchVo
{
	public int nLevel;
	public int nNumber;
	public int nPetId;
	public byte byCanTradition;
	public String strName;
	public byte option;
}
