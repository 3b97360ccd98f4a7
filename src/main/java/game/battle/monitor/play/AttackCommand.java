/*
 * Plays one fighter's attack animation frame by frame and marks each skill as started on the right
 * frame, so the skill's own effects begin in step with the swing. The constructor is called from
 * the attack monitor. It points the camera at the fighter and chooses either an anger effect over
 * the head or the attack animation flag. It also prepares the cast animation unless the player
 * throws or fires. Each doing() call first lets any anger effect finish, then tracks the fighter's
 * animation. When a round has several attacks, one skill starts per animation loop; otherwise all
 * skills start together. After the final loop the fighter's flag returns to 0.
 */
package game.battle.monitor.play;

import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.action.IAction;
import game.battle.action.fighter.ActionWaiting;
import game.battle.attack.skill.Skill;
import game.battle.fighter.AngerTopEffect;
import game.battle.fighter.BattleFighter;
import game.battle.monitor.ActionData;
import game.data.RoundInfo;

import java.util.ArrayList;

import xyj.resource.animi.AnimiActor;

public class AttackCommand implements IAction {
    /**
     * Incremented at the end of every doing() call and reset to 0 whenever a skill starts in
     * multi-attack mode; it is only logged, showing the frame gap between attacks.
     */
    private int attackTimeDick;
    private byte skillIndex; // 技能索引，多次攻击时使用
    private ActionData action;
    private BattleFighter role;
    /**
     * The same Skill objects the monitor polls, so start flags set here are what the monitor and
     * BattleSkills see.
     */
    private ArrayList<Skill> skills;
    /**
     * getAttackTimes(attackType) decides whether skills start one per loop (more than 1) or all at
     * once.
     */
    private RoundInfo roundInfo;
    private byte attackType;
    /**
     * Stays true while attack loops remain; once false, only the cast-animation cleanup and the
     * multi-attack scan below still run.
     */
    private boolean playAttack;
    /**
     * Null when the player throws or fires, which is why every use is null-checked.
     */
    private AnimiActor shifaAp; // 施法动画播放器

    public AttackCommand(RoleAttackPlayMonitor monitor, ActionData action) {
        this.action = action;
        this.role = action.getRole();
        this.skills = action.getSkill();
        roundInfo = BattleView.getInstance().getRoundInfo();
        role.getMap().moveCamera(role);
        // Attack type 2 shows the anger effect first; the attack animation flag is then set in
        // doing() only after that effect is over.
        if (skills.get(0).getAttackType() == 2) { //怒气：头上播动画
            role.setAngerEffect(new AngerTopEffect(role));
        } else {
            role.getRoleAnimi().setFlag(action.getAnimiAction());
        }
        attackType = skills.get(0).getAttackType();
        playAttack = true;

        if (skills.size() > 0) {
            if (skills.get(0).canTriggerAttack()) {
                role.getPassiveTip().triggerAttack();
            }
        }
        
        /* 角色放技能时有一个播放施法动画，投掷没有 */
        boolean throwOrFire = role.getPlayer().throwOrFire;
        // Only a non-throwing cast gets the cast animation attached to the fighter.
        if (!throwOrFire) {
            shifaAp = role.getShifaPlayer();
            role.initShifaAnimiPlayer(shifaAp);
        }
        
        Debug.d("AttackCommand....");
    }

    @Override
    public void init() {
    }

    @Override
    public void doing() {
        // While an anger effect exists nothing else advances. When it ends it is destroyed and
        // nulled, so the else branch runs from the next call. The attack flag is then set and the
        // cast animation restarts at frame 0.
        if (role.getAngerEffect() != null) {
            role.getAngerEffect().doing();
            if (role.getAngerEffect().isOver()) {
                role.getAngerEffect().destroy();
                role.setAngerEffect(null);
                role.getRoleAnimi().setFlag(action.getAnimiAction());
                if (shifaAp != null) {
                    shifaAp.setCurrentFrame(0);
                }
            }
        } else {
            AnimiActor ap = role.getRoleAnimi().getPlayer();
            if (playAttack) {
                // Skills start a fixed number of frames before the loop ends: with 20 frames and a
                // countdown of 5, the start frame is 15.
                if (ap.getCurrentFrame() + role.getRoleAnimi().getCountdownAttackFrame() == ap
                        .getCurrentFrameCount()) {
                    if (roundInfo.getAttackTimes(attackType) > 1) {
                        Skill skill = skills.get(skillIndex);
                        // isStart keeps a skill from being started twice if this frame test holds
                        // on more than one call.
                        if (!skill.isStart()) {
                            if (skillIndex + 1 < roundInfo.getAttackTimes(attackType)) {
                                role.getRoleAnimi().getPlayer().setDuration(1);
                            }
                            if (skillIndex > 0) {
                                Debug.v("AttackCommand.doing:attackTimeDick = ", attackTimeDick);
                            }
                            skill.setStart(true);
                            attackTimeDick = 0;
                        }
                    } else {
                        // Single attack: every skill in the list starts on the same frame.
                        for (Skill skill : skills) {
                            if (!skill.isStart()) {
                                skill.setStart(true);
                            }
                        }
                    }
                } else if (ap.isLast()) {
                    if (skillIndex + 1 < roundInfo.getAttackTimes(attackType)) {
                        skillIndex++;
                        // The new skill may not move the camera until the scan below finds it
                        // started.
                        skills.get(skillIndex).setCanMoveCamera(false);
                        Debug.d("AttackCommand.next skill = " + skillIndex + ",frameCount="
                                + role.getRoleAnimi().getPlayer().getCurrentFrameCount());
                        role.getRoleAnimi().getPlayer().setCurrentFrame(0);
                        role.getRoleAnimi().getPlayer().setDuration(1);
                        if (shifaAp != null) {
                            shifaAp.setCurrentFrame(0);
                            shifaAp.setDuration(1);
                            // The cast animation is reset and reattached so it plays again with
                            // each attack loop.
                            role.initShifaAnimiPlayer(shifaAp);
                        }
                    } else {
                        playAttack = false;
                        Debug.d("AttackCommand.playAttack = false");
                        role.getRoleAnimi().setFlag((byte) 0);
                    }
                }
            }
            if (shifaAp != null && shifaAp.isLast()) {
                // The cast animation is detached after its last frame, but shifaAp is kept so a
                // later loop can reset it.
                role.initShifaAnimiPlayer(null);
            }
            
            // Finds the first started, unfinished skill and lets it move the camera. If that is
            // the last skill in the list, the fighter switches to ActionWaiting.
            if (roundInfo.getAttackTimes(attackType) > 1) {
                for (int i = 0; i < skills.size(); i++) {
                    Skill skill = skills.get(i);
                    if (skill.isStart() && !skill.isOver()) {
                        skill.setCanMoveCamera(true);
                        if (i == skills.size() - 1) {
                            Debug.d("AttackCommand.change to StandCommand");
                            role.setAction(new ActionWaiting(role));
                        }
                        break;
                    }
                }
            }
        }
        // 帧计数，用于多次攻击间隔
        attackTimeDick++;
    }

    @Override
    public boolean canDoOther() {
        // Always true, so a monitor waiting on this action never blocks on it.
        return true;
    }

    @Override
    public void clean() {
        // Detaches the cast animation even if it has not reached its last frame.
        role.initShifaAnimiPlayer(null);
        shifaAp = null;
    }

}
