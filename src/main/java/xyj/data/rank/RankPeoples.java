/*
 * Keeps one shared ranking list, rebuilt from each packet whose option gives the entry count, with
 * each entry read as id, name, rank and battle points.
 */
package xyj.data.rank;

import com.qq.engine.net.Packet;

import java.util.ArrayList;

public class RankPeoples {
	private static RankPeoples instance;
	public ArrayList<RankPeople> peoples = new ArrayList<RankPeople>();

	public static RankPeoples getInstance() {
		if (instance == null) {
			instance = new RankPeoples();
		}
		return instance;
	}

	public void parse(Packet p) {
		// Cleared first, so a new packet replaces the list instead of appending to it.
		peoples.clear();
		byte count = p.getOption();
		for (int i = 0; i < count; i++) {
			RankPeople rp = new RankPeople();
			rp.roleId = p.decodeInt();
			rp.name = p.decodeString();
			rp.rank = p.decodeByte();
			rp.battlePoint = p.decodeInt();
			peoples.add(rp);
		}
	}

	public RankPeople getRankPeople(int index) {
		// Out-of-range indexes return null instead of throwing.
		if(index < peoples.size() && index > -1) {
			return peoples.get(index);
		}
		return null;
	}
}
