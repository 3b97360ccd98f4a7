/*
 * Decodes a full hall-of-fame battle: the challenger and receiver players, a byte count of attack
 * steps, that many AttackData records in order, then the result flag.
 */
package xyj.data.halloffame;

import com.qq.engine.net.Packet;

import java.util.ArrayList;

/**
 * 传奇争霸战斗Data
 */
public class RoleBattleData {

	public HPlayerData challenger;//发起
	public HPlayerData receiver;//受邀
	public byte attackCount;
	public ArrayList<AttackData> attacks = new ArrayList<AttackData>();
	public boolean result;

	public RoleBattleData(Packet packet) {
		challenger = new HPlayerData(packet);
		receiver = new HPlayerData(packet);
		attackCount = packet.decodeByte();
		
		for (int i = 0; i < attackCount; i++) {
			attacks.add(new AttackData(packet));
		}
		result = packet.decodeBoolean();
	}
}
