/*
 * Holds a hall-of-fame challenge target for display; both constructors build a .jpg image handle
 * and an .ani2 animation handle from the helmet name and queue them with DoingManager.
 */
package xyj.data.halloffame;

import com.qq.engine.net.Packet;

import xyj.resource.download.DownloadAnimiInfo;
import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;

/**
 * 供 挑战 查看的 传奇挑战对象信息
 */
public class HallChallData {
	public int id;
	public String name;
	public short level;
	public int ranking;
	public int fighting;
	public byte sex;
	public String helmet;
	public DownloadImage di;
	public DownloadAnimiInfo animi;
	
	public HallChallData(int id, String name, short level, int ranking, int fighting, byte sex, String helmet) {
		this.id = id;
		this.name = name;
		this.level = level;
		this.ranking = ranking;
		this.fighting = fighting;
		this.sex = sex;
		this.helmet = helmet;
		
		// Both handles use type 14 and the helmet string as the file stem, e.g. helmet h3 gives
		// h3.jpg and h3.ani2.
		di = new DownloadImage((byte)14, helmet + ".jpg");
		DoingManager.getInstance().put(di);
		animi = new DownloadAnimiInfo((byte)14, helmet + ".ani2");
		DoingManager.getInstance().put(animi);
	}

	/**
	 * The packet carries no ranking, so ranking stays 0 here; the wire order is id, name, level,
	 * fighting, sex, helmet.
	 */
	public HallChallData(Packet packet) {
		id = packet.decodeInt();
		name = packet.decodeString();
		level = packet.decodeShort();
		fighting = packet.decodeInt();
		sex = packet.decodeByte();
		helmet = packet.decodeString();
		
		di = new DownloadImage((byte)14, helmet + ".jpg");
		DoingManager.getInstance().put(di);
		animi = new DownloadAnimiInfo((byte)14, helmet + ".ani2");
		DoingManager.getInstance().put(animi);
	}
}
