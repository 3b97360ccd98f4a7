/*
 * Base for numbers and labels floating above a fighter. A subclass builds its node in the
 * constructor via createNumLayer or its own label, and the node is added to MapUpdateView. It
 * runs: fade and scale in, a 0.5 delay, fade out while rising 80 pixels, then a call to over().
 * init() also creates a 2.5 Timer whose updateCallback calls over(). over() removes the node and
 * sets over, while doing() and draw() are the per-frame hooks.
 */
package game.battle.fighter.effect;

import com.qq.engine.action.IUpdateCallback;
import com.qq.engine.action.IntervalAction;
import com.qq.engine.action.Timer;
import com.qq.engine.action.ease.EaseBackInOut;
import com.qq.engine.action.ease.EaseOut;
import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.ActionSynchronous;
import com.qq.engine.action.interval.DelayAction;
import com.qq.engine.action.interval.FadeIn;
import com.qq.engine.action.interval.FadeOut;
import com.qq.engine.action.interval.MoveBy;
import com.qq.engine.action.interval.ScaleTo;
import com.qq.engine.drawing.PointF;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;

import game.battle.BattleRes;
import game.battle.fighter.BattleFighter;
import game.battle.ui.MapUpdateView;

import xyj.utils.GameUtils;
import xyj.window.control.lable.NumbersLable;

public abstract class RoleTopEffect implements IUpdateCallback {
    /**
     * Values for createNumLayer's type; 1 to 5 choose the image set, and any other value creates
     * no node.
     */
    public static final byte DAMAGE_TYPE_COMMON = 1;
    public static final byte DAMAGE_TYPE_COMMON_CRIT = 2;
    public static final byte DAMAGE_TYPE_HUIXIN = 3;
    public static final byte DAMAGE_TYPE_HUIXIN_BAOJI = 4;
    public static final byte DAMAGE_TYPE_ADD_HP = 5;
    /**
     * over is set by over(), and some subclasses also set it directly.
     */
    protected boolean over;
    public boolean init;
    /**
     * Created in init(), which also sets init; its callback ends the effect.
     */
    protected Timer mTimer;
    protected int value;
    /**
     * Set by doingMove() once canDoDick has counted up to 4.
     */
    protected boolean canDoNext;
    protected Node roleEffectNode;
    protected BattleFighter role;
    protected int canDoDick;
    protected int step;

    protected RoleTopEffect(BattleFighter role) {
        this.role = role;
        // Every top effect calls triggerDefend on construction, even one with value 0.
        role.getPassiveTip().triggerDefend();
    }

    public void init() {
        this.mTimer = Timer.create(this, 2.5F);
        this.init = true;
    }

    /**
     * Crit nodes scale to 1 with back easing; others scale with ease-out from the half scale set
     * by createNumLayer. The callback names over as a string, so that method must keep its name.
     */
    protected IntervalAction createNodeAction(boolean crit) {
        return ActionSequence.create(
                ActionSynchronous.create(FadeIn.create_2(0.5F),
                        crit ? EaseBackInOut.create(ScaleTo.create(1.0F, 1.0F, 1.0F), 2.0F) : EaseOut.create(ScaleTo.create(0.5F, 1.0F, 1.0F), 2.0F)),

                DelayAction.create_2(0.5F),

                ActionSynchronous.create(FadeOut.create_2(0.5F),
                        EaseOut.create(MoveBy.create_2(0.5F, PointF.create(0.0F, -80.0F)), 2.0F)),

                CallbackAction.create(this, "over"));
    }

