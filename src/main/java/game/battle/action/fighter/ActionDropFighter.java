/*
 * Makes a fighter fall each frame until it lands, then switches it to ActionWaiting; init must run
 * first because it sets the starting speed vy. Each frame, drop takes up to vy fall steps and
 * slides when straight falling is blocked. update then re-tilts and repositions the fighter from
 * the moving helper's center.
 */
package game.battle.action.fighter;

import com.qq.engine.utils.Debug;

import game.battle.action.IAction;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.FighterMoving;
import game.battle.fighter.MonsterFighter;

/**
 * 下落动作
 *
 */

public class ActionDropFighter implements IAction {
	private BattleFighter role;
	// 瞬间下落速度
	private int vy;
	private boolean over;
	private FighterMoving roleMoving;
	private static final byte VY = 24;
	private static final byte VY_A = 16;
	private boolean once;
	
	public ActionDropFighter(BattleFighter role) {
		this.role = role;
		roleMoving = role.getFighterMoving();
		Debug.v("DropCommand..create...");
	}

	@Override
	public void init() {
		vy = VY;		
	}

	@Override
	public void doing() {
		 if(roleMoving == null) {
			over = true;
			role.setAction(new ActionWaiting(role));
			debug();
		} else if (!over) {
			// Below the map's height no collision runs; the fighter's drawn y just moves down by
			// vy each frame.
			if (roleMoving.getCenter().y < role.getMap().getMapHeight()) {
				
				if(drop()){
					over = true;
					role.setAction(new ActionWaiting(role));
					update();
					Debug.i("DropCommand.doingCommand:20120915 over x= "+role.getDrawX() + ",y="+role.getY(),
							",a=",role.getAngle());
					
					debug();
				}else{
					update();
				}
			} else {
				role.setDrawY(role.getY() + vy);
				Debug.w("DropCommand....warning....vy = ", vy);
				
			}
		}
	}
	
	private void update(){
		// Monsters keep their angle; other fighters tilt to the average ground angle.
		if(!(role instanceof MonsterFighter)){
			int avgangle = roleMoving.averageAngle();
			role.setAngle(avgangle);
		}
		
		roleMoving.updateRoleByCenter();
	}

	private void debug() {
		if (once)
			Debug.d("DropCommand.debug: ", role.getName(), ",angle = ",
					role.getAngle());
	}
	
	/**
	 * 掉落处理
	 * 
	 * @return 是否已落到底
	 */
	private boolean drop(){
		boolean result = true;
		
		
		// One dropDown or slide attempt is made per unit of vy; if neither moves the fighter, it
		// has landed and returning true ends the fall.
		for (int i = 0; i < vy; i++) {
			boolean move = roleMoving.dropDown();
			if(move)
			{
				once = true;
				roleMoving.trim();
				roleMoving.padderLeft(false);
				roleMoving.padderRight(false);
			}
			else
			{
				boolean slide = roleMoving.slide();
				if(!slide)return result;
				
				once = true;
				roleMoving.padderLeft(false);
				roleMoving.padderRight(false);
			}
			
		}
		
		// Speed rises by VY_A on each frame the fighter is still falling, giving 24, 40 and 56
		// steps on successive frames.
		vy += VY_A;
		
		return false;
	}

	@Override
	public boolean canDoOther() {

		return false;
	}

	@Override
	public void clean() {

	}

}
