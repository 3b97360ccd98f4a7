/*
 * Shows a double shot tip read from the packet. When the packet's flag asks for it, it also plays
 * an animation with duration 2 at screen centre, calling initDoubleShot on the map when the
 * animation starts and again after it ends.
 */
package game.battle.monitor.waiting;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.BattleRes;
import game.battle.BattleView;
import game.battle.monitor.Monitor;
import game.battle.task.Task;
import game.battle.ui.toplayer.ITopUI;
import game.battle.ui.toplayer.UIAnimiTop;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIHeadTextTip;

import xyj.resource.animi.AnimiActor;

/**
 * 双发任务
 */
public class DoubleShotTask extends Task {

    private int step;
    private String tip;
    private boolean animi;
    private ITopUI effect;

    public DoubleShotTask(Packet p) {
        this.tip = p.decodeString();
        this.animi = p.decodeBoolean();
        Debug.d("DoubleShotTask...", this.tip);
    }

    @Override
    public boolean doTask() {
        boolean result = true;
        // Step 0 waits until the monitor allows dialogs; without the animation, the task ends
        // right after the tip is shown.
        if (step == 0) {
            Monitor monitor = BattleView.getInstance().getMonitor();
            if (monitor.canShowDialog()) {
                UIEffets.getInstance().add(new UIHeadTextTip(this.tip), true);
                // 需要时播放双发动画
                if (this.animi) {
                    BattleView.getInstance().getMap().initDoubleShot();
                    AnimiActor ap = AnimiActor.create(BattleRes.animiShuangfa);
                    ap.setDuration(2);
                    this.effect = new UIAnimiTop(ap, Screen.HALF_SW, Screen.HALF_SH);
                    UIEffets.getInstance().add(this.effect);
                } else {
                    return result;
                }
                step++;
            }
        } else if (step == 1) {
            // Step 1 finishes only when the animation effect is over; every other call returns
            // false.
            if (this.effect.isOver()) {
                BattleView.getInstance().getMap().initDoubleShot();
                return result;
            }
        }
        return false;
    }

    @Override
    public int getMonitorFlag() {
        return 2;
    }
}
