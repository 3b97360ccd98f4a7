/*
 * Decodes one sign-in reward entry from a packet: the sign count, whether it was claimed, then a
 * byte count followed by that many item values.
 */
package xyj.data.sign;

import com.qq.engine.net.Packet;

import java.util.ArrayList;

import xyj.data.item.ItemValue;

public class SignAward {
	public byte signCount;
	public boolean isGot;
	public ArrayList<ItemValue> itemValueList=new ArrayList<ItemValue>();
	public SignAward(Packet in) {
		signCount=in.decodeByte();
		isGot=in.decodeBoolean();
		byte count=in.decodeByte();	
		for (int j = 0; j < count; j++) {
			ItemValue value=new ItemValue(in);
			itemValueList.add(value);
		}
	}

}
