/*
 * One property slot holder decoded from a packet. init computes its unlock and upgrade state and
 * formats proString, either as coloured active properties or as a locked-floor tip.
 */
package xyj.data.lianhun;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import xyj.resource.Strings;
import xyj.utils.styles.Styles;

public class ShenShouVo {
	
	public int index;
	
	public byte level;
	
	public short unlockTowerLevel;
	
	public byte unlockTowerFloor;
	
	public String proString;
	
	public boolean unlock;
	
	public boolean upgrade;
	
	public AddPro[] addPros;
	
	public ShenShouVo(Packet packet) {
		level = packet.decodeByte();
		unlockTowerLevel = packet.decodeShort();
		Debug.i(this.getClass().getSimpleName(), " unlockTowerLevel=", unlockTowerLevel);
		byte length = packet.decodeByte();
		addPros = new AddPro[length];
		// Inactive entries carry only the flag byte; type, value and quality follow only when the
		// flag is true.
		for(int i = 0; i < length; i++){
			addPros[i] = new AddPro();
			addPros[i].active = packet.decodeBoolean();
			if(addPros[i].active){
				addPros[i].type = packet.decodeByte();
				addPros[i].value = packet.decodeInt();
				addPros[i].quality = packet.decodeByte();
			}
		}
		proString = "";
	}
	
	public void init(int level){
		// The parameter level is the tower level, while this.level is the holder's own; any own
		// level above zero counts as unlocked.
		unlock = this.level > 0;
		// For example, unlockTowerLevel 25 gives floor 3.
		unlockTowerFloor = (byte) (((unlockTowerLevel-1)/10)+1);
		upgrade = level >= unlockTowerLevel;
		if(unlock){
			StringBuffer buf = new StringBuffer();
			for(AddPro ap : addPros){
				if(ap.active){
					StringBuffer buff = new StringBuffer();
					buff.append(PropertyType.getVo(ap.type).string).append("+").append(ap.value);
					buf.append(Styles.getColorString(getProColors(ap.quality), buff.toString())).append("/m");
				}
			}
			proString = buf.toString();
			Debug.i(this.getClass().getSimpleName()," init  proString=", proString);
		}else{
			proString = Strings.format(R.string.tower_tip2, unlockTowerFloor);
		}
	}

	public void init(int level, ShenShouVo vo) {
		this.level = vo.level;
		this.unlockTowerLevel = vo.unlockTowerLevel;
		// The array is shared by reference, so later edits to either object's entries affect both.
		this.addPros = vo.addPros;
		init(level);
	}
	
	/**
	 * Maps quality 1 to 5 to a fixed colour; any other value keeps 0xffffff.
	 */
	public static int getProColors(byte pz) {
		int color = 0xffffff;
		switch(pz){
		case 1:
			color = 0x00ff66;
			break;
		case 2:
			color = 0x00ffff;
			break;
		case 3:
			color = 0xff33ff;
			break;
		case 4:
			color = 0xffff00;
			break;
		case 5:
			color = 0xcc0000;
			break;
		}
		return color;
	}
	
}
