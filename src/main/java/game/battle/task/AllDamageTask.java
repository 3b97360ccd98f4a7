/*
 * Applies a packet's list of per-role damage results to damage entries already pending in
 * DamageDatas. The constructor decodes count records. Each doTask call handles at most one record:
 * it matches the record by role map id, removes that entry, copies in the real hurt, crit and
 * perfect-hit figures, and fires the damage. The task reports done once every record is handled.
 */
package game.battle.task;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.attack.damage.DamageData;
import game.battle.attack.damage.DamageDatas;

public class AllDamageTask extends Task {
	private AllDamageInfo[] showDamageInfos;
	private byte doneCount;
	private byte count;

	public AllDamageTask(Packet packet) {
		// The record count comes from the packet option; with zero records doTask reports done on
		// its first call.
		count = packet.getOption();
		showDamageInfos = new AllDamageInfo[count];
		Debug.d("ShowDamageTask....count = " + count);

		for (int i = 0; i < count; i++) {
			showDamageInfos[i] = new AllDamageInfo(packet);
			Debug.d("ShowDamageTask...hurt", Integer.valueOf(i), " = ",
					Short.valueOf(showDamageInfos[i].hurt));
		}
	}

	public boolean doTask() {
		boolean result = true;
		if (this.doneCount < this.count) {
			if (DamageDatas.getInstance().getDamages().size() > 0) {
				AllDamageInfo sdi = showDamageInfos[doneCount];

				DamageData di = DamageDatas.getInstance().getDamage(
						sdi.rolemapid);
				if (di != null) {
					DamageDatas.getInstance().getDamages().remove(di);
					di.hurt = sdi.hurt;
					di.hitPerfect = sdi.hitPerfect;
					di.crit = sdi.crit;
					di.isRealData = true;
					di.doDamage();
					doneCount = ( byte )( doneCount + 1);
					Debug.d("ShowDamageTask.doTask...it is id = ",
							Byte.valueOf(sdi.rolemapid),
							"  hurt=" + di.hurt);
				} else {
					Debug.d("ShowDamageTask.doTask...it is null id = ",
							Byte.valueOf(sdi.rolemapid));
					// When no pending entry matches this role, the record is skipped only once
					// DamageDatas reports over; otherwise it waits.
					if (DamageDatas.getInstance().isOver())
						doneCount = ( byte )( doneCount + 1);
				}
			} else if (DamageDatas.getInstance().isOver()) {
				Debug.e("ShowDamageTask...count error");
				// Returns true even though records remain, because nothing is pending and damage
				// is over.
				return result;
			}
		}

		if (this.doneCount != this.count)
			result = false;
		return result;
	}

	public int getMonitorFlag() {
		return 16;
	}

	public class AllDamageInfo {
		public byte rolemapid;
		public short hurt;
		public byte crit;
		public boolean hitPerfect;

		public AllDamageInfo(Packet p) {
			rolemapid = p.decodeByte();
			hurt = p.decodeShort();
			crit = p.decodeByte();
			hitPerfect = p.decodeBoolean();
		}
	}
}
