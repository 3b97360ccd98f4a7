/*
 * Shows a stroked text label 145 pixels above the fighter's y, using the crit animation. doing()
 * is empty, so it ends only through the action's over callback or the timer.
 */
package game.battle.fighter.effect;

import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.TextLable;

import game.battle.fighter.BattleFighter;
import game.battle.ui.MapUpdateView;

public class RoleTextEffect extends RoleTopEffect {
    public RoleTextEffect(BattleFighter role, String text, int color) {
        super(role);

        // A fixed font size and colour are used; the label joins MapUpdateView like the number
        // layers do.
        TextLable tl = TextLable.create(text, GFont.create(27, 16750899));
        tl.setStroke(true);
        tl.setStrokeColor(0);
        tl.runAction(createNodeAction(true));
        tl.setPosition(role.getDrawX(), role.getY() - 145);
        MapUpdateView.getInstance().addChild(tl);

        this.roleEffectNode = tl;
    }

    public void doing() {
    }

    public void draw(Graphics g) {
        if (this.roleEffectNode != null)
            this.roleEffectNode.visit(g);
    }
}
