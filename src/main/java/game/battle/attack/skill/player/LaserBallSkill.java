/*
 * Builds the combined laser-ball attack as a MultiSkill. It holds one LaserBall plus three
 * ParaSkills for skillType 2 (five otherwise), all in the skills list. The ParaSkills are created
 * with gravity off and without weather-block checks, then handed to the ball, which positions and
 * starts them. moveCamera gives the first ParaSkill the camera once it is live and bombing.
 */
package game.battle.attack.skill.player;

import com.qq.engine.utils.Debug;

import game.battle.attack.Mode.AttackMode;
import game.battle.attack.skill.Skill;
import game.battle.attack.skill.base.MultiSkill;
import game.battle.attack.skill.base.ParaSkill;
import game.battle.fighter.PlayerRole;

public class LaserBallSkill extends MultiSkill {
    private ParaSkill[] paras;

    public LaserBallSkill(PlayerRole role, byte skillType, AttackMode attack,
                          int mapX, int mapY, byte strength, int angle) {
        super(role, skillType, attack.getAttackType());

        LaserBall ball = new LaserBall(skillType, attack, role, mapX, mapY, strength, angle);
        skills.add(ball);

        // The count must match LaserBall.doingBomb, which sets positions for three balls under
        // type 2 and five under type 3.
        if (skillType == 2) {
            paras = new ParaSkill[3];
        } else {
            paras = new ParaSkill[5];
        }
        for (int i = 0; i < paras.length; i++) {
            ParaSkill para = new ParaSkill(role, skillType, attack, mapX, mapY, strength, angle);
            para.setCheckWeatherBlock(false);
            paras[i] = para;
            para.setGravity(false);
            skills.add(para);
            Debug.d("GuideballSkill...calcdamage=", attack.calcDamage());
        }

        ball.setGuided(paras);
        Debug.d("GuideballSkill...GuideballSkill");
    }

    public void moveCamera() {
        // Only the first ParaSkill is allowed to move the camera, and only after it has started,
        // is not over and has reached its bomb state.
        if (!paras[0].isOver() && paras[0].isStart() && !paras[0].isCanMoveCamera() && paras[0].isBomb()) {
            paras[0].setCanMoveCamera(true);
        }

        // Every live, started skill that is allowed to move the camera then moves it.
        for (Skill skill : skills) {
            if (!skill.isOver() && skill.isStart() && skill.isCanMoveCamera())
                skill.moveCamera();
        }
    }
}
