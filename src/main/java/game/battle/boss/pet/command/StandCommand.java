/*
 * The pet's idle state. It wanders left and right at random, and after a random idle time it
 * switches to an AttackCommand. Every new StandCommand prepares one PetSkill aimed at the first
 * battle role, so each stand-then-attack cycle fires one projectile.
 */
package game.battle.boss.pet.command;

import game.battle.action.IAction;
import game.battle.boss.pet.PetAction;
import game.battle.boss.pet.PetRole;
import game.battle.boss.pet.skill.PetSkill;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;

import xyj.game.resource.roleanimi.PetAnimi;
import xyj.utils.GameUtils;

/**
 * 待机
 */
public class StandCommand implements IAction {
	
	private int curDur;
	private int dick;
	private int moveTimes;   // 移动时间
	private int speed;       // 移动速度
	private PetRole pet;
	private PetAnimi petAnimi;
	private PetAction petAction;
	
	/**
	 * The target is element 0 of BattleRoles, so that list must not be empty when a pet becomes
	 * idle.
	 */
	public StandCommand(PetRole pet) {
		this.pet = pet;
		this.petAnimi = pet.getPetAnimi();
		initDur();
		
		BattleFighter boss = BattleRoles.getInstance().getRoles().get(0);
		petAction = new PetAction();
		petAction.setPet(pet);
		petAction.add(new PetSkill(pet,boss));
		
		pet.getPetAnimi().setFlag((byte)0);
	}
	
	private void initDur() {
		dick = 0;
		// The idle time is counted in doing calls, somewhere between 60 and 200.
		curDur = GameUtils.getRnd(60, 200);
	}
	
	@Override
	public void init() {
	}

	@Override
	public void doing() {
		dick++;
		// The attack fires only once the idle time has passed and the pet is moving right (speed
		// 5). A pet standing still or walking left waits past curDur until a later roll gives
		// speed 5.
		if(dick >= curDur && speed>0) {
			pet.setCommand(new AttackCommand(petAction));
		} 
		moveTimes--;
		// Movement still applies on the tick where the command was just replaced. A step that
		// would leave the x range 16 to 719 is dropped, so the pet stops at the edge.
		int px = pet.getMapX() + speed;
		if(px > 15 && px < 720) {
			pet.setMapX(px);
		}
		// Both moveTimes and speed start at 0, so the first doing call rolls a movement at once.
		// Afterwards a new roll happens every 10 to 40 ticks: below 20 walks left, above 80 walks
		// right, and anything else stands still.
		if(moveTimes <= 0) {
			moveTimes = GameUtils.getRnd(10, 40);
			int rnd = GameUtils.getRnd(1,100);
			if(rnd < 20) {
				speed = -5;
			} else if(rnd > 80) {
				speed = 5;
			} else{
				speed = 0;
			}
			
			// Standing still uses direct 0, so the pet keeps the same facing as when walking left.
			pet.setDirect((speed <= 0?(byte)0:1));
		}
	}

	@Override
	public boolean canDoOther() {
		return petAnimi.getAnimi().isLastFrame();
	}

	@Override
	public void clean() {
	}


}
