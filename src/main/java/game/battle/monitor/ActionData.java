/*
 * Describes one battle action: the acting role, an option kind, the skills to play, an animation
 * action code and whether the client computes damage. Each static factory builds an instance for
 * one case. It either wraps a skill list the caller supplies or creates skills from ids or from a
 * network packet, which the skill's constructor goes on to read. The acting role is looked up by
 * id once in the private constructor and handed to those skills.
 */
package game.battle.monitor;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.attack.skill.Skill;
import game.battle.attack.skill.monster.AttackFromActionSkill;
import game.battle.attack.skill.monster.BounceAttackSkill;
import game.battle.attack.skill.monster.MonsterCommonSkill;
import game.battle.attack.skill.monster.MonsterMoveSkill;
import game.battle.attack.skill.monster.NearAttackSkill;
import game.battle.attack.skill.monster.ReviveSkill;
import game.battle.attack.skill.monster.StoneSkill;
import game.battle.attack.skill.monster.TargetPointsSkill;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;

import java.util.ArrayList;

/**
 * 行动的数据
 * 
 */
public class ActionData {
    /** 使用技能 */
    public static final byte OPTION_SKILL = 1;
    /** 使用道具 */
    public static final byte OPTION_USEITEM = 2;
    public static final byte OPTION_DEFAULT = 3;

    /**
     * One of the OPTION_ constants; every factory sets it.
     */
    private byte option;
    private ArrayList<Skill> skillList = new ArrayList<Skill>();
    private int roleid;

    private BattleFighter role;
    private byte animiAction;
    /**
     * Stays false unless set by createForUseItem (always true) or createForSkill (the caller's
     * value).
     */
    private boolean clientCalcDamage;

    /**
     * A role id with no fighter only logs an error; construction continues with role null, and
     * skills built from getRole receive that null.
     */
    private ActionData(int roleid) {
        this.roleid = roleid;
        role = BattleRoles.getInstance().get(roleid);
        if (role == null) {
            Debug.e("ActionType....the role is null roleid = " + roleid);
        }
    }

    public static ActionData createForUseItem(int roleid) {
        ActionData action = new ActionData(roleid);
        action.option = OPTION_USEITEM;
        action.clientCalcDamage = true;
        return action;
    }

    public static ActionData createForAttackFromAction(int roleid, int[] targetids, byte actionIndex) {
        ActionData action = new ActionData(roleid);
        action.option = OPTION_DEFAULT;
        // Targets are looked up one by one in id order, so roles[i] corresponds to targetids[i].
        BattleFighter[] roles = new BattleFighter[targetids.length];
        for (int i = 0; i < roles.length; i++) {
            roles[i] = BattleRoles.getInstance().get(targetids[i]);
        }
        action.skillList.add(new AttackFromActionSkill(action.role, roles, actionIndex));
        return action;
    }

    public static ActionData createForMove(int roleid, Packet p) {
        ActionData action = new ActionData(roleid);
        action.option = OPTION_DEFAULT;
        action.skillList.add(new MonsterMoveSkill(action.role, p));
        return action;
    }

    public static ActionData createForBounceAttack(int roleid, int targetid) {
        ActionData action = new ActionData(roleid);
        action.option = OPTION_DEFAULT;
        action.skillList.add(new BounceAttackSkill(action.role, BattleRoles.getInstance().get(targetid)));
        return action;
    }

    public static ActionData createForSkill(int roleid, ArrayList<Skill> skillList, boolean clientCalcDamage) {
        ActionData action = new ActionData(roleid);
        action.option = OPTION_SKILL;
        // Stores the caller's list itself, so later changes to that list show through getSkill.
        action.skillList = skillList;
        // Fixed animation code 8 here, in createForDefault and in createForStone; the crow,
        // attack-point and revive factories take it from the packet option instead.
        action.animiAction = 8;

        action.clientCalcDamage = clientCalcDamage;

        return action;
    }

    public static ActionData createForDefault(int roleid, ArrayList<Skill> skillList) {
        ActionData action = new ActionData(roleid);
        action.option = OPTION_DEFAULT;
        action.skillList = skillList;
        action.animiAction = 8;
        return action;
    }

    /**
     * 近身攻击协议
     * 
     * @param roleid
     *            :角色ID
     * @param p
     *            ：协议
     */
    public static ActionData createForNearAttack(int roleid, Packet p) {
        ActionData action = new ActionData(roleid);
        action.option = OPTION_DEFAULT;

        // Packet layout: the entry count comes from the packet option, then one boolean shared by
        // all entries, then per entry a source map id byte, a target map id byte, a damage short
        // and a crit byte. Reads must stay in this order.
        byte count = p.getOption();
        boolean bombeffect = p.decodeBoolean();

        byte srcroleid;
        byte targetroleid;
        short damage;
        byte crit;
        BattleFighter srcrole;
        BattleFighter targetrole;

        for (int i = 0; i < count; i++) {
            srcroleid = p.decodeByte();
            targetroleid = p.decodeByte();
            damage = p.decodeShort();
            crit = p.decodeByte();
            // Roles here are found by map id, not role id, and the acting role from the
            // constructor is not passed to these skills.
            srcrole = BattleRoles.getInstance().getByMapID(srcroleid);
            targetrole = BattleRoles.getInstance().getByMapID(targetroleid);

            Debug.d("ActionType.createForNearAttack:count = " + (int) count,
                    "srcroleid=", Byte.valueOf(srcroleid), "  targetroleid=", Byte.valueOf(targetroleid));

            action.skillList.add(new NearAttackSkill(srcrole, targetrole, damage, crit, bombeffect));
        }

        return action;
    }

    /**
     * 乌鸦的状态创建
     */
    public static ActionData createForCrow(Packet in) {
        // The acting role id is the packet id; the packet goes on to the skill after the option
        // byte has been read.
        ActionData action = new ActionData(in.getId());
        action.option = OPTION_DEFAULT;
        action.animiAction = in.getOption();

        MonsterCommonSkill ts = new MonsterCommonSkill(action, action.getRole(), in);
        action.skillList.add(ts);

        return action;
    }

    public static ActionData createForAttackPoints(Packet in) {
        ActionData action = new ActionData(in.getId());
        action.option = OPTION_DEFAULT;
        action.animiAction = in.getOption();

        TargetPointsSkill tps = new TargetPointsSkill(action, action.getRole(), in);
        action.skillList.add(tps);

        return action;
    }

    public static ActionData createForStone(Packet in) {
        ActionData action = new ActionData(in.getId());
        action.option = OPTION_DEFAULT;
        action.animiAction = 8;

        StoneSkill ts = new StoneSkill(action.getRole(), action, in);
        action.skillList.add(ts);

        return action;
    }

    public static ActionData createForRevive(Packet p) {
        ActionData action = new ActionData(p.getId());
        action.option = OPTION_DEFAULT;
        action.animiAction = p.getOption();

        ReviveSkill ts = new ReviveSkill(action, action.getRole(), p);
        action.skillList.add(ts);

        return action;
    }

    public int getRoleid() {
        return roleid;
    }

    public byte getOption() {
        return option;
    }

    public ArrayList<Skill> getSkill() {
        return skillList;
    }

    public BattleFighter getRole() {
        return role;
    }

    public byte getAnimiAction() {
        return animiAction;
    }

    public void setAnimiAction(byte animiAction) {
        this.animiAction = animiAction;
    }

    public boolean isClientCalcDamage() {
        return clientCalcDamage;
    }

}
