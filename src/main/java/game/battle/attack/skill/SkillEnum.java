/*
 * Holds the skill type codes and the factories that build the Skill for an attack. For a player,
 * attackType picks an AttackMode (0 normal, 1 add-one, 2 anger); the mode gives the skill type,
 * and the round info from BattleView gives the projectile count and relative angle. Each skill
 * type maps to one Skill subclass, and the transform, pass and split types are wrapped in a
 * MultiSkill container. The monster factory always uses attack type 0 with AttackMonster and
 * builds only para skills. A skill type that has no case returns null.
 */
package game.battle.attack.skill;

import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.attack.Mode.AttackAddOne;
import game.battle.attack.Mode.AttackAnger;
import game.battle.attack.Mode.AttackMode;
import game.battle.attack.Mode.AttackMonster;
import game.battle.attack.Mode.AttackNormal;
import game.battle.attack.skill.base.MultiSkill;
import game.battle.attack.skill.base.ParaSkill;
import game.battle.attack.skill.base.ParasSkill;
import game.battle.attack.skill.player.BouncesSkill;
import game.battle.attack.skill.player.BulletsSkill;
import game.battle.attack.skill.player.GuideSkill;
import game.battle.attack.skill.player.LaserBallSkill;
import game.battle.attack.skill.player.MoveSkill;
import game.battle.attack.skill.player.MultipleBlowsSkill;
import game.battle.attack.skill.player.PassSkill;
import game.battle.attack.skill.player.SplitParaSkill;
import game.battle.attack.skill.player.TransformSkill;
import game.battle.fighter.MonsterFighter;
import game.battle.fighter.PlayerRole;
import game.data.RoundInfo;

import xyj.data.room.GameFactor;

/**
 * Positive codes up to 18 name attack kinds, the negative codes describe role states, and 99 marks
 * an attach skill; only the attack kinds are handled by create.
 */
public class SkillEnum {
//	====	用于公招（低11位）====
//	即除这个的值外没有其它意义	
	public static final byte TYPE_PARA = 1;
	/** 激光炮（红白） */
	public static final byte TYPE_LASER1 = 2;
	/** 激光球 */
	public static final byte TYPE_LASER2 = 3;
	public static final byte TYPE_TRANSFORM = 4;
	public static final byte TYPE_PASS = 5;
	public static final byte TYPE_GUIDE = 6;
	/** 斜抛 */
	public static final byte TYPE_FAR = 7;
	public static final byte TYPE_NEAR = 8;
	public static final byte TYPE_MAGIC = 9;
	public static final byte TYPE_BULLETS4 = 10;
	public static final byte TYPE_BULLETS8 = 11;
	public static final byte TYPE_NORMAL_SPLIT = 12;
	public static final byte TYPE_ANGRY_SPLIT = 13;
	public static final byte TYPE_NORMAL_BOUNCE = 14;
	public static final byte TYPE_ANGRY_BOUNCE = 15;
	public static final byte TYPE_ENERGY = 16;
	public static final byte TYPE_MUL_BLOWS = 17;
	/** 宠物攻招 */
	public static final byte TYPE_PET_ATTACK = 18;
    
//	====	为角色状态定义（用于判断角色的状态）====
	public static final byte TYPE_CURE				= -1;
//	由其它属性类型决定
	public static final byte TYPE_MONSTER			= -2;
	public static final byte TYPE_ELEMENT			= -3;
	public static final byte TYPE_FLY				= -4;
//	===			为扩展技能定义（操作技能）		=======
	public static final byte TYPE_ATTACH			= 99;
    /**
     * Same as the full factory with attackIndex 0.
     */
    public static Skill create(PlayerRole role, byte attackType, int mapX, int mapY,
            byte strength, int angle) {
        return create(role, attackType, mapX, mapY, strength, angle, 0);
    }
	
