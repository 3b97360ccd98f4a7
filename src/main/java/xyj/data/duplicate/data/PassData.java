/*
 * Holds one pass of a difficulty: its position in the list, id, player count, boss flag and unlock
 * state. Its background music is chosen while parsing, from the continent and the boss flag.
 */
package xyj.data.duplicate.data;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.data.item.ItemValue;
import xyj.resource.Strings;
import xyj.service.SoundManager;

/**
 * 关卡信息
 * 
 */

public class PassData {
	public int index;
	/** 关卡id */
	public int id;
	/** boss战斗 */
	public boolean boss;
	/** 背景音乐 */
	public int background_music;
	/** 是否开放 */
	public boolean unlock;
	/** 战斗人数 */
	public byte passPeopleCount;
	/** 产出物品 */
	public ArrayList<ItemValue> goods;
	/** 是否首次打开 */
	public boolean isFristOpen;
	/** 该关卡是否通过了 */
	public boolean finsih;
	/**该关卡是否组队**/
	public boolean isSingle;
	/** 大陆 */
	public int landIndex;

	/**
	 * <br>
	 * 功能简述:initMember <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @param index
	 */
	public PassData(int index) {
		this.index = index;
		goods = new ArrayList<ItemValue>();
	}

	/**
	 * Reads a short id, a byte player count and a boolean boss flag, in that order. landIndex must
	 * already be set because it selects the music row, and the boss flag picks column 1, otherwise
	 * column 0.
	 */
	public void parse(Packet in) {
		id = in.decodeShort();
		passPeopleCount = in.decodeByte();
		boss = in.decodeBoolean();
		int i = boss ? 1 : 0;
		Debug.i(this.getClass().getSimpleName(), "  landIndex=", landIndex,
				"  id=", id);
		background_music = SoundManager.IDS_BACKGROUND_DUPLICATE_BATTLE[landIndex][i];
	}

	/**
	 * <br>
	 * 功能简述:获取关卡名称 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @return
	 */
	public String getPassName() {
		// Appends the 1-based position to the label string, so index 0 ends in 1.
		return new StringBuilder().append(Strings.getString(R.string.square_tip2)).append(index + 1).toString();
	}
}
