/*
 * Decodes a multi-side battle result from a Packet: the winner flag, a round count followed by
 * that many SingleAttack records, then exp and wealth. Reward items follow only when leftWin is
 * true, so itemsArray stays null after a loss, which is why destroy checks it.
 */
package xyj.data.sociaty.multbattle;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;

/**
 * 多方战斗正邪两方所有的参与人员列表
 * 
 */
public class MultBattleVo {

	/** VO单次攻击数据的链表 .单次攻击数据具体包括 攻击方类型（正方or邪方），攻击类型（普通 or 散仙），攻击的生命值，攻击者的怒气值*/
	public ArrayList<SingleAttack> singleAttacks = new ArrayList<SingleAttack>();
	public boolean leftWin;
    public int round;
	public int exp;
	public int wealth ;
	public ItemsArray itemsArray;
	

	public MultBattleVo(Packet dis) {
		leftWin = dis.decodeBoolean();
		
		round  = dis.decodeInt();

		// round doubles as the number of SingleAttack records to read; zero or a negative value
		// reads none.
		for (int i = 0; i < round; i++) {
			Debug.w("this" + (i + 1) + "round -------------------------");
			singleAttacks.add(new SingleAttack(dis));
		}
		exp = dis.decodeInt();
		Debug.w("get exp："+exp);
		wealth = dis.decodeInt();
		Debug.w("get wealth："+wealth);
		
		if (leftWin) {
			byte count = dis.decodeByte();
			Debug.w("get items count："+count);
			itemsArray = new ItemsArray(count,true);
			for (int i = 0; i < count; i++) {
				itemsArray.append(new ItemValue(dis));
			}
		}
	}

	public void destroy() {
		singleAttacks.clear();
		if (itemsArray != null) {
			itemsArray.cleanAll();
			itemsArray = null;
		}
		Debug.w("destroy multDupBattleData");
	}
	
}
