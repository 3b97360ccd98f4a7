package xyj.game.square.pet;

public class PetChuanChengVo {
	public int nowAtSrc;// 攻击加点
	public int nowdfSrc;// 防御加点
	public int nowdxSrc;// 敏捷加点
	public int nowlkSrc;// 幸运加点
	/**
	 * nLimited holds the cap; the other four hold the current values.
	 */
	public int nAttack, nDefense, nAgility, nLuck, nLimited;// 加点极限与当前值
}
