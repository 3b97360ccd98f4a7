/*
 * Decodes one ZS award from a packet; unlike a JL entry, it reads detail before imgIndex and ends
 * with a tili amount.
 */
package xyj.data.award;

import com.qq.engine.net.Packet;

import xyj.resource.download.DownloadImage;

public class AwardTiliValue extends AwardValue{
	public int tili;// 体力

	public AwardTiliValue(Packet p){
		type = TYPE_ZENGSONG;
		id = p.decodeInt();
		title = p.decodeString();
		condition = p.decodeString();
		detail = p.decodeString();
		imgIndex = p.decodeInt();
		canGet = p.decodeBoolean();
		tili = p.decodeInt();

		di = new DownloadImage(false, (byte) 11, imgIndex+".png");
	}
}
