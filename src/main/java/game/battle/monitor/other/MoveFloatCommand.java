/*
 * Moves a fighter in a straight line to a target point over a fixed number of frames, with the
 * camera following, then returns it to waiting.
 */
package game.battle.monitor.other;

import game.battle.action.IAction;
import game.battle.action.fighter.ActionWaiting;
import game.battle.fighter.BattleFighter;
import game.battle.utils.motion.StepMotion;

public class MoveFloatCommand implements IAction {
    private BattleFighter role;
    private StepMotion stepMotion;

    public MoveFloatCommand(BattleFighter role, int destX, int destY, int maxV) {
        this.role = role;
        int absx = Math.abs(destX - this.role.getDrawX());
        int absy = Math.abs(destY - this.role.getY());
        // The step count comes from the larger axis distance: moving 50 across and 20 down at maxV
        // 8 gives 50 / 8 = 6 steps. Short moves round to 0 and are forced to 1, and maxV must not
        // be 0.
        int step = Math.max(absx, absy) / maxV;
        if (step == 0) {
            step = 1;
        }
        stepMotion = new StepMotion(role.getDrawX(), role.getY(), destX,
                destY, step);
        role.getRoleAnimi().setFlag((byte) 2);
    }

    @Override
    public void init() {
    }

    @Override
    public void doing() {
        stepMotion.doing();
        role.setDrawX(stepMotion.getX());
        role.setDrawY(stepMotion.getY());
        role.getMap().moveCamera(role);
        if (stepMotion.isOver()) {
            role.setAction(new ActionWaiting(role));
        }
    }

    @Override
    public boolean canDoOther() {
        return false;
    }

    @Override
    public void clean() {
    }

}
