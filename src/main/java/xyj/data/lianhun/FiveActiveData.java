/*
 * Decodes one activeType byte followed by exactly four groups of bonus properties, each a count
 * byte then that many type-byte and int-value pairs.
 */
package xyj.data.lianhun;

import com.qq.engine.net.Packet;

public class FiveActiveData {
	
	public byte activeType;
	
	public AddPro[][] pros;

	public void parse(Packet packet) {
		activeType = packet.decodeByte();
		pros = new AddPro[4][];
		for(int i=0; i<4; i++){
			byte length = packet.decodeByte();
			AddPro[] aps = new AddPro[length];
			for(int j=0; j<length; j++){
				aps[j] = new AddPro();
				aps[j].type = packet.decodeByte();
				aps[j].value = packet.decodeInt();
			}
			pros[i] = aps;
		}
	}
	
}
