/*
 * Plays back a queue of server positions for a fighter, one position per doing() call, in the
 * order they were added. Each step picks the facing and the walk or stand animation from the
 * change in x. It then applies the position and angle through FighterMoving. When the queue is
 * empty the run sound stops, the fighter stands, and canDoOther becomes true.
 */
package game.battle.monitor.other;

import com.qq.engine.utils.Debug;

import game.battle.action.IAction;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.FighterMoving;
import game.data.PositionData;

import java.util.ArrayList;

import xyj.service.SoundManager;

/**
 * 按服务器发来的位置数据逐帧同步角色的位置。
 */
public class SyncPositionCommand implements IAction{
	private ArrayList<PositionData> positions;
	private BattleFighter role;
	private boolean sound;
	
	public SyncPositionCommand( BattleFighter role ){
		this.positions = new ArrayList<PositionData>();
		this.role = role;
	}
	
	public void addPosition( PositionData pd ){
		positions.add( pd );
	}
	
	@Override
	public void init() {
		
	}

	@Override
	public void doing() {
		if( positions.size() > 0 ){
			if( !sound ){
				SoundManager.getInstance().playEffect( SoundManager.ID_BATTLE_RUN,true );
				sound = true;
			}
			role.getMap().moveCamera(role);
			PositionData pd = positions.get( 0 );
			// Taking from the head while addPosition appends at the tail makes the list first-in,
			// first-out.
			positions.remove( 0 );
			FighterMoving rm = role.getFighterMoving();
			if( pd.x > role.getDrawX() ){
				role.setDirect((byte)1);
				role.getRoleAnimi().setFlag((byte) 2);
			} else if( pd.x < role.getDrawX() ){
				role.setDirect((byte)0);
				role.getRoleAnimi().setFlag((byte) 2);
			} else {
				role.getRoleAnimi().setFlag((byte) 0);
			}
			rm.syncPositionData(pd);
			// For detailed data the locally averaged angle is only compared, to log a mismatch;
			// the server's angle is always the one applied.
			if( pd.detail ){
				int avgangle = rm.averageAngle();
				role.setAngle( pd.angle );
				if( avgangle != pd.angle ){
					Debug.e("SyncPositionCommand.error.....");
				}
			}else{
				role.setAngle( pd.angle );
			}
			
			rm.updateRoleByCenter();
		} else {
			// Resetting the flag lets the next batch of positions restart the run effect.
			if( sound ){
				SoundManager.getInstance().stopEffect(SoundManager.ID_BATTLE_RUN );
				sound = false;
			}
			this.role.getRoleAnimi().setFlag((byte) 0);
		}
	}

	@Override
	public boolean canDoOther() {
		return positions.size() == 0;
	}
	@Override
	public void clean() {
		SoundManager.getInstance().stopEffect(SoundManager.ID_BATTLE_RUN );
	}
}
