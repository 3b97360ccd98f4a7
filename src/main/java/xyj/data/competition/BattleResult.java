/*
 * Outcome of one bout: the winner's id decoded from a packet, plus an over flag.
 */
package xyj.data.competition;

import com.qq.engine.net.Packet;

public class BattleResult {
	public int winId;	//胜方
	public boolean over;
	
	public BattleResult() {
		
	}
	public BattleResult (Packet in) {
		winId = in.decodeInt();
	}
}
