/*
 * Feeds a position packet into the current player's SyncPositionCommand. Packets for other
 * fighters, or that arrive when the current action is a different command, are skipped without
 * decoding the positions. doTask returns true in every case, so the task always counts as done.
 */
package game.battle.monitor.other;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.action.IAction;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.task.Task;
import game.data.PositionData;

/**
 * 使用于本地，可移动的角色
 */
public class SyncPositionTask extends Task{

	private Packet p;
	private int roleid;
	public SyncPositionTask( Packet p ){
		this.p = p;
		this.roleid = p.getId();
	}
	
	@Override
	public boolean doTask() {
		if( roleid ==  BattleRoles.getInstance().getCurrentPlayerID() ){
			BattleFighter role = BattleRoles.getInstance().get( roleid );
			IAction cmd = role.getAction();
			if( cmd  instanceof SyncPositionCommand ){
				SyncPositionCommand scmd = (SyncPositionCommand) cmd;
				// The first byte read is discarded; the second gives the number of PositionData
				// records that follow.
				byte sync = p.decodeByte();
				sync = p.decodeByte();//位置信息个数
				for( int i = 0; i < sync; i++ ){
					PositionData pd = new PositionData(p);
					scmd.addPosition(pd);
				}
				return true;
			} 
		}
		Debug.d("SyncPositionTask.doTask...skip rid = ", roleid);
		
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 8;
	}

}