    /**
     * @param role 角色
     * @param attackType 0，1，2（暴怒）
     * @param mapX
     * @param mapY
     * @param strength
     * @param angle
     * @param attackIndex 当前第几个
     * @return
     */
    public static Skill create(PlayerRole role, byte attackType, int mapX, int mapY,
            byte strength, int angle, int attackIndex) {
        Skill skill = null;

        AttackMode attack = null;

        // Only 0, 1 and 2 give an AttackMode, and attack.getSkillType() is called right after, so
        // attackType must be one of these three.
        switch (attackType) {

        case 0:
            attack = new AttackNormal(role);
            break;

        case 1:
            attack = new AttackAddOne(role);
            break;

        case 2:
            attack = new AttackAnger(role);
            break;

        default:
            break;

        }

        byte skillType = attack.getSkillType();
        RoundInfo ri = BattleView.getInstance().getRoundInfo();

        Debug.d("SkillEnum.create:skillType = " + skillType);
        switch (skillType) {

        case TYPE_PARA:
        case TYPE_MAGIC:
            // When the round has more than one projectile for this attack, ParasSkill gets the
            // count and the relative angle; otherwise a single ParaSkill is made. Magic skills are
            // built exactly like para skills.
            if (ri.getSkillCount(attackType) > 1) {
                byte skillcount = ri.getSkillCount(attackType);
                byte ra = ri.getRelativeAngle(attackType);
                Debug.d("SkillEnum.createParas skillcount = " + skillcount
                        + " ," + "ra = " + ra);

                skill = new ParasSkill(role, skillType, attack, mapX, mapY,
                        strength, angle, skillcount, ra);

            } else {
                Debug.d("SkillEnum.createPara");
                skill = new ParaSkill(role, skillType, attack, mapX, mapY,
                        strength, angle);
            }
            break;

        case TYPE_LASER1:
        case TYPE_LASER2:
            Debug.d("SkillEnum.createGuideball");
            skill = new LaserBallSkill(role, skillType, attack, mapX, mapY,
                    strength, angle);
            break;

        case TYPE_TRANSFORM: {
            Debug.d("SkillEnum.createTransform");
            // Reads the count again from BattleView; only a count of exactly 8 changes the damage
            // frame index to 2.
            if (BattleView.getInstance().getRoundInfo().getSkillCount(
                    attackType) == 8) {
                attack.setDamageFrameIndex((byte)2);
            }
            // The container takes its attack type from the mode. TransformSkill receives the
            // container through setMultiSkill before it is added, so both point to each other, and
            // the container is what gets returned.
            MultiSkill tss = new MultiSkill(role, skillType, attack
                    .getAttackType());
            TransformSkill ts = new TransformSkill(role, skillType, attack,
                    mapX, mapY, strength, angle);
            ts.setMultiSkill(tss);
            tss.add(ts);
            skill = tss;
            break;
        }

        case TYPE_PASS: {
            Debug.d("SkillEnum.createPass");
            // Unlike the transform case, the container uses the attackType argument, and PassSkill
            // receives the container in its constructor.
            MultiSkill ms = new MultiSkill(role, skillType, attackType);
            PassSkill ps = new PassSkill(ms, role, attack, mapX, mapY,
                    strength, angle);
            ms.add(ps);
            skill = ms;
            break;
        }

        case TYPE_GUIDE:
            Debug.d("SkillEnum.createGuide");
            skill = new GuideSkill(role, attack, mapX, mapY, strength, angle);
            break;

        case TYPE_FAR:
            Debug.d("SkillEnum.createFar");
            // The last argument separates far skills (true) from near skills (false); both use the
            // same class.
            skill = new MoveSkill(role, attack, mapX, mapY, strength, angle,
                    true);
            break;

        case TYPE_NEAR:
            Debug.d("SkillEnum.createNear");
            skill = new MoveSkill(role, attack, mapX, mapY, strength, angle,
                    false);
            break;

        case TYPE_BULLETS4: {
            byte skillcount = ri.getSkillCount(attackType);
            Debug.d("SkillEnum.createBullets4 skillcount = " + skillcount);

            // Four shots: for strength 50 and angle 45 the pairs are (56,45), (52,45), (50,41),
            // (50,49). The byte cast wraps, so strength above 121 turns the first value negative.
            byte[] strengths = { (byte) (strength + 6),
                    (byte) (strength + 2), strength, strength };

            int[] angles = { angle, angle, angle - 4,
                    angle + 4 };

            skill = new BulletsSkill(role, skillType, attack, mapX, mapY,
                    strengths, angles, skillcount, attackIndex);

            break;
        }

        case TYPE_BULLETS8: {
            byte skillcount = ri.getSkillCount(attackType);

            Debug.d("SkillEnum.createBullets8 skillcount = " + skillcount);

            // Eight shots made of the four-shot pattern twice, so shot i and shot i+4 get the same
            // strength and angle.
            byte[] strengths = { (byte) (strength + 6),
                    (byte) (strength + 2), strength, strength,
                    (byte) (strength + 6), (byte) (strength + 2),
                    strength, strength };

            int[] angles = { angle, angle, angle - 4,
                    angle + 4, angle, angle, angle - 4,
                    angle + 4 };

            skill = new BulletsSkill(role, skillType, attack, mapX, mapY,
                    strengths, angles, skillcount, attackIndex);
            break;
        }

        case TYPE_NORMAL_SPLIT:
        case TYPE_ANGRY_SPLIT: {
            MultiSkill ms = new MultiSkill(role, skillType, attackType);
            SplitParaSkill sps = new SplitParaSkill(ms, role, skillType,
                    attack, mapX, mapY, strength, angle);
            ms.add(sps);
            skill = ms;
            break;
        }
        case TYPE_NORMAL_BOUNCE: {
            byte skillcount = ri.getSkillCount(attackType);
            Debug
                    .d("SkillEnum.createNormalBounce skillcount = "
                            + skillcount);

            // Integer speed v = CONST_BOMB_VMAX * strength / 100, rounded down. All four balls
            // share the horizontal speed of the aimed angle, while each vertical speed comes from
            // an offset angle: aiming at 60 gives 53, 58, 63 and 68 degrees.
            int v = GameFactor.CONST_BOMB_VMAX * strength / 100;
            double radians = Math.toRadians(angle);
            int vx = (int) (v * Math.cos(radians));

            int[] vxs = { vx, vx, vx, vx };
            int[] vys = new int[4];
            int[] angles = { angle - 7, angle - 2, angle + 3,
                    angle + 8 };
            for (int i = 0; i < angles.length; i++) {
                double tr = Math.toRadians(angles[i]);
                vys[i] = (int) (v * Math.sin(tr));
                Debug.v("SkillEnum.create:bounce angles = ", angles[i], ", vys = ", vys[i]);
            }

            skill = new BouncesSkill(role, skillType, attack, mapX, mapY, vxs,
                    vys, skillcount);
            break;
        }
        case TYPE_ANGRY_BOUNCE: {
            byte skillcount = ri.getSkillCount(attackType);
            Debug.d("SkillEnum.createAngryBounce skillcount = " + skillcount);

            // Angry bounce fires a single ball with both speed parts taken from the aimed angle;
            // the count is still passed on to BouncesSkill.
            int v = GameFactor.CONST_BOMB_VMAX * strength / 100;
            double radians = Math.toRadians(angle);
            int vx = (int) (v * Math.cos(radians));
            int vy = (int) (v * Math.sin(radians));

            skill = new BouncesSkill(role, skillType, attack, mapX, mapY,
                    new int[] { vx }, new int[] { vy }, skillcount);
            break;
        }
        case TYPE_MUL_BLOWS:
            // Uses no round info and no attackIndex.
            skill = new MultipleBlowsSkill(role, attack, mapX, mapY, strength, angle);
            break;
        }
        return skill;
    }

    /**
     * Monsters always use attack type 0. Any skill type other than para returns null.
     */
    public static Skill create(MonsterFighter role, int mapX, int mapY,
            byte strength, int angle) {
        byte attackType = (byte)0;
        Skill skill = null;
        AttackMode attack = new AttackMonster(role, attackType);
        byte skillType = attack.getSkillType();
        RoundInfo ri = BattleView.getInstance().getRoundInfo();

        Debug.d("SkillEnum.create:skillType = " + skillType);
        switch (skillType) {

        case TYPE_PARA:
            // Same split as the player para case: more than one projectile gives ParasSkill,
            // otherwise ParaSkill.
            if (ri.getSkillCount(attackType) > 1) {
                byte skillcount = ri.getSkillCount(attackType);
                byte ra = ri.getRelativeAngle(attackType);
                Debug.d("SkillEnum.createParass skillcount = " + skillcount
                        + " ," + "ra = " + ra);

                skill = new ParasSkill(role, skillType, attack, mapX, mapY,
                        strength, angle, skillcount, ra);

            } else {
                Debug.d("SkillEnum.createPara");
                skill = new ParaSkill(role, skillType, attack, mapX, mapY,
                        strength, angle);
            }
            break;
        }
        return skill;
    }

}
