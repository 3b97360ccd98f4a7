/*
 * Runs a boss fighter as a looping action: doing() counts idle calls, then plays a six-step attack
 * that walks left to x 800, plays animation 1, walks back to its starting x and faces forward. A
 * step of 6 or more means idle; the constructor sets 100, so the first wait is 100 calls and later
 * ones come from GameUtils.getRnd(100, 200).
 */
package game.battle.boss.boss;

import com.qq.engine.utils.Debug;

import game.battle.action.IAction;
import game.battle.fighter.BattleFighter;

import xyj.utils.GameUtils;

public class BossCommand implements IAction {
	
	private BattleFighter role;
	private int startX;
	private int step;
	private int speed;
	private int curDick;
	private int dick;
	
	public BossCommand(BattleFighter role) {
		this.role = role;
		Debug.i("BossCommand..create...");
		if(role.getRoleAnimi() != null){
			role.getRoleAnimi().setFlag((byte)0);
		}
		// Remembered so that step 4 can walk the fighter back to exactly this x.
		startX = role.getDrawX();
		step = 100;
		
		dick = 100;
	}
	
	@Override
	public void init() {
		
	}
	
	private void doAttack(){
		if(step == 0){
			role.setDirect((byte) 1);
			role.getRoleAnimi().getPlayer().setCurrentAction(3);
			speed = 5;
			step++;
		}else if(step == 1){
			int mx = role.getDrawX() - speed;
			// Moves 5 per call; from x 1000 it goes 995, 990 … 800, and the 795 that follows ends
			// the walk. Starting below 800 skips the walk entirely.
			if(mx < 800){
				step++;
			} else {
				role.setDrawX(mx);
			}
		}else if(step == 2){
			role.getRoleAnimi().getPlayer().setCurrentAction(1);
			role.getRoleAnimi().getPlayer().setDuration(1);
			step++;
		}else if(step == 3){
			if(role.getRoleAnimi().getPlayer().isLast()){
				role.getRoleAnimi().getPlayer().setDuration(2);
				role.setDirect((byte) 0);
				role.getRoleAnimi().getPlayer().setCurrentAction(3);
				step++;
			}
		}else if(step == 4){
			int mx = role.getDrawX() + speed;
			if(mx > startX){
				role.setDrawX(startX);
				step++;
			} else {
				role.setDrawX(mx);
			}
		}else if(step == 5){
			role.setDirect((byte) 1);
			role.getRoleAnimi().getPlayer().setCurrentAction(2);
			step = 100;
		}
	}
	
	@Override
	public void doing() {
		if(step < 6){
			doAttack();
		}else{
			if(curDick == dick){
				dick = GameUtils.getRnd(100, 200);
				curDick = 0;
				step = 0;
			}else {
				if(role.getRoleAnimi() != null && role.getRoleAnimi().getFlag() == 7){
					if(role.getRoleAnimi().getPlayer().isLast()){
						role.getRoleAnimi().setFlag((byte)0);
					}
				}
				
				curDick++;
			}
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
