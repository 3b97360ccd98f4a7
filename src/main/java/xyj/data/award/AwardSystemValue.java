/*
 * Decodes one JL award from a packet in a fixed field order and prepares a download of its image
 * named after imgIndex, so 7 gives "7.png".
 */
package xyj.data.award;

import com.qq.engine.net.Packet;

import xyj.resource.download.DownloadImage;

public class AwardSystemValue extends AwardValue{
	
	public int exp1;
	public int exp2;
	
	public AwardSystemValue(Packet p){
		type = TYPE_JINGLI;
		
		id = p.decodeInt();
		title = p.decodeString();
		imgIndex = p.decodeInt();
		condition = p.decodeString();
		exp1 = p.decodeInt();
		exp2 = p.decodeInt();
		canGet = p.decodeBoolean();
		detail = p.decodeString();
		
		di = new DownloadImage(false, (byte) 11, imgIndex+".png");
	}
	
}
