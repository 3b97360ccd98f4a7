/*
 * Runs the battle screen while one fighter's attack plays out and decides when to hand over to
 * WaitingNewRound or a guide monitor. The constructor registers itself as the static instance,
 * hides the panel, resets DamageDatas and clears every role's hit flag. With no action it only
 * opens the gate for damage tasks and waits to be set over. With an action, doing() waits until
 * every skill is downloaded, calls start() once and marks DamageDatas over when all skills finish.
 * It then dispatches on monitorOption: 1 plays the attack with position syncing, 2 waits to be
 * over, and any other value just runs the skills.
 */
package game.battle.monitor.play;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.attack.damage.DamageDatas;
import game.battle.attack.skill.EquipedSkills;
import game.battle.attack.skill.Skill;
import game.battle.attack.skill.base.BattleSkills;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.HeroRole;
import game.battle.fighter.PlayerRole;
import game.battle.guide.BattleGuide;
import game.battle.monitor.ActionData;
import game.battle.monitor.Monitor;
import game.battle.monitor.battleguide.GuideMonitor;
import game.battle.monitor.waiting.WaitingNewRound;
import game.battle.shape.Shapers;
import game.battle.task.Tasks;
import game.battle.ui.toplayer.UIEffets;

import java.util.ArrayList;

import xyj.net.handler.HandlerManage;

/**
 * 角色攻击战斗动画播放
 * 
 */
public class RoleAttackPlayMonitor extends Monitor {
    private BattleFighter role;
    private ActionData action;
    /**
     * Selects the branch in doingSkill(); 0 is the main path.
     */
    private byte step;
    private long time;
    /**
     * Player roles whose positions are recorded during the attack and sent to the server at the
     * end; roles that fall off a cliff are removed.
     */
    private ArrayList<PlayerRole> syncroles = new ArrayList<PlayerRole>();
    private ArrayList<Skill> skillList;
    /**
     * Read by DoDamageTask as its gate. It is true at once when there is no action, otherwise set
     * after the skills finish.
     */
    private boolean canDoDamageTask;
    /**
     * Ensures start() runs only once, after all skills have downloaded.
     */
    private boolean skillDownloaded;
    /**
     * Set by the constructor and cleared in destroy(), so it is null between attacks.
     */
    private static RoleAttackPlayMonitor instance;
    /**
     * Ensures holes are cleared and roles dropped only once per attack.
     */
    private boolean dropped;

    public static RoleAttackPlayMonitor getInstance() {
        return instance;
    }

    public RoleAttackPlayMonitor(BattleView battle, ActionData action) {
        super(battle);
        Debug.i("PlayAnimation.PlayAnimation..............action = " + action);
        instance = this;
        this.action = action;
        this.battle.setShowPanel(false);
        DamageDatas.getInstance().init();

        for (BattleFighter br : BattleRoles.getInstance().getRoles()) {
            br.setByHit(false);
        }
        if (action == null) {
            canDoDamageTask = true;
        } else {
            this.role = action.getRole();
            this.skillList = action.getSkill();
            this.monitorOption = action.getOption();
            if (skillList.size() > 0) {
                // An anger attack resets the fighter's anger to 0 when the monitor is created.
                if (skillList.get(0).getAttackType() == 2) {
                    this.role.setAnger((short) 0);
                }
            }
        }
    }

    /**
     * Runs once per attack after downloads, chosen by monitorOption.
     */
    private void start() {
        switch (monitorOption) {
            case 1:
                role.setDirect(action.getSkill().get(0).getDirect());
                AttackCommand bs = new AttackCommand(this, action);
                role.setAction(bs);
                for (PlayerRole pr : BattleRoles.getInstance().getPlayerRoles()) {
                    // Roles with player type -1 and heroes start recording positions and are kept
                    // in syncroles.
                    if (pr.getPlayer() != null && pr.getPlayer().playerType == -1) {
                        pr.initPositionData(false, false);
                        syncroles.add(pr);
                    } else if (pr instanceof HeroRole) {
                        pr.initPositionData(false, false);
                        syncroles.add(pr);
                    }
                }
                break;
            case 2:
                battle.getMap().moveCamera(role, (byte) -1);
                break;
            default:
                // Other options start the first skill directly, with no fighter animation.
                skillList.get(0).setStart(true);
                battle.getMap().moveCamera(role, (byte) -1);
                break;
        }
    }

