/*
 * Turns one hit by src on dest into visible damage. The constructor hands the hit to the skill
 * when its type is 17. Otherwise doDamage splits hurt into damageTimes effects on dest, vibrates
 * the device for each one, and then sends one damage message carrying the full hurt.
 */
package game.battle.attack.damage;

import game.battle.attack.skill.Skill;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.effect.RoleDamageEffect;
import game.battle.fighter.effect.RoleTopEffect;

import xyj.service.Devices;

//伤害值控制类
public class DamageData {
	public BattleFighter src, dest;
	public Skill skill;
	public int damageTimes, hurt;
	public boolean handleBySkill;	
	public byte crit;
	public boolean hitPerfect;
	public boolean isRealData;

	public DamageData(BattleFighter src, BattleFighter dest, Skill skill, int damagetimes, int hurt) {
		
		this.src = src;
		this.dest = dest;
		this.skill = skill;
		this.damageTimes = damagetimes;
		this.hurt = hurt;
		
		// A null skill always takes the default path, so the skill is only called when it exists.
		this.handleBySkill = skill != null && skill.getSkillType() == 17;	
	
		//由技能自行处理伤害
		if(handleBySkill){
			// The skill gets this object before crit, hitPerfect and isRealData are set, so they
			// still hold their defaults here.
			skill.setDamage(this);
		}
	}


	public void doDamage(){
		
		if(!handleBySkill){	
			RoleTopEffect rd = null;
			// A damageTimes of zero or below also lands here, so the division below never divides
			// by zero.
			if(damageTimes <= 1){
				
				rd = RoleDamageEffect.create(src, dest, hurt, crit, hitPerfect, skill);
				dest.getRoleEffects().add(rd);
				Devices.getInstance().vibrate(crit == 0 ? 200 : 300);
			
			}else{
				// Example: hurt 10 over 3 times gives perhurt 3; the first two effects take 3 each
				// and the last takes lefthurt 4, for 10 in total.
				int perhurt = hurt / damageTimes;
				int lefthurt = hurt;
				for(int i = 0; i < damageTimes; i++){
					if(i == 0){
						rd = RoleDamageEffect.create(src, dest, perhurt, crit, hitPerfect, skill);
						lefthurt -= perhurt;
					}else if(i == damageTimes -1){
						// 最后一段承担除不尽的余数
						rd = RoleDamageEffect.create(src, dest, lefthurt, crit, hitPerfect, skill);
					}else{
						rd = RoleDamageEffect.create(src, dest, perhurt, crit, hitPerfect, skill);
						lefthurt -= perhurt;
					}
					dest.getRoleEffects().add(rd);
					Devices.getInstance().vibrate(crit == 0 ? 100 : 200);
					
				}
			}
			 	
			// The message uses the whole hurt, not the split amounts.
			RoleDamageEffect.createDamageMessage(src, dest, hurt);
		}
	}

	public boolean isHandleBySkill() {
		return handleBySkill;
	}

	public void setHandleBySkill(boolean handleBySkill) {
		this.handleBySkill = handleBySkill;
	}
	
}
