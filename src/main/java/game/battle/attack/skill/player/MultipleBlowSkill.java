/*
 * Animation helper for the sword formation, driven by MultipleBlowsSkill through step. doFristStep
 * moves step from 0 to 1. doing then plays the tx_jian_nq_start frames until the last one and sets
 * step to 2, which canDoSecond reports. doSecondStep moves it to 3, and the next doing destroys
 * the skill. draw shows frames only while they play.
 */
package game.battle.attack.skill.player;

import com.qq.engine.graphics.Graphics;

import game.battle.attack.skill.Skill;
import game.battle.fighter.BattleFighter;

import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;

public class MultipleBlowSkill extends Skill {

    private AnimiInfo animiInfo = AnimiInfo.create("animi/battle/tx_jian_nq_start");
    private AnimiActor ap = AnimiActor.create(animiInfo);
    private AnimiActor drawAp;

    /**
     * Public phase value; each transition method checks it first, so calls made in the wrong phase
     * do nothing.
     */
    public int step;

    public MultipleBlowSkill(BattleFighter role, byte skillType, byte attackType) {
        super(role, skillType, attackType);
        ap.setDuration(2);
    }

    @Override
    public void doing() {
        if (step == 1) {
            drawAp.nextFrame();
            if (drawAp.isLast()) {
                // Clearing drawAp stops draw from showing the finished animation.
                drawAp = null;
                step++;
            }
        } else if (step == 3) {
            destroy();
        }
    }

    public boolean canDoSecond() {
        return step == 2;
    }

    public void doSecondStep() {
        if (step == 2) {
            step++;
        }
    }

    public void doFristStep() {
        if (step == 0) {
            step++;
            drawAp = ap;
            drawAp.setCurrentAction(0);
            drawAp.setDuration(2);
        }
    }

    public boolean isDownloaded() {
        return true;
    }

    /**
     * visibleX and visibleY come from toScreen, which the owning skill forwards each frame.
     */
    public void draw(Graphics g) {
        if (drawAp != null) {
            drawAp.draw(g, visibleX, visibleY);
        }
    }

}
