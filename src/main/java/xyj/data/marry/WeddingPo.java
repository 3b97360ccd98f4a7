/*
 * Decodes one wedding record from a packet: the wedding id, ring icon, both partners' id, level,
 * name, area and gender, then remaining gift count and days, gift price and red-packet item. It
 * then builds the ring's image from the icon id and queues it with DoingManager.
 */
package xyj.data.marry;

import com.qq.engine.net.Packet;

import xyj.data.item.ItemValue;
import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;

public class WeddingPo {
	public int id;
	public int sender;
	public String name;
	public String area;
	public short leve;
	public byte gender;
	public int receiver;
	public String name2;
	public String area2;
	public short leve2;
	public byte gender2;
	public short ringIconId;
	public int remainGiftCount;
	public int remainDays;
	//红包  道具ID、礼金价格
	public ItemValue  redPacketItem;
	public int  giftPrice;
	public DownloadImage ringImage;
	public WeddingPo(Packet packet){
		// Reads follow the exact wire order, so moving any of them would misalign every value read
		// after it.
		id=packet.decodeInt();
		ringIconId=packet.decodeShort();
		sender=packet.decodeInt();
		leve=packet.decodeShort();
		name=packet.decodeString();
		area=packet.decodeString();
		gender=packet.decodeByte();
		receiver=packet.decodeInt();
		leve2=packet.decodeShort();
		name2=packet.decodeString();
		area2=packet.decodeString();
		gender2=packet.decodeByte();
		remainGiftCount=packet.decodeInt();
		remainDays=packet.decodeInt();
		giftPrice=packet.decodeInt();
		redPacketItem=new ItemValue(packet);
		// The image name is the icon id followed by ".png"; for example, icon 7 gives "7.png".
		ringImage=new DownloadImage(true, (byte) 1, new StringBuilder(String.valueOf(ringIconId)).append(".png").toString());
		DoingManager.getInstance().put(ringImage);
	}
}
