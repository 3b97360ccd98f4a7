/*
 * Describes an activity by id, image name and open flag, and creates a DownloadImage for its image
 * when built from a packet.
 */
package xyj.data.activity;

import com.qq.engine.net.Packet;

import xyj.resource.download.DownloadImage;

public class ActivityVo {
	public int id;
	public String imgName;
	public String desc;
	public boolean open;
    public DownloadImage di;
	
	public ActivityVo(int id) {
		this.id = id;
	}
	/**
	 * Decodes id, image name and open flag in that order; desc is not read here and stays null.
	 */
	public ActivityVo(Packet in) {
		this.id = in.decodeInt();
		this.imgName = in.decodeString();
		this.open = in.decodeBoolean();
		di=new DownloadImage(false, (byte) 17, imgName);
	}
}
