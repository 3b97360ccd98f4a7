/*
 * Holds one leaderboard row decoded from a packet and builds its display text. The constructor
 * reads fields in wire order, and init must then be called with the board's type codes to fill
 * leaderboardValueText.
 */
package xyj.data.leaderboard;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;

import xyj.data.lianhun.FiveVos;
import xyj.data.rank.RankVo;
import xyj.data.rank.RankVos;
import xyj.game.role.leaderboard.LeaderboardType;
import xyj.resource.Strings;

public class LeaderboardListData {// 排行榜数据项

	public int id;// id
	public byte gender;// 性别
	public String name;// 名字
	public int leaderboardValue;// 排行榜值
	public String leaderboardValueText;
	public byte ranking;// 排名

	/**
	 * When readSex is false the packet carries no gender byte, so gender is set to -1 instead.
	 */
	public LeaderboardListData(Packet packet, boolean readSex) {
		id = packet.decodeInt();
		if (readSex) {
			gender = packet.decodeByte();
		} else {
			gender = -1;
		}
		name = packet.decodeString();
		leaderboardValue = packet.decodeInt();
		ranking = packet.decodeByte();
	}

	public void init(byte selectType, byte leaderboardType) {
		StringBuffer buff = new StringBuffer();
		buff.append(LeaderboardType.getTypeText(selectType, leaderboardType));
		// Type 1 with select 11 shows a rank name looked up by value, falling back to the raw
		// number if none matches.
		if (leaderboardType == 1 && selectType == 11) {
			buff.append(":");
			RankVo vo = RankVos.getInstance().getRankVoByPoint(
					leaderboardValue);
			if (vo != null) {
				buff.append(vo.name);
			} else {
				buff.append(leaderboardValue);
			}
		} else if (leaderboardType == 1
				&& selectType == 5) {
			// A value of 23 is split by FiveVos into 3 and 3 for the format string.
			buff.append(Strings.format(
					R.string.tower_tip0,
					FiveVos.changeToJIE(leaderboardValue),
					FiveVos.changeToJI(leaderboardValue)
							));
		} else {
			buff.append(":");
			buff.append(leaderboardValue);
		}
		leaderboardValueText = buff.toString();
	}

}
