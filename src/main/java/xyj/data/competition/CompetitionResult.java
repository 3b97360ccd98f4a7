/*
 * Builds a sample match for pairing ind: players ind*2 and ind*2+1, a winner chosen by parity, and
 * three finished bouts all won by that winner.
 */
package xyj.data.competition;

public class CompetitionResult {
	public boolean start = true;	//是否开始
	public ComRole role1;	//选手1
	public ComRole role2;	//选手2
	
	public int winId;		//胜方
	public BattleResult[] results;		//比赛过程  3场
	
	public CompetitionResult(int ind) {
		role1 = new ComRole();
		role1.id = ind * 2;
		role1.name = "玩家" + ind * 2;
		role2 = new ComRole();
		role2.id = ind * 2 + 1;
		role2.name = "玩家" + (ind * 2 + 1);
		
		// An even ind picks player 1 and an odd ind picks player 2; ind 3 gives players 6 and 7,
		// and 7 wins.
		winId = (ind % 2 == 0 ?  role1.id : role2.id);
		
		results = new BattleResult[3];
		results[0] = new BattleResult();
		results[0].winId = winId;
		results[0].over = true;
		results[1] = new BattleResult();
		results[1].winId = winId;
		results[1].over = true;
		results[2] = new BattleResult();
		results[2].winId = winId;
		results[2].over = true;
	}
}
