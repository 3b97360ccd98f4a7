/*
 * Decodes the result of a fight against a monster: name and avatar, total life, one AttackVo per
 * round, the win flag, and rewards, with items present only on a win. The avatar download is
 * queued with DoingManager while decoding, before any later field is read. destroy releases the
 * round list and the item list.
 */
package xyj.data.sociaty.singlebattle;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;

/**
 * 跟怪物战斗结果
 * 
 * 
 */
public class SingleBattleVo {

	public String monsterName;
	private String imgStr;
	public DownloadImage di;// 怪物头像
	public int monsterLife;// 怪物总血量
	public byte round;// 总的回合
	public ArrayList<AttackVo> attackVos = new ArrayList<AttackVo>();
	public boolean win;// 是否胜利
	// 奖励
	public int exp;// 获取的经验
	public int wealth;// 获得的铜钱
	public ItemsArray itemsArray;// 物品列表

	public SingleBattleVo(Packet in) {
		monsterName = in.decodeString();
		imgStr = in.decodeString();
		// The avatar file name is the decoded image string with .png appended.
		di = new DownloadImage(true, (byte) 16,
				imgStr + ".png");
		DoingManager.getInstance().put(di);
		monsterLife = in.decodeInt();
		round = in.decodeByte();
		Debug.w("round:" + round);
		// round decides how many AttackVo records follow in the packet; each record consumes its
		// own fields from the same stream.
		for (int i = 0; i < round; i++) {
			attackVos.add(new AttackVo(in));
		}
		win = in.decodeBoolean();
		exp = in.decodeInt();
		Debug.w("get exp：" + exp);
		wealth = in.decodeInt();
		Debug.w("get wealth：" + wealth);
		// The item list is sent only on a win; on a loss itemsArray stays null, which destroy
		// checks for.
		if (win) {
			byte size = in.decodeByte();
			Debug.w("get items count：" + size);
			itemsArray = new ItemsArray(size, true);
			for (int i = 0; i < size; i++) {
				itemsArray.append(new ItemValue(in));
			}
		}
	}

	/**
	 * 释放资源
	 */
	public void destroy() {
		attackVos.clear();
		if (itemsArray != null) {
			itemsArray.cleanAll();
			itemsArray = null;
		}
		Debug.w("destroy singleDupRoleData");
	}
}
