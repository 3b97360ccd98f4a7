/*
 * Reads a count byte from the packet, then that many pairs of shorts, and stores each pair as a
 * two-element row of elementIds.
 */
package xyj.data.room;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

public class CollisionElementRelationship {
	public short[][] elementIds;

	public CollisionElementRelationship(Packet data) {
		byte count = data.getOption();
		elementIds = new short[count][];
		for (int i = 0; i < count; i++) {
			elementIds[i]= new short[2];
			elementIds[i][0] = data.decodeShort();
			elementIds[i][1] = data.decodeShort();
		}
		Debug.e("CollisionElementRelationship  parse  count="+count);
	}
}
