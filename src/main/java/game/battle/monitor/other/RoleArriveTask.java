/*
 * Decodes a server order that moves one fighter to a position, then applies it when the task runs.
 * Option 0 retargets a RoleArriveCommand that is already running or starts a new one. Option 1
 * starts a MoveFloatCommand using the extra speed field. doTask returns false when the fighter's
 * current action does not allow another.
 */
package game.battle.monitor.other;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.task.Task;

/**
 * 让角色移动到服务器指定的位置，option为0时使用RoleArriveCommand，为1时使用MoveFloatCommand。
 */
public class RoleArriveTask extends Task{

	private int roleid;
	private byte direct;
	private short destX;
	private short destY;
	private short angle;
	private byte option;
	private short maxV;
	
	public RoleArriveTask( Packet p ){
		this.roleid = p.getId();
		this.direct = p.decodeByte();
		this.destX = p.decodeShort();
		this.destY = p.decodeShort();
		this.angle = p.decodeShort();
		option = p.getOption();
		// The speed short is only present in option 1 packets, so it is read only then.
		if( option == 1 ){
			maxV = p.decodeShort();
		}
		Debug.d("ArriveTask......");
	}
	
	@Override
	public boolean doTask() {
		BattleFighter role = BattleRoles.getInstance().get( roleid );
		if( option == 0 ){
			// This is checked before canDoOther because a walking RoleArriveCommand reports false
			// until it arrives.
			if( role.getAction() instanceof RoleArriveCommand ){
				RoleArriveCommand ac = (RoleArriveCommand) role.getAction();
				ac.setDest( direct, destX, destY, angle );
				return true;
			}
			if( role.getAction().canDoOther() ){
				RoleArriveCommand ac = new RoleArriveCommand( role, direct, destX, destY, angle);
				role.setAction(ac); 
				return true;
			}
		} else if( option == 1 ){
			if( role.getAction().canDoOther() ){
				MoveFloatCommand mfc = new MoveFloatCommand( role,destX,destY,maxV );
				role.setAction(mfc);
				return true;
			}
		}
		
		return false;
	}
	@Override
	public int getMonitorFlag() {
		return 8;
	}

}
