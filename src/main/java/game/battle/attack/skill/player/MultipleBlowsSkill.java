/*
 * A skillType 17 projectile whose explosion is held back, using setCanBeginBomb(false), until a
 * staged sword-formation sequence paired with a MultipleBlowSkill has finished. After the
 * projectile reaches its bomb state, doing walks step through two phases, switched by doFrist. In
 * the first phase it plays bomb action 1 and focuses the camera on the role. It then refocuses
 * without following, fades the background, places and starts blowSkill at the role, and waits for
 * its first animation. In the second phase it moves the camera to the bomb point, triggers the
 * second step, waits for blowSkill to end, waits over 1000 ms and then allows the bomb. Screen
 * offsets and damage are passed on to blowSkill.
 */
package game.battle.attack.skill.player;

import com.qq.engine.graphics.Graphics;

import game.battle.CameraChecker;
import game.battle.attack.Mode.AttackMode;
import game.battle.attack.damage.DamageData;
import game.battle.attack.skill.base.ParaSkill;
import game.battle.fighter.BattleFighter;

public class MultipleBlowsSkill extends ParaSkill {
    private MultipleBlowSkill blowSkill;

    /**
     * Shared step counter for both phases; it resets to 0 when the first phase hands over to the
     * second.
     */
    private int step;
    private CameraChecker check;
    /**
     * Wall-clock timestamp in milliseconds for the timed waits.
     */
    private long time;
    private boolean doFrist;

    public MultipleBlowsSkill(BattleFighter role, AttackMode attack, int mapX,
                              int mapY, byte strength, int angle) {
        super(role, (byte) 17, attack, mapX, mapY, strength,
                angle);

        this.setCanBeginBomb(false);
        // The helper is created at once but does not run until setStart(true) in the first phase.
        blowSkill = new MultipleBlowSkill(role, (byte) 17, attack.getAttackType());
        this.doFrist = false;
    }

    public boolean isDownloaded() {
        return true;
    }

    /**
     * Forwarding keeps blowSkill's screen position in step with the map scroll.
     */
    public void toScreen(int mapOffX, int mapOffY) {
        super.toScreen(mapOffX, mapOffY);
        blowSkill.toScreen(mapOffX, mapOffY);
    }

    public void doing() {
        super.doing();

        // The staged sequence runs only after the projectile has reached its bomb state; the bomb
        // animation advances only when it is visible.
        if (isBomb()) {
            if (bombVisible) {
                doingAnimiBomb();
            }

            // blowSkill is ticked every bomb tick before the step checks, so its phase changes are
            // seen on the same tick.
            blowSkill.doing();
            if (doFrist) {
                // 剑阵
                if (step == 0) {
                    role.getMap().moveCamera(
                            drawX, drawY,
                            role.getDirect());
                    check = new CameraChecker(1000);
                    step++;
                } else if (step == 1) {
                    // Waits until the CameraChecker built with 1000 reports, then releases
                    // blowSkill's second step.
                    if (check.check()) {
                        blowSkill.doSecondStep();
                        step++;
                    }
                } else if (step == 2) {
                    // 等blowSkill结束
                    if (blowSkill.isOver()) {
                        step++;
                        time = System.currentTimeMillis();
                    }
                } else if (step == 3) {
                    // The bomb is allowed on the first tick more than 1000 ms after blowSkill
                    // ended; for example, if it ended at t = 5000, the bomb is allowed once the
                    // clock passes 6000.
                    if (System.currentTimeMillis() - time > 1000) {
                        setCanBeginBomb(true);
                        step++;
                    }
                }
            } else {
                // 剑阵前
                if (step == 0) {
                    animiBomb.setCurrentAction(1);
                    animiBomb.setDuration(2);
                    role.getMap().moveCamera(role);
                    check = new CameraChecker(1000);
                    time = System.currentTimeMillis();
                    step++;
                } else if (step == 1) {
                    // After more than 500 ms the skill stops following itself and refocuses on the
                    // role, then waits on a shorter checker.
                    if (System.currentTimeMillis() - time > 500) {
                        setCanMoveCamera(false);
                        role.getMap().moveCamera(role);
                        check = new CameraChecker(500);
                        step++;
                    }
                } else if (step == 2) {
                    if (check.check()) {
                        role.getMap().getMapDesc().setBackgroundAlphaEnable(
                                true);
                        blowSkill.setStart(true);
                        // blowSkill is placed at the role's position, not at the bomb point.
                        blowSkill.setMapX(role.getDrawX());
                        blowSkill.setMapY(role.getY());
                        step++;
                    }
                } else if (step == 3) {
                    // The first sword step starts only after the background fade enabled in the
                    // previous step has finished.
                    if (role.getMap().getMapDesc().isBackgroundAlphaOver()) {
                        blowSkill.doFristStep();
                        step++;
                    }
                } else if (step == 4) {
                    if (blowSkill.canDoSecond()) {
                        doFrist = true;
                        // Resetting step to 0 makes the second phase begin from its own step 0 on
                        // the next tick.
                        step = 0;
                    }
                }
            }
        }
    }

    private void drawWaitBomb(Graphics g) {
        if (bombVisible) {
            animiBomb.draw(g, visibleX, visibleY, direct == 0);
        }
    }

    /**
     * Draw order: the waiting bomb animation first, then the base projectile, then blowSkill on
     * top.
     */
    public void draw(Graphics g) {
        if (isBomb()) {
            drawWaitBomb(g);
        }
        super.draw(g);

        blowSkill.draw(g);
    }

    public void setDamage(DamageData damage) {
        super.setDamage(damage);
        blowSkill.setDamage(damage);
    }

}
