/*
 * Walks a fighter left (direct 0) or right (direct 1) with the move animation, scrolling the
 * camera along and playing the run sound until clean stops it. A destX of -1, which the
 * two-argument constructor uses, means free walking that may be replaced at any time. With a real
 * target, replacement is allowed only once over is set. The walk ends at a map edge, at destX, or
 * when the ground gives out; in that last case the fighter is handed to ActionDropFighter.
 */
package game.battle.action.fighter;

import com.qq.engine.utils.Debug;

import game.battle.action.IAction;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.FighterMoving;

import xyj.service.SoundManager;

/**
 * 角色走动动作
 *
 */

public class ActionMove implements IAction {

	private byte direct;// 方向
	private BattleFighter fighter;
	public final static byte MOVE_V = 6;
	private byte speed;
	private int destX;
	private FighterMoving fighterMotion;
	private boolean over;// 移动终止
	private boolean isSound;

	// 是否已经移动过一次
	private boolean doingOne;

	public ActionMove(byte direct, BattleFighter fighter, byte speed, int destx) {
		this.fighter = fighter;
		this.speed = speed;
		destX = destx;
		setDirect(direct);
		fighter.getRoleAnimi().setFlag((byte) 2);
		fighterMotion = fighter.getFighterMoving();
		doingOne = false;
		
		Debug.i("ActionMove..create...");
		
	}
	
	public ActionMove(byte direct, BattleFighter role) {
		this(direct, role, MOVE_V, -1);
	}

	@Override
	public void init() {

	}

	// 设置方向
	public void setDirect(byte direct) {
		this.direct = direct;
		fighter.setDirect(direct);
	}

	@Override
	public void doing() {
		if (over) {

		} else {
			if (!isSound) {
				SoundManager.getInstance().playEffect(
						SoundManager.ID_BATTLE_RUN, true);
				isSound = true;
			}
			fighter.getMap().moveCamera(fighter, direct);

			if ((direct == 0 && fighter.getDrawX() < fighter
					.getWidth())
					|| // 当角色处于mapview边界时
					(direct == 1 && fighter.getDrawX() > fighter
							.getMap().getMapWidth() - fighter.getWidth())) {
				doingOne = true;
				over = true;
			} else {
				if (destX == fighterMotion.getCenter().x) {				     
					doingOne = true;
					over = true;
				} else {
					// Speed is spent in chunks of at most MOVE_V and stops early at destX, so
					// speed 14 gives moves of 6, 6 and 2.
					int tempspeed = speed;
					int minspeed;
					while (tempspeed > 0 && destX != fighterMotion.getCenter().x) {
						minspeed = Math.min(MOVE_V, tempspeed);
						if (direct == 0) {
							fighterMotion.moveLeft(minspeed, destX, true);
						} else {
							fighterMotion.moveRight(minspeed, destX, true);
						}
						tempspeed -= MOVE_V;
					}
					
					int avgangle = fighterMotion.averageAngle();
					fighter.setAngle(avgangle);
					fighterMotion.updateRoleByCenter();
					doingOne = true;
 					Debug.i("ActionMove.doing :over x= "+fighter.getDrawX() + ",y="+fighter.getY()
 							,",a=",fighter.getAngle());

					if (!fighterMotion.isBottomBlock()) { // 底部无支撑时下落
						ActionDropFighter dropCommand = new ActionDropFighter(
								fighter);
						fighter.setAction(dropCommand);
						// Setting over keeps this action inert even if doing is called again.
						over = true;
					}
				}

			}

		}

	}

	public boolean isDoingOnce() {

		return doingOne;
	}

	@Override
	public boolean canDoOther() {
		
		return destX == -1 ? true : over;
	}

	@Override
	public void clean() {
		// The run effect is stopped only if doing actually started it.
		if(isSound){
			SoundManager.getInstance().stopEffect(SoundManager.ID_BATTLE_RUN);
		}
	}

}
