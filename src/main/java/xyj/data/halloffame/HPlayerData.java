/*
 * Decodes one player of a hall-of-fame battle from a packet: basic stats, equipment, weapon, six
 * resource names, then an optional clothes item and an optional cloak item. Each resource name
 * yields an .ani handle and a .png download handle, and both are queued with DoingManager as soon
 * as they are built.
 */
package xyj.data.halloffame;

import com.qq.engine.net.Packet;

import xyj.data.item.ItemValue;
import xyj.data.role.EquipData;
import xyj.resource.download.DownloadAnimiInfo;
import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;

/**
 * 传奇争霸玩家数据
 */
public class HPlayerData {

	public String name;
	public short level;
	public byte gender;
	public int life;
	public short anger;
	public int fighting;
	public EquipData equip; // 人物装备
	public ItemValue weaponInfo; // 武器
	public ItemValue clothesInfo;	//衣服数据
	public ItemValue cloakInfo;  // 披风
	private byte option = 6;
	private String[] strRes;
	public DownloadAnimiInfo[] aniRes;
	public DownloadImage[] imgRes;
	
	public HPlayerData(Packet packet) {
		name = packet.decodeString();
		level = packet.decodeShort();
		gender = packet.decodeByte();
		life = packet.decodeInt();
		anger = packet.decodeShort();
		fighting = packet.decodeInt();
		
		equip = new EquipData(packet);
		
		weaponInfo = new ItemValue(packet);
		
		strRes = new String[option];
		aniRes = new DownloadAnimiInfo[option];
		imgRes = new DownloadImage[option];
		// Exactly option (6) names are read; the three arrays share indexes, so aniRes[i] and
		// imgRes[i] both come from strRes[i].
		for (int i = 0; i < option; i++) {
			strRes[i] = packet.decodeString();
			aniRes[i] = new DownloadAnimiInfo((byte)8, strRes[i] + ".ani");
			DoingManager.getInstance().put(aniRes[i]);
			imgRes[i] = new DownloadImage(true, (byte)8, strRes[i] + ".png");
			DoingManager.getInstance().put(imgRes[i]);
		}
		
		// Clothes and cloak are each preceded by a flag; when the flag is false, the matching
		// ItemValue stays null.
		boolean hasClothes = packet.decodeBoolean();
		if(hasClothes) {
			clothesInfo = new ItemValue(packet);
		}
		
		boolean hasCloak =packet.decodeBoolean();
		if(hasCloak) {
			cloakInfo = new ItemValue(packet);
		}
		
	}
}
