/*
 * Decodes both sides of a multi-battle roster. For key 0 (left) and then key 1 (right), it reads a
 * byte count and that many MultRoleData records into the list stored under that key. destroy
 * clears each list and then the map.
 */
package xyj.data.sociaty.multbattle;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 角色信息
 * 
 */
public class MultRole {

	public static final byte TYPE_COUNT = 2;
	/**
	 * 左边角色的数据
	 */
	public static final byte TYPE_LEFT = 0;
	/**
	 * 右边角色的数据
	 */
	public static final byte TYPE_RIGHT = 1;

	public HashMap<Byte, ArrayList<MultRoleData>> roles = new HashMap<Byte, ArrayList<MultRoleData>>();

	public MultRole(Packet dis) {
		// The left side must come first in the packet, because the keys are assigned in loop
		// order.
		for (int i = 0; i < TYPE_COUNT; i++) {
			roles.put((byte) i, new ArrayList<MultRoleData>());
			byte count = dis.decodeByte();

			for (int j = 0; j < count; j++) {
				Debug.w("加入角色" + "--------------" + "位置:"
						+ (i == TYPE_LEFT ? "左边" : "右边"));
				roles.get((byte) i).add(new MultRoleData(dis));
				
			}
		}
	}

	public void destroy() {
		for (int i = 0; i < roles.size(); i++) {
			if (roles.get((byte) i) != null) {
				roles.get((byte) i).clear();
			}
		}
		roles.clear();
		Debug.w("destroy multDupRoleData");
	}
}
