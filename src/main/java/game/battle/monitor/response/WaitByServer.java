/*
 * A monitor that draws nothing; once it is marked over and no role effect is still playing, it
 * replaces itself with a WaitingNewRound monitor.
 */
package game.battle.monitor.response;

import com.qq.engine.graphics.Graphics;

import game.battle.BattleView;
import game.battle.fighter.BattleRoles;
import game.battle.monitor.Monitor;
import game.battle.monitor.waiting.WaitingNewRound;

/**
 * 服务端在等待某些结果 客户端等待时显示
 */
public class WaitByServer extends Monitor {

    public WaitByServer(BattleView battle) {
        super(battle);
    }

    @Override
    public void doing(float dt) {
        // Both conditions must hold, so being over is not enough while any role effect remains.
        if (isOver() && !BattleRoles.getInstance().hasEffect()) {
            battle.setMonitor(new WaitingNewRound(battle));
        }
    }

    @Override
    public int getMonitorFlag() {
        return 512;
    }

    @Override
    public void draw(Graphics g) {
    }
}