    /**
     * Returns null for value 0, which the subclasses' draw() checks skip. Each type adds a prefix
     * sprite 5 pixels left of the digits, vertically centred. Types 2 and 4 add a title sprite
     * centred above. Types 1 and 5 start at half scale and transparent, so the non-crit action
     * grows and fades them in.
     */
    protected Node createNumLayer(float x, float y, int value, byte type) {
        if (value == 0) return null;

        // A random horizontal offset of getRnd(80) - 40 and an upward lift of getRnd(30) scatter
        // repeated numbers around the point.
        float px = x + (GameUtils.getRnd(80) - 40);
        float py = y - GameUtils.getRnd(30);

        Node node = null;
        Sprite sp;
        NumbersLable num;
        switch (type) {
            case 1:
                num = NumbersLable.create(BattleRes.imgHurtNum, value, 0, PointF.create(px, py), 38);

                sp = Sprite.create(BattleRes.imgHurtReduce);
                sp.setPosition(-5.0F, num.getHeight() / 2.0F);
                sp.setAnchor(48);
                num.addChild(sp);

                num.setScale(0.5F, 0.5F);
                num.setAlpha(0);
                num.runAction(createNodeAction(false));

                node = num;
                break;
            case 2:
                num = NumbersLable.create(BattleRes.imgHurtBaojiNum, value, 0, PointF.create(px, py), 50);

                sp = Sprite.create(BattleRes.imgHurtBaojiReduce);
                sp.setPosition(-5.0F, num.getHeight() / 2.0F);
                sp.setAnchor(48);
                num.addChild(sp);

                sp = Sprite.create(BattleRes.imgHurtBaojiText);
                sp.setPosition(num.getWidth() / 2.0F, -5.0F);
                sp.setAnchor(68);
                num.addChild(sp);

                num.runAction(createNodeAction(true));
                node = num;
                break;
            case 3:
                num = NumbersLable.create(BattleRes.imgHurtHuixinNum, value, 0, PointF.create(px, py), 38);

                sp = Sprite.create(BattleRes.imgHurtHuixinReduce);
                sp.setPosition(-5.0F, num.getHeight() / 2.0F);
                sp.setAnchor(48);
                num.addChild(sp);

                num.runAction(createNodeAction(true));
                node = num;
                break;
            case 4:
                num = NumbersLable.create(BattleRes.imgHurtHuixinBaojiNum, value, 0, PointF.create(px, py), 50);

                sp = Sprite.create(BattleRes.imgHurtHuixinBaojiReduce);
                sp.setPosition(-5.0F, num.getHeight() / 2.0F);
                sp.setAnchor(48);
                num.addChild(sp);

                sp = Sprite.create(BattleRes.imgHurtHuixinBaojiText);
                sp.setPosition(num.getWidth() / 2.0F, -5.0F);
                sp.setAnchor(68);
                num.addChild(sp);

                num.runAction(createNodeAction(true));
                node = num;
                break;
            case 5:
                num = NumbersLable.create(BattleRes.imgHurtAddNum, value, 0, PointF.create(px, py), 38);

                sp = Sprite.create(BattleRes.imgHurtAdd);
                sp.setPosition(-5.0F, num.getHeight() / 2.0F);
                sp.setAnchor(48);
                num.addChild(sp);

                num.setScale(0.5F, 0.5F);
                num.setAlpha(0);
                num.runAction(createNodeAction(false));
                node = num;
        }

        // Position is reset with anchor 96 after the type-specific setup; over() later removes the
        // node from MapUpdateView.
        if (node != null) {
            node.setPosition(px, py);
            node.setAnchor(96);
            MapUpdateView.getInstance().addChild(node);
        }
        return node;
    }

    /**
     * Calls 1 to 4 raise canDoDick to 4, and every later call sets canDoNext.
     */
    protected void doingMove() {
        if (this.canDoDick < 4)
            this.canDoDick += 1;
        else
            this.canDoNext = true;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * The timer's end path is the same as the action callback.
     */
    public void updateCallback(float dt) {
        over();
    }

    /**
     * The null check makes repeat calls harmless: after the first, they only set over again.
     */
    public void over() {
        if (this.roleEffectNode != null) {
            this.roleEffectNode.removeSelf();
            this.roleEffectNode = null;
        }
        this.over = true;
    }

    public abstract void draw(Graphics g);

    public abstract void doing();
}
