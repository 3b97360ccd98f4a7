/*
 * Decodes one auto-battle (pickup) result entry from a packet: a 1-based sequence number, split
 * into turn, floor and level, followed by up to four award amounts.
 */
package xyj.game.square.towerin;

import com.qq.engine.net.Packet;

// 试练自动战斗信息
public class TowerInPickupVo {

	public int[] towerInLevelAward = new int[4];
	public short towerInNum;
	public short towerInTurn;
	public short towerInFloor;
	public short towerInLevel;
	public boolean hasStone;

	public TowerInPickupVo(Packet packet) {
		towerInNum = packet.decodeShort();
		// The number counts in blocks of 60 per turn and 10 levels per floor, so 75 gives 74/60 =
		// turn 1, (74%60)/10 = floor 1 and 74%60%10 = level 4.
		towerInTurn = (short) ((towerInNum - 1) / 60);
		towerInFloor = (short) (((towerInNum - 1) % 60) / 10);
		towerInLevel = (short) (((towerInNum - 1) % 60) % 10);
		towerInLevelAward[0] = packet.decodeInt();
		towerInLevelAward[1] = packet.decodeInt();
		towerInLevelAward[2] = packet.decodeInt();
		hasStone = packet.decodeBoolean();// 是否有石头
		// Slot 3 is read only when the stone flag is set; otherwise it keeps its default 0.
		if (hasStone) {
			towerInLevelAward[3] = packet.decodeInt();
		}
	}
}
