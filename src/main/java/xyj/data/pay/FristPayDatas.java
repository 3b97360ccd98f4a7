/*
 * Holds one shared first-pay state, filled from server packets whose option picks the layout:
 * NO_PAY_FRIST carries a status byte and then an item list, while NO_AWARD carries only the status
 * byte.
 */
package xyj.data.pay;

import com.qq.engine.net.Packet;

import xyj.data.item.ItemValue;

public class FristPayDatas {
	/**未领取*/
	public static final byte NO_AWARD = 1;
	/**未充值**/
	public static final byte NO_PAY_FRIST = 0;
	/**已领取**/
	public static final byte FINISH_PAY = 2;
	public boolean hasData;
	public byte payType;
	public ItemValue[] items;
	private static FristPayDatas instance;

	public static FristPayDatas getInstance() {
		if (instance == null) {
			instance = new FristPayDatas();
		}
		return instance;
	}

	// 接受sever 的数据
	public void parse(Packet in) {
		byte option = in.getOption();
		if (option == NO_PAY_FRIST) {
			hasData = true;
			payType = in.decodeByte();
			// A FINISH_PAY status carries no item list, so items keep whatever they held before.
			if (payType == FINISH_PAY) {
				return;
			}
			byte count = in.decodeByte();
			items = new ItemValue[count];
			for (int i = 0; i < items.length; i++) {
				ItemValue iv = new ItemValue(in);
				items[i] = iv;
			}
		} else if (option == NO_AWARD) {
			payType = in.decodeByte();
		}
	}

	public void clean() {
		// Only the flag is reset; payType and items stay as they were.
		hasData = false;
	}
}
