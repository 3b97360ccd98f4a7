/*
 * Walks a battle fighter horizontally toward a target point, 6 units per doing() call. It then
 * snaps the fighter onto the exact target and hands it to an ActionWaiting. A looping run sound
 * starts on the first step, and its stream id is kept so clean() can stop that exact stream.
 * setDest lets a newer server target replace the current one while the walk is still in progress.
 */
package game.battle.monitor.other;

import com.qq.engine.utils.Debug;

import game.battle.action.IAction;
import game.battle.action.fighter.ActionWaiting;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.FighterMoving;
import game.battle.fighter.PlayerRole;

import xyj.service.SoundManager;

/**
 * 指令使用于到达目标点
 */
public class RoleArriveCommand implements IAction{
	private int destX;
	private int destY;
	private int angle;
	private BattleFighter role;
	private byte direct;
	private boolean sound;
	private int streamid;
	private FighterMoving roleMotion;

	public RoleArriveCommand( BattleFighter role , byte direct, int destX , int destY , int angle ){
		this.role = role;
		setDest(direct, destX, destY, angle);
		this.roleMotion = role.getFighterMoving();
		Debug.d("ArriveCommand.......");
	}
	
	public void setDest(byte direct , int destX ,int destY ,int angle ){
		this.destX = destX;
		this.destY = destY;
		this.angle = angle;
		this.direct = direct;
	}

	@Override
	public void init() {
		// Flag 2 is the same value SyncPositionCommand sets while a fighter moves sideways; it
		// sets 0 when the fighter stands.
		this.role.getRoleAnimi().setFlag((byte)2);
	}

	@Override
	public void doing() {
		// Arrival is judged on x alone. A differing y only logs a warning, because success()
		// places the fighter at destX, destY anyway.
		if( role.getDrawX() == destX ) {
			if( role.getY() == destY ) {
				success();
			} else {
				Debug.w("ArriveCommand.doing:warning y = "+role.getY()+",desty = "+destY);
				success();
			}
		} else {
			// The flag makes the looping effect start once per command instead of every frame.
			if( !sound ) {
				if( role instanceof PlayerRole )
					streamid = SoundManager.getInstance().playEffect( SoundManager.ID_BATTLE_RUN, true );
				else
					streamid = SoundManager.getInstance().playEffect( SoundManager.ID_MONSTER_RUN, true );
				sound = true;
			}
			if( role instanceof PlayerRole )
				role.setLastWalkTime(System.currentTimeMillis());
			role.getMap().moveCamera(role);
			
			// Example: drawX 100 and destX 112 turns the fighter right (direct 1) and steps right
			// toward 112.
			if( role.getDrawX() < destX ) {
				role.setDirect((byte)1);
				roleMotion.moveRight( 6, destX, false );
			} else {
				role.setDirect((byte)0);
				roleMotion.moveLeft( 6, destX, false );
			}
			 
			int avgangle = roleMotion.averageAngle();
			role.setAngle( avgangle );
			
			roleMotion.updateRoleByCenter();
			
			if( role.getDrawX() == destX && role.getY() == destY) {
				success();
			}
		}
	}
	private void success() {
		clean();
		role.init( destX, destY );
		role.setAngle( angle );
		role.setDirect(direct);
		role.setAction(new ActionWaiting(role));
		Debug.i("ArriveCommand.Yes.....direct = ",direct);
	}

	@Override
	public boolean canDoOther() {
		// This stays false until the fighter stands on the target. RoleArriveTask therefore cannot
		// swap in a new command and retargets this one through setDest instead.
		return role.getDrawX() == destX && role.getY() == destY;
	}

	@Override
	public void clean() {
		SoundManager.getInstance().stopEffectWithStreamID( streamid );
	}
}
