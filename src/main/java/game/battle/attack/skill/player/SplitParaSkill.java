/*
 * A projectile of skillType 12 or 13 that splits at the top of its arc. While intervene is true,
 * step 0 runs the normal flight and watches for the upward vertical speed to turn non-negative. At
 * that point it switches to animation action 1 and gives the camera to a new SplitGuideSkill. It
 * also fans out SplitSkills around its current heading at SplitSkill.TARGET_BEGIN_V; all of these
 * are added to the owning MultiSkill. Step 1 plays out the animation and then destroys the
 * projectile. Without intervene it behaves as a plain ParaSkill.
 */
package game.battle.attack.skill.player;

import com.qq.engine.utils.Debug;

import game.battle.attack.Mode.AttackMode;
import game.battle.attack.skill.base.MultiSkill;
import game.battle.attack.skill.base.ParaSkill;
import game.battle.fighter.BattleFighter;

public class SplitParaSkill extends ParaSkill {
    private MultiSkill ms;
    private SplitGuideSkill guide;
    private int step;

    /**
     * Field initializers run after the superclass constructor, so this takes the vy set by
     * ParaSkill's constructor.
     */
    private int oldVY = vy;

    public SplitParaSkill(MultiSkill ms, BattleFighter role,
                          byte skillType, AttackMode attack, int mapX, int mapY,
                          byte strength, int angle) {
        super(role, skillType, attack, mapX, mapY, strength, angle);

        this.ms = ms;
    }

    @Override
    public void doing() {
        if (intervene) {
            if (step == 0) {
                super.doing();
                if (!isOver() && !isBomb()) {
                    // Detects the apex by testing the vertical speed plus ag: with oldVY = -3, vy
                    // = -1 and ag = 2, the sum is 1, so the split happens on this tick.
                    if (oldVY < 0 && vy + ag >= 0) {
                        // 高度最高点
                        animiBomb.setCurrentAction(1);
                        setCanMoveCamera(false);

                        guide = new SplitGuideSkill(role, skillType,
                                attack, drawX, drawY, vx, vy);
                        guide.setStart(true);
                        guide.setCanMoveCamera(true);
                        ms.add(guide);
                        Debug.d("SplitParaSkill.doing:split mapX = ", drawX, " ,mapY = ", drawY);

                        double speed = SplitSkill.TARGET_BEGIN_V;
                        Debug.d("SplitParaSkill.doing:speed = ", speed);
                        // Heading of the current velocity, converted to degrees so the split
                        // offsets can be added to it.
                        double radius = Math.atan2(vy, vx);
                        double degree = Math.toDegrees(radius);
                        int[] angles = null;
                        // Type 12 fans two balls at ±45 degrees from the heading; type 13 fans
                        // four at ±45 and ±75. A heading of 0 degrees gives vx1 = cos(45°) * speed
                        // for both of the first pair.
                        if (skillType == 12) {
                            angles = new int[]{-45, 45};
                        } else if (skillType == 13) {
                            angles = new int[]{-45, 45, -75, 75};
                        }

                        for (int i = 0; i < angles.length; i++) {
                            double radius1 = Math.toRadians(angles[i] + degree);
                            int vx1 = (int) (Math.cos(radius1) * speed);
                            int vy1 = (int) (Math.sin(radius1) * speed);

                            SplitSkill ss1 = new SplitSkill(role, skillType, attack, drawX, drawY,
                                    vx1, vy1, guide);
                            ss1.setDirect(vx1 > 0 ? (byte) 1 : (byte) 0);
                            ss1.setStart(true);
                            ss1.setCanMoveCamera(false);
                            // Each split ball is tagged with its index as a string.
                            ss1.setTag("" + i);
                            ms.add(ss1);
                        }

                        // Returning here skips the oldVY update, and step 1 takes over on the next
                        // tick.
                        step++;
                        // 必须这样写,要不下面的代码就执行了
                        return;
                    } else {
                        oldVY = vy;
                    }
                }
            } else if (step == 1) {
                // Step 1 advances the split animation one frame per tick and destroys the
                // projectile on the last frame.
                if (animiBomb.isLast()) {
                    destroy();
                } else {
                    animiBomb.next(false);
                }
            }
        } else {
            super.doing();
        }
    }
}
