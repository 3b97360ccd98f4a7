/*
 * Swaps the map positions of pairs of fighters announced by the server. The constructor reads the
 * pair count from the packet option and looks up each pair by map id. doTask first shows a weather
 * tip and moves the camera. It then hides each pair behind a hide animation, swaps their moving
 * objects, angles, positions and directions, and shows them again. It waits 500 ms before
 * finishing, and destroy recycles the animation info.
 */
package game.battle.monitor.waiting;

import com.qq.engine.net.Packet;

import game.battle.CameraChecker;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.FighterMoving;
import game.battle.fighter.HeroRole;
import game.battle.task.Task;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIPlayerAnimiActor;
import game.battle.ui.toplayer.UIWeatherTextTip;

import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;

/**
 * 交换玩家的位置
 */
public class PlayerChangePositionTask extends Task {

    private byte step;
    /**
     * The time the swap finished, used by step 4 to wait 500 ms.
     */
    private long time;
    private byte count;
    private BattleFighter[] roles1;
    private BattleFighter[] roles2;
    private UIWeatherTextTip weatherTip;
    /**
     * One AnimiInfo is loaded with the task and shared by every hide AnimiActor created from it.
     */
    private AnimiInfo animiHeroHide = AnimiInfo.create("animi/battle/herohide");
    private CameraChecker cc;

    public PlayerChangePositionTask(Packet p) {
        // roles1[i] and roles2[i] form a pair; each pair is read as two byte map ids.
        this.count = p.getOption();
        this.roles1 = new BattleFighter[count];
        this.roles2 = new BattleFighter[count];
        for (int i = 0; i < count; i++) {
            byte id1 = p.decodeByte();
            byte id2 = p.decodeByte();
            roles1[i] = BattleRoles.getInstance().getByMapID(id1);
            roles2[i] = BattleRoles.getInstance().getByMapID(id2);
        }
    }

    @Override
    public boolean doTask() {
        if (step == 0) {
            weatherTip = new UIWeatherTextTip((short) 9);
            UIEffets.getInstance().add(weatherTip);
            step++;
        } else if (step == 1) {
            if (weatherTip.isOver()) {
                // The camera goes to the hero if it appears in either list; otherwise it goes to
                // roles1[0] when that fighter is not an enemy, else to roles2[0], so the count
                // must be at least 1.
                boolean hasme = false;
                for (BattleFighter br : roles1) {
                    if (br instanceof HeroRole) {
                        hasme = true;
                        break;
                    }
                }
                if (!hasme) {
                    for (BattleFighter br : roles2) {
                        if (br instanceof HeroRole) {
                            hasme = true;
                            break;
                        }
                    }
                }
                if (hasme) {
                    HeroRole.getInstance().getMap().moveCamera(HeroRole.getInstance());
                } else {
                    if (!roles1[0].isEnemy()) {
                        roles1[0].getMap().moveCamera(roles1[0]);
                    } else {
                        roles2[0].getMap().moveCamera(roles2[0]);
                    }
                }
                // Step 2 waits on this checker before any hide animation starts.
                this.cc = new CameraChecker(500);
                step++;
            }
        } else if (step == 2) {
            if (cc.check()) {
                for (int i = 0; i < count; i++) {
                    BattleFighter role1 = roles1[i];
                    BattleFighter role2 = roles2[i];
                    AnimiActor ap1 = AnimiActor.create(this.animiHeroHide);
                    AnimiActor ap2 = AnimiActor.create(this.animiHeroHide);
                    ap1.setDuration(2);
                    ap2.setDuration(2);
                    UIPlayerAnimiActor se1 = new UIPlayerAnimiActor(role1.getDrawX(), role1.getY(), ap1, 0, false);
                    UIPlayerAnimiActor se2 = new UIPlayerAnimiActor(role2.getDrawX(), role2.getY(), ap2, 0, false);
                    UIEffets.getInstance().add(se1);
                    UIEffets.getInstance().add(se2);
                    // Both fighters are hidden while their animations play at the old positions.
                    role1.setVisible(false);
                    role2.setVisible(false);
                }
                this.step++;
            }
        } else if (step == 3) {
            // Waits until UIEffets reports no special effects left before swapping.
            if (UIEffets.getInstance().sizeOfSpecial() == 0) {
                for (int i = 0; i < count; i++) {
                    BattleFighter role1 = roles1[i];
                    BattleFighter role2 = roles2[i];
                    // Each moving object is pointed at the other fighter and then handed to it, so
                    // each fighter ends up with a motion bound to itself.
                    FighterMoving rm1 = role1.getFighterMoving();
                    FighterMoving rm2 = role2.getFighterMoving();
                    rm1.setRole(role2);
                    rm2.setRole(role1);
                    // Role1's values are saved first because they are overwritten before role2
                    // takes them; for example, with role1 at x 100 and role2 at x 300, role1 ends
                    // at 300 and role2 at 100.
                    int angle1 = role1.getAngle();
                    int x1 = role1.getDrawX();
                    int y1 = role1.getY();
                    byte direct1 = role1.getDirect();
                    role1.setRoleMotion(rm2);
                    role1.setAngle(role2.getAngle());
                    role1.setDrawX(role2.getDrawX());
                    // The vertical position is read with getY but stored with setDrawY.
                    role1.setDrawY(role2.getY());
                    role1.setDirect(role2.getDirect());
                    role2.setRoleMotion(rm1);
                    role2.setAngle(angle1);
                    role2.setDrawX(x1);
                    role2.setDrawY(y1);
                    role2.setDirect(direct1);
                    role1.setVisible(true);
                    role2.setVisible(true);
                }
                // The swap time is recorded only after every pair is visible again.
                this.time = System.currentTimeMillis();
                step++;
            }
        } else if (step == 4) {
            // 交换完成后等待500毫秒
            if (System.currentTimeMillis() - this.time > 500) {
                step++;
                return true;
            }
        }
        return false;
    }

    @Override
    public int getMonitorFlag() {
        return 2;
    }

    @Override
    public void destroy() {
        // The null check and reset make repeated destroy calls do nothing further.
        if (this.animiHeroHide != null) {
            this.animiHeroHide.recycle();
            this.animiHeroHide = null;
        }
    }
}
