/*
 * Decodes the look and blast settings of a player's weapon attack, then of their anger attack.
 * Both groups use one layout: type byte, bomb name, play-twice flag, explosion name, tail name,
 * radius byte.
 */
package game.data;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

public class PlayerData {

	/**
	 * 枪
	 */
	public byte weaponType;

	/**
	 * 普通
	 */
	public String weaponBomb;

	/**
	 * 播放两遍爆炸动画
	 */
	public boolean weaponExplosionAni2;

	/**
	 * 爆炸
	 */
	public String weaponExplosion;

	/**
	 * 拖尾
	 */
	public String weaponTail;

	/**
	 * 爆炸范围
	 */
	public byte weaponBombRadius;

	/**
	 * 怒气类型
	 */
	public byte angerType;

	/**
	 * 怒气
	 */
	public String angerBomb;

	/**
	 * 播放两遍爆炸动画
	 */
	public boolean angerExplosionAni2;

	/**
	 * 怒气爆炸
	 */
	public String angerExplosion;

	/**
	 * 怒气拖尾
	 */
	public String angerTail;

	/**
	 * 怒气爆炸范围
	 */
	public byte angerBombRadius;

	public PlayerData(Packet p) {
		weaponType = p.decodeByte();
		weaponBomb = p.decodeString();
		weaponExplosionAni2 = p.decodeBoolean();
		weaponExplosion = p.decodeString();
		weaponTail = p.decodeString();
		weaponBombRadius = p.decodeByte();

		// The anger group must be read after the weapon group because it follows it in the packet.
		angerType = p.decodeByte();
		angerBomb = p.decodeString();
		angerExplosionAni2 = p.decodeBoolean();
		angerExplosion = p.decodeString();
		angerTail = p.decodeString();
		angerBombRadius = p.decodeByte();
		Debug.i("PlayerData  create  weaponTail = "+weaponTail+"  angerBomb="+angerBomb);
	}

}
