/*
 * Decodes the setup of a world boss battle in this order: map file, resource names, intro, shown
 * name, bosses, players, standing elements and a tip. After the decoded bosses it adds fifty
 * copies of the first boss, laid out in rows around it, before reading the players.
 */
package game.data;

import com.qq.engine.net.Packet;

import java.util.ArrayList;

import xyj.data.room.GamePlayerVo;
import xyj.data.room.ShaperDao;

/**
 * 世界boss下发数据
 */
public class WorldBossData {

	/**
	 * 逻辑地图文件
	 */
	public String gameMapFileName;

	/**
	 * 游戏地图资源名
	 */
	public String[] gameMapResNames;

	/**
	 * wubianCheng wubian 简介
	 */
	public String mapIntro;
	/**
	 * 悟变城
	 */
	public String gameMapShowName;

	/**
	 * boss
	 */
	public ArrayList<PetRoleVo> gamePets;

	/**
	 * 角色信息
	 */
	public ArrayList<GamePlayerVo> gamePlayerVos;

	/**
	 * 上下排列的站立物
	 */
	public ArrayList<ShaperDao> gameElements;

	/**
	 * 游戏提示
	 */
	public String gameTip;

	public WorldBossData(Packet p) {
		int i;
		gameMapFileName = p.decodeString();
		byte count = p.decodeByte();
		gameMapResNames = p.decodeStrings(count);
		mapIntro=p.decodeString();
		gameMapShowName=p.decodeString();

		gamePets = new ArrayList<PetRoleVo>();
		count = p.decodeByte();
		for (i = 0; i < count; i++) {
			gamePets.add(new PetRoleVo(p));
		}
		// 21,16,13
		int[] cs = { 21, 37, 50 };
		int[] offs = { 0, 35, 55 };
		int step = 0;
		int offx;
		int offy;
		// i=21 moves step to 1 and i=37 moves it to 2, so each index is placed in the right row.
		for (i = 0; i < 50; i++) {
			if (i >= cs[step]) {
				++step;
			}
			// Row 0 spreads outward (i=0 gives 0, i=1 gives -30, i=2 gives 30). Later rows count
			// in from their end: i=21 gives (37/2 - 21/2) * -30 = -240.
			if (step > 0) {
				offx = cs[step] / 2 - i / 2;
			} else {
				offx = i / 2;
			}
			offx = offx * (i % 2 == 0 ? 1 : -1) * 30;
			offy = -offs[step];
			// Every copy comes from the first boss, so an empty boss list makes get(0) throw.
			gamePets.add(new PetRoleVo(gamePets.get(0), offx, offy));
		}
		gamePlayerVos = new ArrayList<GamePlayerVo>();
		byte gamePlayerCount = p.decodeByte();
		for (i = 0; i < gamePlayerCount; i++) {
			gamePlayerVos.add(new GamePlayerVo(p));
		}
		gameElements = new ArrayList<ShaperDao>();
		byte elementCount = p.decodeByte();
		for (i = 0; i < elementCount; i++) {
			gameElements.add(new ShaperDao(p));
		}
		gameTip = p.decodeString();
	}
}
