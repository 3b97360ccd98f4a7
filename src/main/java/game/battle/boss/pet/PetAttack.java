/*
 * Records which battle fighter a pet's projectile struck, for the given pet. PetSkill calls attack
 * when its role check finds a fighter.
 */
package game.battle.boss.pet;

import game.battle.fighter.BattleFighter;

public class PetAttack {

    private BattleFighter attackRole;
    private PetRole pet;
    
    public PetAttack(PetRole pet){
        this.pet = pet;
    }
    
    public void attack(BattleFighter role) {
        this.attackRole = role;
    }

}
