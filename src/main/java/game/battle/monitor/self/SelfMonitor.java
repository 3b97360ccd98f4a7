/*
 * Runs the local hero's turn. The constructor resets position data, power attack and hero move
 * state, sets guide tips, plays a timeout sound outside the guide, and may start auto attack. Each
 * doing call moves the camera, checks movement and updates the power attack. While the turn is not
 * over, it ticks the countdown with sounds, records position and checks for a cliff fall. Once it
 * is over, it hands off to RoleAttackPlayMonitor with or without action data. The skip button asks
 * the server to end the turn when released, and setOver stops further power presses.
 */
package game.battle.monitor.self;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.BattleRes;
import game.battle.BattleView;
import game.battle.action.fighter.ActionAutoAttack;
import game.battle.attack.skill.EquipedSkills;
import game.battle.attack.skill.base.BattleSkills;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.HeroRole;
import game.battle.guide.BattleGuide;
import game.battle.monitor.ActionData;
import game.battle.monitor.Monitor;
import game.battle.monitor.play.RoleAttackPlayMonitor;
import game.battle.monitor.waiting.WaitingNewRound;
import game.battle.utils.TouchRect;

import java.util.ArrayList;

import xyj.data.set.SettingData;
import xyj.service.SoundManager;

/**
 * 自己移动和攻击
 */
public class SelfMonitor extends Monitor {

    public static final int TIMEOUT_ACTION = 15000;
    public static final int TIMEOUT_ATTACK = 10000;
    /**
     * Static, so it is shared by every SelfMonitor; the constructor sets it true and draw checks
     * it.
     */
    public static boolean visible;
    private HeroRole hero;
    private BattleSkills skills;
    private TouchRect trSkip;

    public SelfMonitor(BattleView battle) {
        super(battle);
        visible = true;
        hero = HeroRole.getInstance();
        skills = BattleSkills.getInstance();
        trSkip = new TouchRect(3, 144, 120, 56, 1.5f);
        hero.initPositionData(true, true);
        battle.getPowerAttack().init();
        battle.setShowPanel(true);
        // 进入新手指引操作提示
        if (battle.getBattleUI().pressTipFirst
                || (BattleGuide.getInstance().mapIndex == 1
                && !BattleGuide.getInstance().doneFirstMonster)) {
            battle.getBattleUI().pressTipFirst = false;
            battle.getBattleUI().pressTip = true;
        }
        Debug.i("SelfAction.SelfAction.................");
        // 设置超时音效
        if (!BattleGuide.getInstance().isEnable()) {
            SoundManager.getInstance().playEffect(SoundManager.ID_TIMEOUT_NORMAL);
        } else {
            BattleGuide guide = BattleGuide.getInstance();
            if (guide.mapIndex == 1 && !guide.doneWeapon) {
                guide.tipArrowX = guide.guideRes.pointTipRight.x;
                guide.tipArrowY = guide.guideRes.pointTipRight.y;
                guide.tipArrow.setCurrentAction(1);
                guide.tipEnable = true;
                guide.canMoveRight = true;
            }
        }
        battle.getHeroMove().init();
        byte quality = SettingData.getInstance().quality;
        // Auto attack is reset to false first so that gotoAutoAttack can start it when trusteeship
        // is on.
        hero.setAutoAttacking(false);
        this.gotoAutoAttack();
    }

    /**
     * 进入自动攻击状态
     */
    private void gotoAutoAttack() {
        // Starts auto attack only when the hero is under trusteeship, not already auto attacking
        // and the power attack is not pressed; because the flag is set here, repeated calls from
        // doing start it once.
        if (hero.isTrusteeship() && !hero.isAutoAttacking() && !battle.getPowerAttack().isPressed()) {
            hero.setAutoAttacking(true);
            hero.setAction(new ActionAutoAttack(hero));
        }
    }

