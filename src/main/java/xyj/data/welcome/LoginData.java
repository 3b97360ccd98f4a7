/*
 * Holds a player's login credentials plus cooperation and series IDs, and writes them into the
 * login packet that createPacket builds.
 */
package xyj.data.welcome;

import com.qq.engine.net.Packet;

import xyj.config.XConfig;
import xyj.region.Region;
import xyj.service.channel.ChannelServer;

/**
 * 登录数据类
 * 
 */
public class LoginData {
	/**
	 * 用户名
	 */
	public String account;
	/**
	 * 密码
	 */
	public String password;
	
	/**
	 * 登陆类型,这个字段关系到后面很多发包的协议,非常重要
	 */
	public byte loginType;
	/**
	 * 合作方id
	 */
	public int cooperateId = XConfig.getCooperate();
	/**
	 * 系列id
	 */
	public byte seriesId = XConfig.SERIES_ID;
	/**
	 * sf的后台appid
	 */
	public String sfAppID = "";
	/**
	 * 用户在sdk后台的userId
	 */
	public String sfSDKID = "";

	
	/**
	 * 创建登录包
	 * @return
	 */
	public Packet createPacket(){
		 // For channel 1016 without a login view, the field itself is set to 1, so every later
		 // packet built from this object also sends 1.
		 if (ChannelServer.channel.channelID == 1016) {
	            if (!ChannelServer.channel.hasLoginView) {
	                cooperateId = 1;
	            }
	        }
		// The server reads fields in this order: account, password, type, cooperateId, seriesId,
		// then two extra strings only on channel 1016.
		Packet p = new Packet(16);
		p.setOption(Region.CURRENT_REGION);
		p.enter(account);
		p.enter(password);
		p.enter(loginType);
		p.enter(cooperateId);
		p.enter(seriesId);
		
		if(ChannelServer.channel.channelID==1016){
			p.enter(sfAppID);
			p.enter(sfSDKID);
		}
		return p;
	}
}
