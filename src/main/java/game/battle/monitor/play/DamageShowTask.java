/*
 * Copies server-sent damage values into client-side damage records, one target per doTask() call,
 * until every entry from the packet is used. The constructor reads the entries. Each call matches
 * the next entry by role map id, removes that record from DamageDatas, copies hurt, crit and
 * perfect-hit into it, marks it real and lets it apply.
 */
package game.battle.monitor.play;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.attack.damage.DamageData;
import game.battle.attack.damage.DamageDatas;
import game.battle.task.Task;

import xyj.region.Region;

public class DamageShowTask extends Task {
    private ShowDamageInfo[] showDamageInfos;
    /**
     * Index of the next entry to apply; the task is finished once it equals count.
     */
    private byte doneCount;
    private byte count;

    public class ShowDamageInfo {
        public byte rolemapid;
        public int hurt;
        public byte crit;
        public boolean hitPerfect;

        public ShowDamageInfo(Packet p) {
            rolemapid = p.decodeByte();
            // Hurt is a short on the wire in the CN region and an int elsewhere; read order must
            // match the packet exactly, since the next entry follows.
            hurt = Region.isCN() ? (int) p.decodeShort() : p.decodeInt();
            crit = p.decodeByte();
            hitPerfect = p.decodeBoolean();
        }
    }

    public DamageShowTask(Packet p) {
        count = p.getOption();
        showDamageInfos = new ShowDamageInfo[count];
        Debug.d("ShowDamageTask....count = " + count);
        for (int i = 0; i < count; i++) {
            showDamageInfos[i] = new ShowDamageInfo(p);
            Debug.d("ShowDamageTask...hurt", i, " = ", showDamageInfos[i].hurt);
        }

    }

    @Override
    public boolean doTask() {
        boolean finished = true;
        // At most one entry is applied per call; the rest wait for later calls.
        if (doneCount < count) {
            if (DamageDatas.getInstance().getDamages().size() > 0) {
                ShowDamageInfo sdi = showDamageInfos[doneCount];
                DamageData di = DamageDatas.getInstance().getDamage(sdi.rolemapid);
                if (di != null) {
                    DamageDatas.getInstance().getDamages().remove(di);
                    di.hurt = sdi.hurt;
                    di.hitPerfect = sdi.hitPerfect;
                    di.crit = sdi.crit;
                    di.isRealData = true;
                    di.doDamage();
                    doneCount++;
                    Debug.d("ShowDamageTask.doTask...it is id = ", sdi.rolemapid,
                            "  hurt=" + di.hurt);
                } else {
                    // No record for this id yet: the entry waits, unless DamageDatas is already
                    // over, in which case it is skipped.
                    Debug.d("ShowDamageTask.doTask...it is null id = ", sdi.rolemapid);
                    if (DamageDatas.getInstance().isOver()) {
                        doneCount++;
                    }
                }
            } else {
                // No records remain and damage is over, so the task returns true even though
                // entries are left unapplied.
                if (DamageDatas.getInstance().isOver()) {
                    Debug.e("ShowDamageTask...count error");
                    return finished;
                }
            }
        }
        if (doneCount != count) {
            finished = false;
        }
        return finished;
    }

    @Override
    public int getMonitorFlag() {
        return 16;
    }

}
