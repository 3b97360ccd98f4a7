/*
 * Shared singleton holding the current level, experience, bonus list and slot objects.
 * parseFiveData must run first, because parse writes into existing vos entries and needs at least
 * as many as the packet's slot count.
 */
package xyj.data.lianhun;

import com.qq.engine.net.Packet;

public class FiveVos {

	private static FiveVos instance;

	public byte level;

	public int curExp;

	public int maxExp;

	public AddPro[] addPros;

	public FiveVo[] vos = {};
	
	public String proString = "";
	
	public static FiveVos getInstance() {
		if (instance == null)
			instance = new FiveVos();
		return instance;
	}

	private FiveVos() {
	}

	public void parse(Packet packet) {
		level = packet.decodeByte();
		curExp = packet.decodeInt();
		maxExp = packet.decodeInt();
		byte addLength = packet.decodeByte();
		addPros = new AddPro[addLength];
		for (int i = 0; i < addLength; i++) {
			addPros[i] = new AddPro();
			addPros[i].type = packet.decodeByte();
			addPros[i].value = packet.decodeInt();
		}
		byte length = packet.decodeByte();
		for (int i = 0; i < length; i++) {
			vos[i].unlockLevel = packet.decodeByte();
			// proCount is only present in the packet for unlocked slots, so this check decides
			// whether the next byte is read.
			vos[i].unlock = level >= vos[i].unlockLevel;
			if (vos[i].unlock) {
				vos[i].proCount = packet.decodeByte();
			}
			vos[i].init();
		}
		
		proString = "";
		StringBuffer buf = new StringBuffer();
		for(AddPro ap : addPros){
			buf.append(PropertyType.getVo(ap.type).string).append("+").append(ap.value).append("/m");
		}
		proString = buf.toString();
	}

	public void parseFiveData(Packet packet) {
		byte count = packet.decodeByte();
		// The array is only allocated while empty; later calls reuse the same FiveVo objects.
		if (vos.length == 0) {
			vos = new FiveVo[count];
			for (int i = 0; i < vos.length; i++) {
				vos[i] = new FiveVo();
			}
		}
		for (int i = 0; i < count; i++) {
			vos[i].parseFiveActiveData(packet);
		}
	}

	/**
	 * Splits a level into groups of ten: lv 10 gives 1 and lv 11 gives 2, while changeToJI gives
	 * 10 and 1.
	 */
	public static int changeToJIE(int lv) {
		return ((lv - 1) / 10) + 1;
	}

	public static int changeToJI(int lv) {
		return ((lv - 1) % 10) + 1;
	}
	
}