    private void doingNoAction() {
        // Without an action, the new round waits for the over flag, no active role effects, roles
        // able to break and all tasks of this monitor done.
        if (isOver() && !BattleRoles.getInstance().hasEffect()) {
            if (BattleRoles.getInstance().canBreak()) {
                if (Tasks.getInstance().taskFinished(this)) {
                    battle.setMonitor(new WaitingNewRound(battle));
                }
            }
        }
    }

    @Override
    public void doing(float dt) {
        if (action == null) {
            doingNoAction();
        } else {
            // Returns from the whole frame while any skill is still downloading, so nothing else
            // advances.
            if (!skillDownloaded) {
                for (int i = 0; i < skillList.size(); i++) {
                    if (!skillList.get(i).isDownloaded()) {
                        return;
                    }
                }
                start();
                skillDownloaded = true;
            }
            // 判断 技能是否全部完成了
            if (!DamageDatas.getInstance().isOver()) {
                boolean skillsover = true;
                for (Skill skill : skillList) {
                    if (!skill.isOver()) {
                        skillsover = false;
                        break;
                    }
                }

                // Marking DamageDatas over lets DamageShowTask skip or end entries it cannot
                // match.
                if (skillsover) {
                    DamageDatas.getInstance().setOver(true);
                }
            }
            switch (monitorOption) {
                case 1:
                    doingSkill();
                    break;
                case 2:
                    // Option 2 moves on as soon as the monitor is over and role effects have
                    // ended.
                    if (this.over && !BattleRoles.getInstance().hasEffect()) {
                        BattleRoles.getInstance().setDrawYourturn(false);
                        battle.setMonitor(new WaitingNewRound(battle));
                    }
                    break;
                default:
                    doingDefault();
                    break;
            }
        }
    }

    private void doingDefault() {
        boolean skillsover = BattleSkills.getInstance().doing(false, false);
        if (skillsover) {
            Debug.d("PlayAnimation.doingDefault:skillsover");
            // Damage tasks are allowed once skills end; the new round waits until this monitor's
            // tasks are done.
            canDoDamageTask = true;
            if (Tasks.getInstance().taskFinished(this)) {
                BattleSkills.getInstance().setSkillList(null);
                battle.setMonitor(new WaitingNewRound(battle));
            }
        }
    }

    private void doingSkill() {
        if (step == 0) {
            // Positions are updated every frame before the cliff check.
            for (PlayerRole pr : syncroles) {
                pr.updatePositionData(false);
            }
            for (PlayerRole pr : BattleRoles.getInstance().getPlayerRoles()) {
                if (pr.checkCliff()) {
                    // cliff() is told whether the role was being synced; it is then removed so its
                    // position is not sent at the end.
                    pr.cliff(syncroles.indexOf(pr) != -1);
                    syncroles.remove(pr);
                }
            }
            boolean skillsover = BattleSkills.getInstance().doing(true, true);
            if (skillsover) {
                battle.getMap().getMapDesc().setBackgroundAlphaEnable(false);
                if (!dropped) { // 删除空洞技能
                    battle.getMap().clearHoleSkills();
                    BattleRoles.getInstance().dropRoles();
                    dropped = true;
                }
                // The first time skills end, it waits for role effects to clear before enabling
                // damage tasks and clearing the skill list.
                if (!canDoDamageTask) {
                    if (BattleRoles.getInstance().hasEffect()) {
                        return;
                    }
                    BattleSkills.getInstance().setSkillList(null);
                    BattleRoles.getInstance().setDrawYourturn(false);
                    canDoDamageTask = true;
                    Debug.d("PlayAnimation.canDoDamageTask....");
                }
                // Runs on every frame after the skills end; it does something only in guide mode.
                doingGuide(); // 处理新手导航
            }

            // Leaving needs every condition in the chain: over, roles and shapers able to break,
            // no special UI effects and all tasks finished. Only then are synced positions sent.
            if (isOver()) {
                Debug.v("PlayAnimation.over....");
                if (BattleRoles.getInstance().canBreak()) {
                    Debug.v("PlayAnimation.can break....");
                    if (UIEffets.getInstance().sizeOfSpecial() == 0) {
                        if (Tasks.getInstance().taskFinished(this)) {
                            if (Shapers.getInstance().canBreak()) {
                                BattleSkills.getInstance().setSkillList(null);
                                for (PlayerRole pr : syncroles) {
                                    pr.addPositionData(false, true);
                                    pr.sendPositionToServer();
                                    pr.clearPositionData();
                                }
                                battle.setMonitor(new WaitingNewRound(battle));
                            }
                        }
                    }
                }
            }
        } else if (step == 1) {
            // Waits for the fighter's action to allow other work, then records the time.
            if (role.getAction().canDoOther()) {
                time = System.currentTimeMillis();
                step++;
            }
        } else if (step == 2) {
            // Moves to the new round 300 ms after step 2 begins.
            if (System.currentTimeMillis() - time > 300) {
                battle.setMonitor(new WaitingNewRound(battle));
            }
        }
    }

