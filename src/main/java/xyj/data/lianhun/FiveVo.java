/*
 * Per-slot unlock state, holding a lock message and lazily created active-property data that is
 * reused across parses.
 */
package xyj.data.lianhun;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;

import xyj.resource.Strings;

public class FiveVo {
	
	public byte unlockLevel;
	
	public boolean unlock;
	
	public byte proCount;
	
	public String unlockMsg = "";
	
	public FiveActiveData activeData;
	
	public void init(){
		unlockMsg = "";
		if(!unlock){
			// For unlockLevel 23 the message gets 3 and 3, the same split that FiveVos.changeToJIE
			// and changeToJI make.
			unlockMsg = Strings.format(R.string.tower_tip3, (((unlockLevel-1)/10)+1), ((unlockLevel-1)%10)+1);
		}
	}
	
	public void parseFiveActiveData(Packet packet) {
		if(activeData == null)
			activeData = new FiveActiveData();
		activeData.parse(packet);
	}

}
