/*
 * Refining view data; nShenShi below nBean, or byHave 1, replaces the use dialog with a tip.
 */
package xyj.game.square.pet;

public class PetXiuXianVo
{
	public String       strCurrentLevel;
	public String       strNextLevel;
	public int          nCurrentHp;
	public int          nHpAdd;
	public int          nShenShi;
	public int          nBean;
	public byte         byHave;
}