    private void doingGuide() {
        if (BattleGuide.getInstance().isEnable()) {
            BattleGuide guide = BattleGuide.getInstance();
            BattleFighter monster = BattleRoles.getInstance().get(guide.killMonsterID);
            // A guide monster with 0 or less hp is marked dead here.
            if (monster.getHp() <= 0) {
                monster.setDead(true);
            }
            // Guide flow: first kill opens guide step 3, second opens step 4, and any later kill
            // opens step 10. Without a kill, killDamaged opens step 6; otherwise step 2 gets the
            // first skill's draw x as bombX.
            if (monster.isDead()) {
                if (guide.doneFirstMonster) {
                    if (guide.doneSecondMonster) {
                        BattleSkills.getInstance().setSkillList(null);
                        EquipedSkills.getInstance().initSelected();
                        battle.setMonitor(new GuideMonitor(battle, (byte) 10));
                    } else {
                        guide.doneSecondMonster = true;
                        BattleSkills.getInstance().setSkillList(null);
                        EquipedSkills.getInstance().initSelected();
                        battle.setMonitor(new GuideMonitor(battle, (byte) 4));
                    }
                } else {
                    BattleSkills.getInstance().setSkillList(null);
                    guide.doneFirstMonster = true;
                    battle.setMonitor(new GuideMonitor(battle, (byte) 3));
                }
            } else {
                if (guide.killDamaged) {
                    BattleSkills.getInstance().setSkillList(null);
                    battle.setMonitor(new GuideMonitor(battle, (byte) 6));
                } else {
                    int bombx = skillList.get(0).getDarwX();
                    BattleSkills.getInstance().setSkillList(null);

                    GuideMonitor gm = new GuideMonitor(battle, (byte) 2);
                    gm.bombX = bombx;
                    battle.setMonitor(gm);
                }

            }
        }
    }

    /**
     * Destroys every skill in the list, resets selected equipped skills and clears the shared
     * skill list.
     */
    private void destroySkills() {
        if (skillList != null) {
            for (Skill ts : this.skillList) {
                ts.destroy();
            }
        }
        EquipedSkills.getInstance().initSelected();
        BattleSkills.getInstance().setSkillList(null);
    }

    @Override
    public int getMonitorFlag() {
        return 16;
    }

    @Override
    public void draw(Graphics g) {
        BattleSkills.getInstance().draw(g);
    }

    public boolean isCanDoDamageTask() {
        return canDoDamageTask;
    }

    public void setCanDoDamageTask(boolean canDoDamageTask) {
        this.canDoDamageTask = canDoDamageTask;
    }

    public ActionData getAction() {
        return action;
    }

    @Override
    public boolean canShowDialog() {
        // With option 1 a dialog may show only once the first skill is over; other options always
        // allow it.
        if (this.monitorOption == 1) {
            if (skillList.get(0).isOver()) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public void destroy() {
        instance = null;
        // Leaving this monitor clears the static instance and asks the server to sync positions.
        HandlerManage.getBattleHandler().reqSyncPosition(); // 发同步位置请求
    }
}
