/*
 * Decodes one attack message from a packet into an ActionData and hands it to the RoleAttackTask
 * given at construction. doTask branches on flag to the matching ActionData factory, and each
 * factory reads the rest of the packet in its own layout. FLAG_PLAYER goes through doPlayer, which
 * rebuilds the fired skills. The task finishes in a single call, as every branch leaves done true.
 */
package game.battle.monitor.other;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.attack.skill.Skill;
import game.battle.attack.skill.SkillEnum;
import game.battle.attack.skill.player.FlySkill;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.MonsterFighter;
import game.battle.fighter.PlayerRole;
import game.battle.monitor.ActionData;
import game.battle.task.Task;
import game.data.RoundInfo;

import java.util.ArrayList;

public class PrepareAttackTask extends Task {
    public static final byte FLAG_PLAYER = 0;
    public static final byte FLAG_USEITEM = 1;

    public static final byte FLAG_BOUNCEATTACK = 3;
    public static final byte FLAG_MOVESKILL = 4;
    public static final byte FLAG_NPCATTACK = 5;
    /**
     * 大地破裂
     */
    public static final byte FLAG_BOSS_STONE = 7;
    public static final byte FLAG_CROW = 9;
    public static final byte FLAG_ATTACK_POINTS = 10;
    public static final byte FLAG_REVIVE_ROLE = 11;
    public static final byte FLAG_ATTACKFROMACTION = 12;

    /**
     * Each decode advances the packet, so the read order below must match the order the fields
     * were written.
     */
    private Packet in;
    private byte flag;
    private RoleAttackTask attack;
    private ActionData action;

    public PrepareAttackTask(Packet in, RoleAttackTask attack, byte flag) {
        this.in = in;
        this.attack = attack;
        this.flag = flag;
        Debug.d("PrepareAttackTask....flag = " + flag);
    }

    @Override
    public boolean doTask() {
        Debug.d("PrepareAttackTask....doTask  flag = " + flag);
        int roleid = in.getId();
        boolean done = true;
        switch (flag) {
            case FLAG_PLAYER:
                done = doPlayer();
                break;
            case FLAG_USEITEM:
                action = ActionData.createForUseItem(in.getId());
                break;
            case FLAG_BOUNCEATTACK: {
                int targetid = in.decodeInt();
                action = ActionData.createForBounceAttack(roleid, targetid);
            }
            break;
            case FLAG_MOVESKILL:
                action = ActionData.createForMove(roleid, in);
                break;
            case FLAG_NPCATTACK:
                action = ActionData.createForNearAttack(roleid, in);
                break;
            case FLAG_BOSS_STONE: {
                action = ActionData.createForStone(in);
            }
            break;
            case FLAG_CROW: {
                action = ActionData.createForCrow(in);
            }
            break;
            case FLAG_ATTACK_POINTS:
                action = ActionData.createForAttackPoints(in);
                break;
            case FLAG_REVIVE_ROLE:
                action = ActionData.createForRevive(in);
                break;
            case FLAG_ATTACKFROMACTION: {
                Debug.i("PrepareAttackTask + FLAG12");
                // Layout for this flag: the action index from the packet option, a byte count,
                // then that many role ids; a count of 0 gives an empty array.
                byte actionIndex = in.getOption();
                byte num = in.decodeByte();
                int[] roleIds = new int[num];
                for (int i = 0; i < num; i++) {
                    roleIds[i] = in.decodeInt();
                }
                action = ActionData.createForAttackFromAction(roleid, roleIds,
                        actionIndex);
            }
            break;
            // Unknown flags leave action unset, so the attack receives whatever action holds,
            // which is null on a first call.
            default:
                break;
        }
        attack.setAction(action);
        return done;
    }

    /**
     * Reads the shot parameters in a fixed order (option, target x and y, strength, angle, facing,
     * back-shot), then builds the skill list. Player roles branch on option; any other fighter is
     * treated as a MonsterFighter firing one skill.
     */
    private boolean doPlayer() {
        BattleFighter br = BattleRoles.getInstance().get(in.getId());
        byte option = in.getOption();
        short bombx = in.decodeShort();// 比如BombX相当于施放技能对准的对象X 和下面的有区别
        short bomby = in.decodeShort();
        byte strength = in.decodeByte();
        short angle = in.decodeShort();
        // The facing flag is stored as 1 for true and 0 for false.
        byte direct = in.decodeBoolean() ? (byte) 1 : (byte) 0;
        boolean backShot = in.decodeBoolean();
        Debug.d("PrepareAttackTask.doTask bombx = " + bombx + ",bomby = "
                + bomby + ",direct = " + direct);
        Skill skill;
        ArrayList<Skill> skillList = new ArrayList<Skill>();
        PlayerRole role;
        Debug.d("PrepareAttackTask.doTask option = " + option);
        // Round info supplies how many times a skill fires this round.
        RoundInfo ri = BattleView.getInstance().getRoundInfo();
        if (br instanceof PlayerRole) {
            role = ((PlayerRole) br);
            switch (option) {
                // Option 5 builds the same skill as 0 and also takes its count from type 0, since
                // getAttackTimes is called with 0 rather than with option.
                case 0:
                case 5:
                    // Builds one skill object per attack, all with identical parameters: if
                    // getAttackTimes returns 3, the list holds three skills and createForSkill
                    // gets all three.
                    for (int i = 0; i < ri.getAttackTimes((byte) 0); i++) {
                        skill = SkillEnum.create(role,
                                (byte) 0, bombx, bomby,
                                strength, angle);
                        skill.setDirect(direct);
                        skill.setBackShot(backShot);
                        skillList.add(skill);
                    }
                    action = ActionData.createForSkill(role.getID(), skillList,
                            true);
                    break;
                // Options 1 and 2 use the option both as the skill type and as the attack-count
                // key.
                case 1:
                    for (int i = 0; i < ri
                            .getAttackTimes(option); i++) {
                        skill = SkillEnum.create(role,
                                option, bombx, bomby,
                                strength, angle);
                        skill.setDirect(direct);
                        skill.setBackShot(backShot);
                        skillList.add(skill);
                    }
                    action = ActionData.createForSkill(role.getID(), skillList,
                            true);
                    break;
                case 2:
                    for (int i = 0; i < ri.getAttackTimes(option); i++) {
                        skill = SkillEnum.create(role, option, bombx, bomby,
                                strength, angle);
                        skill.setDirect(direct);
                        skill.setBackShot(backShot);
                        skillList.add(skill);
                    }
                    action = ActionData.createForSkill(role.getID(), skillList,
                            true);
                    break;
                case 3:
                    // Option 3 is a single FlySkill regardless of the attack count.
                    skill = new FlySkill(role, bombx, bomby, strength, angle);
                    skill.setDirect(direct);
                    skill.setBackShot(backShot);
                    skillList.add(skill);
                    action = ActionData.createForSkill(role.getID(), skillList,
                            true);
                    break;
                // Any other option leaves action unset, though doPlayer still reports done.
                default:
                    break;
            }
        } else {
            // Every non-player fighter is cast to MonsterFighter. Its one skill uses the SkillEnum
            // overload without a type and never sets back-shot, and createForSkill is passed false
            // instead of true.
            MonsterFighter role1 = (MonsterFighter) br;

            skill = SkillEnum.create(role1, bombx, bomby, strength, angle);
            skill.setDirect(direct);
            skillList.add(skill);
            action = ActionData.createForSkill(role1.getID(), skillList, false);
        }
        return true;
    }

    @Override
    public int getMonitorFlag() {
        return 8;
    }

}
