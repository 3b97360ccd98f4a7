/*
 * Keeps one shared list of rank tiers and works out which tier the hero is in. parse reads the
 * tiers in order and sets each tier's maxPoint to one below the next tier's starting points.
 * initVos then matches the hero's highest battle points against those ranges.
 */
package xyj.data.rank;

import com.qq.engine.net.Packet;

import java.util.ArrayList;

import xyj.data.role.HeroData;

public class RankVos {
	private static RankVos instance;
	public int currentLevelIndex;
	public int currentLevel;
	public int count;
	public boolean isReq;
	public String currentRankName;
	private ArrayList<RankVo> ranks = new ArrayList<RankVo>();

	public static RankVos getInstance() {
		if (instance == null) {
			instance = new RankVos();
		}
		return instance;
	}


	public void parse(Packet p) {
		ranks.clear();
		byte count = p.getOption();
		for (int i = 0; i < count; i++) {
			RankVo rv = new RankVo();
			rv.level = p.decodeByte();
			rv.name = p.decodeString();
			rv.battlePoint = p.decodeInt();
			rv.rankAdditionProperty = p.decodeString();
			// The last tier keeps maxPoint equal to its own battlePoint; earlier tiers are lowered
			// once the next tier arrives. For example, tiers starting at 0, 100 and 300 give
			// ranges 0-99, 100-299 and 300-300.
			rv.maxPoint = rv.battlePoint;
			rv.index = i;
			if (i > 0) {
				RankVo pre = ranks.get(i - 1);
				pre.maxPoint = rv.battlePoint - 1;
			}
			ranks.add(rv);
		}
 
		initVos();
	}

	public void initVos() {
		// Nothing is resolved when no tiers were received, since the last entry is read as the default.
		count = ranks.size();
		if (count == 0) {
			return;
		}
		int roleBattlePoint = HeroData.getInstance().highestBattlePoint;
		RankVo temp =null;
		// The last tier is the default when no range matches, but currentRankName is set only on a
		// match.
		currentLevel = ranks.get(count-1).level;
		currentLevelIndex = count-1;
		for (int i = 0; i < ranks.size(); i++) {
			temp = ranks.get(i);
			if (roleBattlePoint >= temp.battlePoint && roleBattlePoint<=temp.maxPoint ) {
				currentLevel = temp.level;
				currentRankName = temp.name;
				currentLevelIndex = i;
				return;
			}
		}
	}

	public RankVo getRankVo(int index) {
		if (index < count && index > -1) {
			return ranks.get(index);
		}
		return null;
	}
	
	/**根据战斗力获取vo*/
	public RankVo getRankVoByPoint(int point){
		for(RankVo vo:ranks){
			if(point>=vo.battlePoint && point<=vo.maxPoint){
				return vo ;
			}
		}
		return null;
	}
}