    @Override
    public void doing(float dt) {
        battle.getMap().moveCamera(hero);
        battle.getHeroMove().checkMoveSX();
        battle.getPowerAttack().doing(dt);
        if (isOver()) {
            // A null skill list means no skill data was built; the monitor waits until every
            // role's action can do other things, then plays the attack round with null action
            // data.
            if (null == skills.getSkillList()) {
                ArrayList<BattleFighter> roles = BattleRoles.getInstance().getRoles();
                for (BattleFighter br : roles) {
                    if (!br.getAction().canDoOther()) {
                        // Returning early leaves the monitor over, so the check runs again on the
                        // next doing call.
                        return;
                    }
                }
                battle.setMonitor(new RoleAttackPlayMonitor(battle, null));
            } else {
                ActionData action;
                final int selectedIndex = EquipedSkills.getInstance().getSelectedIndex();
                // Selected index 4 builds default action data; any other index builds skill action
                // data.
                switch (selectedIndex) {
                    case 4:
                        action = ActionData.createForDefault(HeroRole.getInstance().getID(), skills.getSkillList());
                        break;
                    default:
                        action = ActionData.createForSkill(HeroRole.getInstance().getID(), skills.getSkillList(), true);
                }
                RoleAttackPlayMonitor pa = new RoleAttackPlayMonitor(battle, action);
                battle.setMonitor(pa);
            }
        } else {
            // The countdown and its sounds run only outside the guide.
            if (!BattleGuide.getInstance().isEnable()) {
                int oldtimeleft = HeroRole.getInstance().getTimeLeft();
                HeroRole.getInstance().doingCountdown();
                int newtimeleft = HeroRole.getInstance().getTimeLeft();
                // A sound plays only when the seconds value changes: the urge sound if the old
                // value was 5 or less, otherwise the normal one. For example, going from 6 to 5
                // plays the normal sound, and going from 5 to 4 plays the urge sound.
                if (newtimeleft != oldtimeleft) {
                    if (oldtimeleft <= 5) {
                        SoundManager.getInstance().playEffect(SoundManager.ID_TIMEOUT_URGE);
                    } else {
                        SoundManager.getInstance().playEffect(SoundManager.ID_TIMEOUT_NORMAL);
                    }
                }
                // Below 6 seconds, each change of value sets the countdown scale to 2.0 so the
                // number flashes.
                if (newtimeleft < 6) {
                    //闪动标志
                    if (oldtimeleft != newtimeleft) {
                        HeroRole.getInstance().setCountdownScale(2.0f);
                    }
                }
            }
            HeroRole.getInstance().updatePositionData(true);
            // On a cliff fall, destroy recomputes the wind before this monitor is swapped for
            // WaitingNewRound.
            if (HeroRole.getInstance().checkCliff()) {
                HeroRole.getInstance().cliff(true);
                destroy();
                battle.setMonitor(new WaitingNewRound(battle, true));
            }
            // Runs on every non-over frame, so turning on trusteeship mid-turn still starts auto
            // attack.
            gotoAutoAttack();
        }
    }

    @Override
    public int getMonitorFlag() {
        return 4;
    }

    @Override
    public void draw(Graphics g) {
        // Drawn only outside the guide and before the round times out; the button image is centred
        // on the touch rect and switches to the pressed image while selected.
        if (visible && !BattleGuide.getInstance().isEnable() && !hero.isRoundTimeOut()) {
            // 绘制倒计时和跳过按钮
            HeroRole.getInstance().drawCountdown(g);
            g.drawImage(trSkip.isSelected() ? BattleRes.imgJumpBtn2 : BattleRes.imgJumpBtn1,
                    trSkip.getRect().x + (trSkip.getRect().w / 2),
                    trSkip.getRect().y + (trSkip.getRect().h / 2),
                    96);
        }
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // A press on the skip button is accepted only outside the guide, before timeout, and when
        // the hero is not auto attacking.
        return !BattleGuide.getInstance().isEnable()
                && !hero.isRoundTimeOut()
                && trSkip.pointerPressed(x, y) && !hero.isAutoAttacking();
    }

    @Override
    public boolean pointerDragged(int x, int y) {
        return trSkip.pointerDragged(x, y);
    }

    @Override
    public boolean pointerReleased(int x, int y) {
        boolean result;
        // The release is handled even during auto attack, but the turn ends only if the button is
        // still selected when released.
        if (!BattleGuide.getInstance().isEnable()
                && !hero.isRoundTimeOut()
                && trSkip.pointerReleased(x, y)) {
            if (trSkip.isSelected()) {
                //请求服务端结束回合
                hero.selfActionTimeout();
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void destroy() {
        // 重新计算风力
        battle.getBattleUI().initWind(BattleView.getWindFactor());
    }

    @Override
    public void setOver(boolean over) {
        super.setOver(over);
        // Once the turn is over, the power attack can no longer be pressed.
        if (over) {
            battle.getPowerAttack().setCanPress(false);
        }
    }
}
