/*
 * Per-round attack settings for the acting role. They are read from a packet only when hasMoreData
 * is set; otherwise every field stays zero or false. The getters map an AttackModeType code to a
 * value. Normal and weapon attacks share a skill count and an angle, while normal and anger
 * attacks share an attack count.
 */
package game.data;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

public class RoundInfo {
	public boolean addEnable; // 加生命(当前角色，有血) (true=加血， false=不加)飞
	public byte // 角色普通攻击次数 如:所携带武器，如果有三个动作的可以放三个次数
	normalAttackTimes;
	public byte // 角色携带武器攻击次数
	weaponAttackTimes;
	public byte // 普通技能数量
	normalSkillCount;
	public byte // 怒气技能数量
	angerSkillCount;
	public byte // 普通攻击相对于窗口的角度
	normalRelativeAngle;
	public byte // 怒气攻击相对于窗口的角度
	angerRelativeAngle;
	public boolean flyEnable; // 飞是否启用 true=启动, false=禁用
	public byte // 力量条启用设置
			// 0=启用2000至12500的力量条起始力量,设定的和userMaxPower无效
			// 1=启用userMaxPower的力量条起始力量,设定的2000至12500无效
			powerOption;

	public boolean hpEnable; // 加生命(当前角色，有血) (true=加血， false=不加)

	/**
	 * Nine values in fixed order: six bytes, fly flag, power option byte, hp flag.
	 */
	public RoundInfo(boolean hasMoreData, Packet p) {
		if (hasMoreData) {
			normalAttackTimes = p.decodeByte();
			weaponAttackTimes = p.decodeByte();
			normalSkillCount = p.decodeByte();
			angerSkillCount = p.decodeByte();
			normalRelativeAngle = p.decodeByte();
			angerRelativeAngle = p.decodeByte();
			flyEnable = p.decodeBoolean();
			powerOption = p.decodeByte();
			hpEnable = p.decodeBoolean();

			Debug.v("RoundInfo....normalSkillCount = " + normalSkillCount);
			Debug.v("RoundInfo....angerSkillCount = " + angerSkillCount);
			Debug.v("RoundInfo....flyEnable = " + flyEnable);
			Debug.v("RoundInfo....powerOption = " + powerOption);
			Debug.v("RoundInfo....addEnable = " + addEnable);

		}
	}

	public byte getAttackTimes(byte attackType) {
		// ATTACK_ANGER takes normalAttackTimes too. Codes without a case, such as ATTACK_FLY or
		// ATTACK_CURE, keep 1. Listed codes return 0 when nothing was decoded.
		byte attackTimes = 1;
		switch (attackType) {
		case AttackModeType.ATTACK_NORMAL:
		case AttackModeType.ATTACK_ANGER:
			attackTimes = normalAttackTimes;
			break;
		case AttackModeType.ATTACK_WEAPON:
			attackTimes = weaponAttackTimes;
			break;
		}
		return attackTimes;
	}

	/**
	 * 获取技能个数
	 */
	public byte getSkillCount(byte attackType) {
		// ATTACK_WEAPON returns normalSkillCount and ATTACK_ANGER returns angerSkillCount; other
		// codes give 1.
		byte count = 1;
		switch (attackType) {
		case AttackModeType.ATTACK_NORMAL:
		case AttackModeType.ATTACK_WEAPON:
			count = normalSkillCount;
			break;
		case AttackModeType.ATTACK_ANGER:
			count = angerSkillCount;
			break;
		}
		return count;
	}

	/**
	 * 获取间隔角度
	 */
	public byte getRelativeAngle(byte attackType) {
		// This uses the same mapping as getSkillCount but returns the angle between shots; other
		// codes give 1.
		byte count = 1;
		switch (attackType) {
		case AttackModeType.ATTACK_NORMAL:
		case AttackModeType.ATTACK_WEAPON:
			count = normalRelativeAngle;
			break;
		case AttackModeType.ATTACK_ANGER:
			count = angerRelativeAngle;
			break;
		}
		return count;
	}
}
