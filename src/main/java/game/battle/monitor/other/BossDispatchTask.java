/*
 * Spawns the soldiers a boss sends into battle from one packet, as a two-stage task polled through
 * doTask. Stage 0 waits until the boss can act, then decodes the soldier count, one GamePlayerVo
 * per soldier and a round-over flag, and builds enemy SoldierRole objects. Stage 1 waits for every
 * soldier animation to download, then initialises each soldier, gives it a drop action and adds it
 * to the battle roles.
 */
package game.battle.monitor.other;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.action.fighter.ActionDropFighter;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.SoldierRole;
import game.battle.task.Task;

import xyj.data.room.GamePlayerVo;
import xyj.game.resource.roleanimi.FighterAnimi;

public class BossDispatchTask extends Task {
    private Packet in;
    private byte step;
    private int bossid;
    private FighterAnimi[] roleAnimis;
    private BattleFighter[] sroles;
    private boolean isOverCurrentRound;

    public BossDispatchTask(Packet in) {
        Debug.i("BossDispatchTask.BossDispatchTask");
        this.in = in;
        // The boss id is read at construction; the remaining fields are decoded later in doTask in
        // a fixed order.
        bossid = in.getId();
    }

    @Override
    public boolean doTask() {
        boolean result = false;
        BattleFighter role;
        if (step == 0) {
            role = BattleRoles.getInstance().get(bossid);
            // While the boss is busy the task returns false and the packet stays unread, so the
            // same stage is tried again.
            if (role.getAction().canDoOther()) {
                byte npccount = in.getOption();
                Debug.i("BossDispatchTask.doing npccount = " + npccount);
                sroles = new BattleFighter[npccount];
                roleAnimis = new FighterAnimi[npccount];
                for (int i = 0; i < npccount; i++) {
                    GamePlayerVo vo = new GamePlayerVo(in);
                    short angle = vo.angle;
                    SoldierRole sr = new SoldierRole(BattleView.getInstance()
                            .getMap(), vo, angle);
                    sr.setEnemy(true);
                    Debug.i("BossDispatchTask.doing id = " + sr.getID());
                    sroles[i] = sr;
                    roleAnimis[i] = sr.getRoleAnimi();
                }
                // The flag follows all soldier records, so it can only be decoded after the loop.
                isOverCurrentRound = in.decodeBoolean();
                step++;
                return result;
            }
        } else if (step == 1) {
            for (int i = 0; i < roleAnimis.length; i++) {
                // Nothing is added until every soldier is downloaded; with zero soldiers this
                // stage completes at once.
                if (!roleAnimis[i].isDownloaded()) {
                    return result;
                }
            }
            for (int i = 0; i < roleAnimis.length; i++) {
                roleAnimis[i].init();
                sroles[i].setAction(new ActionDropFighter(sroles[i]));
                Debug.d("BossDispatchTask.doTask: x,y = "
                        + sroles[i].getDrawX() + ","
                        + sroles[i].getY());
                BattleRoles.getInstance().addRole(sroles[i]);
            }
            BattleView battle = BattleView.getInstance();
            BattleRoles.getInstance().setDrawYourturn(false);
            // Ends the current round the same way CancelOther does, by marking the monitor with
            // OPTION_CANCEL and setting it over.
            if (isOverCurrentRound) {
                battle.getMonitor().setMonitorOption(
                        OtherRoundMonitor.OPTION_CANCEL);
                battle.getMonitor().setOver(true);
            }
            Debug.i("BossDispatchTask....over");
            return true;
        }

        return result;
    }

    @Override
    public int getMonitorFlag() {
        return 8;
    }

}
