/*
 * Keeps skill tips in insertion order. Each frame doing() walks them front to back, destroying and
 * dropping finished ones and advancing the rest with their current index. A tip whose
 * isCanDoNext() is false ends the pass, so tips behind it wait. draw() paints every tip.
 */
package game.battle.fighter;

import com.qq.engine.graphics.Graphics;

import java.util.ArrayList;

public class TriggerSkillTips {
    private ArrayList<TriggerSkillTip> tips = new ArrayList<>();

    public void add(TriggerSkillTip tip) {
        this.tips.add(tip);
    }

    public void doing(float dt) {
        if (this.tips.size() > 0) {
            for (int i = 0; i < this.tips.size(); i++) {
                TriggerSkillTip tip = this.tips.get(i);
                if (tip.isOver()) {
                    tip.destroy();
                    this.tips.remove(tip);
                } else {
                    tip.doing(dt, i);
                    // A still-running tip can hold back every later tip until it allows the next
                    // one.
                    if (!tip.isCanDoNext()) {
                        break;
                    }
                }
            }
        }
    }

    public void draw(Graphics g) {
        if (this.tips.size() > 0)
            for (int i = 0; i < this.tips.size(); i++)
                this.tips.get(i).draw(g);
    }
}
