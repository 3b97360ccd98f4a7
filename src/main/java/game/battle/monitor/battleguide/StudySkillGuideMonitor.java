/*
 * Runs a skill guide during battle. When isGet is true it plays a timed sequence: the fly skill
 * button appears near the screen centre, a message slides down from the top and then away, and the
 * button moves back to its saved place. Otherwise it finishes on its first update. The constructor
 * disables tasks, and fly-button presses for GUIDE_FLY; the end of the timed sequence re-enables
 * both.
 */
package game.battle.monitor.battleguide;

import com.qq.engine.action.ease.EaseBackInOut;
import com.qq.engine.action.ease.EaseOut;
import com.qq.engine.action.interval.FadeIn;
import com.qq.engine.action.interval.MoveBy;
import com.qq.engine.action.interval.MoveTo;
import com.qq.engine.drawing.PointF;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;
import com.qq.engine.view.Screen;

import game.battle.BattleView;
import game.battle.attack.skill.EquipedSkills;
import game.battle.monitor.Monitor;
import game.battle.task.Tasks;

import xyj.game.commonui.BattleStrings;
import xyj.resource.Strings;

public class StudySkillGuideMonitor extends Monitor {
    /** 群组攻击 */
    public static final byte GUIDE_FLY = 1;
    /** 血疗术 */
    public static final byte GUIDE_ADD_HP = 2;
    /** 助力 */
    public static final byte GUIDE_POWER = 3;
    /** 技能加身 */
    public static final byte GUIDE_ADD = 4;
    /** 防御反击 */
    public static final byte GUIDE_ANGER = 5;
    private byte skillType;
    private boolean isGet;
    private int step;
    private EquipedSkills es;
    private Node skillBtn;
    private PointF skillPosition;
    private TextLable getMsg;
    /**
     * Start time in milliseconds of the current step; each step resets it when it advances.
     */
    private long time;

    public StudySkillGuideMonitor(BattleView battleview, byte skillType, boolean isGet) {
        super(battleview);
        this.isGet = isGet;
        this.skillType = skillType;
        es = EquipedSkills.getInstance();
        // skillBtn, skillPosition and getMsg are set only in this branch, and getMsg only when
        // isGet is true; doGet and drawGet rely on them.
        if (skillType == GUIDE_FLY) {
            skillBtn = es.getFlySkillBtn();
            // Saved so that step 3 can move the button back here.
            skillPosition = PointF.create(skillBtn.getPosition());
            es.setFlyEnable(true);
            es.initSelected();
            es.setCanPress(false);
            if (this.isGet) {
                getMsg = TextLable.create(Strings.getString(BattleStrings.android_id_battle_guide44),
                        0xFF9933);
                getMsg.setTextSize(27);
                getMsg.onEnter();
                getMsg.setVisible(false);
            }
        }

        time = System.currentTimeMillis();

        Tasks.getInstance().setCanDo(false);
    }

    /**
     * Each call advances at most one step, once the wall-clock time since the last step exceeds
     * that step's delay: 1000, 1000, 3000, 800 and 1500 ms. The sequence therefore takes at least
     * 7.3 seconds, whatever deltatime is.
     */
    private void doGet() {
        if (step == 0) {

            if (System.currentTimeMillis() - time > 1000L) {
                battle.setShowPanel(true);
                skillBtn.setVisible(true);
                // Offsets by half the button's size from the screen centre; the button then fades
                // in over one second from alpha 0.
                skillBtn.setPosition(Screen.HALF_SW - skillBtn.getWidth() / 2.0F,
                        Screen.HALF_SH - skillBtn.getHeight() / 2.0F);
                skillBtn.setAlpha(0);
                skillBtn.runAction(FadeIn.create_2(1.0F));
                getMsg.setPosition(Screen.HALF_SW, 0);
                step += 1;
                time = System.currentTimeMillis();
            }
        } else if (step == 1) {
            if (System.currentTimeMillis() - time > 1000L) {
                getMsg.setVisible(true);
                getMsg.runAction(EaseBackInOut.create(
                        MoveBy.create_2(1.0F, PointF.create(0, Screen.HALF_SH - 100)), 0.5F));
                step += 1;
                time = System.currentTimeMillis();
            }
        } else if (step == 2) {
            if (System.currentTimeMillis() - time > 3000L) {
                getMsg.runAction(EaseOut.create(
                        MoveBy.create_2(0.5F, PointF.create(0, -Screen.HALF_SH)), 0.5F));
                step += 1;
                time = System.currentTimeMillis();
            }
        } else if (step == 3) {
            if (System.currentTimeMillis() - time > 800L) {
                getMsg.setVisible(false);
                skillBtn.runAction(MoveTo.create(1.0F, skillPosition));
                step += 1;
                time = System.currentTimeMillis();
            }
        } else if (step == 4) {
            if (System.currentTimeMillis() - time > 1500L) {

                // step becomes 5, which no branch handles, so later calls do nothing.
                step += 1;
                battle.setShowPanel(false);
                es.setCanPress(true);
                over = true;
                Tasks.getInstance().setCanDo(true);
            }

        }

    }

    private void doUse() {
        over = true;
    }

    @Override
    public void doing(float deltatime) {
        if (isGet) {
            doGet();
        } else {
            doUse();
        }

    }

    @Override
    public int getMonitorFlag() {
        return Monitor.FLAG_ALL;
    }

    private void drawGet(Graphics g) {
        getMsg.visit(g);
    }

    private void drawUse(Graphics g) {

    }

    @Override
    public void draw(Graphics g) {
        if (isGet) {
            drawGet(g);
        } else {
            drawUse(g);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // getMsg exists only for the fly guide with isGet set, hence the null check.
        if (getMsg != null) {
            getMsg.onExit();
            getMsg.clean();
            getMsg = null;
        }
    }

}
