/*
 * The pet's attack state. Building it switches the pet animation to flag 2. Each doing call then
 * launches every not-yet-started skill by handing it to the shared PetSkillLayer. Once the attack
 * animation reaches its last frame, the pet returns to a new StandCommand. Launched skills keep
 * flying on the layer after this command is replaced.
 */
package game.battle.boss.pet.command;

import com.qq.engine.utils.Debug;

import game.battle.action.IAction;
import game.battle.boss.pet.PetAction;
import game.battle.boss.pet.PetRole;
import game.battle.boss.pet.skill.PetSkill;
import game.battle.boss.pet.skill.PetSkillLayer;

import java.util.ArrayList;

import xyj.game.resource.roleanimi.PetAnimi;

/**
 * 攻击
 */
public class AttackCommand implements IAction{
    
    private PetAction action;  // 攻击动作
    private PetRole role;
    private ArrayList<PetSkill> skills;
    private boolean playAttack;
    private PetAnimi petAnimi;
    

    /**
     * The pet must already have had initRes called, since its animation is read and changed here.
     */
    public AttackCommand(PetAction action){
        this.action = action;
        this.role = action.getPet();
        this.skills = action.getSkills();
        Debug.d("AttackCommand....");
        this.role.getPetAnimi().setFlag((byte)2);
        this.playAttack = true;
        this.petAnimi = role.getPetAnimi();
    }
    
    @Override
    public void init() {
    }

    @Override
    public void doing() {
        if(this.playAttack){
            for(PetSkill skill:skills){
                // The start flag ensures each skill is added to the layer only once, even though
                // doing runs every frame until the animation ends.
                if(!skill.isStart()){
                    skill.setStart(true);
                    PetSkillLayer.getInstance().add(skill);
                }
            }
            // The attack ends on the animation's last frame, not when the projectiles land.
            if(petAnimi.getAnimi().isLastFrame()){
                this.playAttack =false;
                Debug.d("AttackCommand.playAttack = false");
                role.setCommand(new StandCommand(role));
            }
            return;
        }
    }

    @Override
    public boolean canDoOther() {
        return true;
    }

    @Override
    public void clean() {
    }

}
