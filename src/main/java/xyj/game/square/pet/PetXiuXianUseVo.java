/*
 * Use-request result; option 0 applies nowHP and nowJinjie, and any other value shows strMsg.
 */
package xyj.game.square.pet;

public class PetXiuXianUseVo
{

	public int nowHP;
	public String nowJinjie;
	public byte option;
	public String strMsg;

}
