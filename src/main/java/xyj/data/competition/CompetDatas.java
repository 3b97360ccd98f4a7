/*
 * Lazily created singleton that bundles a 32-player first-round roster and the ComResults of later
 * rounds.
 */
package xyj.data.competition;

public class CompetDatas {
	private static CompetDatas instance;
	public Competition32Roles mCompetition32Roles = new Competition32Roles();	//第一轮显示
	public ComResults mComResults = new ComResults();	//其他
	
	public static CompetDatas getInstance() {
		if (instance == null) {
			instance = new CompetDatas();
		}
		return instance;
	}
}
