/*
 * Battle role data built in one of two ways. From a Packet, a non-empty image string creates a
 * DownloadImage that is handed to DoingManager. From name, gender and max life alone, id, imgStr
 * and di are left unset.
 */
package xyj.data.sociaty.multbattle;

import com.qq.engine.net.Packet;

import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;

public class MultRoleData {
	/**角色的id*/
	public int id;
	/**角色的名字*/
	public String name;
	/**性别*/
	public byte gender;
	/**最大生命值*/
	public int maxLife;
	/**怪物的图片id*/
	private String imgStr;
	/**下载怪物图片*/
	public DownloadImage di;
	
	/** 联网时用到此构造函数*/
	public MultRoleData(Packet dis) {
		id = dis.decodeInt();
		name = dis.decodeString();
		gender = dis.decodeByte();
		maxLife = dis.decodeInt();
		imgStr = dis.decodeString();
		// With an empty string no image is requested and di stays null, so di must be null-checked
		// before use.
		if(!imgStr.equals("")){
			di = new DownloadImage(true,(byte)16,imgStr+".png");
			DoingManager.getInstance().put(di);
		}
		
	}
	
	/**
	 * 单机时用到此构造函数
	 * @param name
	 * @param gender
	 * @param maxLife
	 */
	public MultRoleData(String name , byte gender , int maxLife){
		this.name = name;
		this.gender = gender;
		this.maxLife = maxLife;
	}
}
