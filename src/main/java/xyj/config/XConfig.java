/*
 * Keeps global game settings: a fixed 1280x720 canvas with halves of 640x360, a performance level
 * defaulting to high, the current server's id, name and address, and debug and frame-rate
 * switches. Two loaders fill settings from bundled resources through ResLoader: readConfigSetting
 * reads a cooperation number from gs.ini, and readIPSetting reads a default address line from
 * xconfig.ini. Both catch IO errors and keep the existing values when a read fails.
 */
package xyj.config;

import com.qq.engine.utils.Debug;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import xyj.resource.ResLoader;
import xyj.service.channel.ChannelServer;

public class XConfig {

	public final static short GAME_W = 1280;
	public final static short GAME_H = 720;
	public static final short HALF_SW = GAME_W / 2;
	public static final short HALF_SH = GAME_H / 2;

	/* 手机性能 */
	public final static byte PERFORMANCE_NOT_CONFIG = 0;
	public final static byte PERFORMANCE_LOW = 10;
	public final static byte PERFORMANCE_MEDIUM = 20;
	public final static byte PERFORMANCE_HIGH = 30;
	public static byte performance = PERFORMANCE_HIGH;
	
	public static boolean FULL_RES_VERSION =true;//全图集版本，还是大小图的版本
	public static int current_server_id = -1;
	public static String current_server_name = "";
	public static String curr_ip_port = "";
	

	// TAD游戏统计参数
	public static final String TDGA_APP_ID = "YOUR_TDGA_APP_ID";
	public static String TDGA_UID = "";
	private static int TYPE_COOPERATE = 1;
	public static final String GAME_IDENTIFY = "HYXY";


	/**
	 * Reads the id from ChannelServer.channel, which must already be set before this is called.
	 */
	public static int getCooperate() {
		return ChannelServer.channel.channelID;
	}

	public static void readConfigSetting() {
		try {
			// Reads the first two bytes as a big-endian short; with no such resource,
			// TYPE_COOPERATE keeps 1.
			InputStream is = ResLoader.getResourceAsStream("/gs.ini");
			if (is != null) {
				DataInputStream dis = new DataInputStream(is);
				TYPE_COOPERATE = dis.readShort();
				Debug.w("渠道号：TYPE_COOPERATE:" + TYPE_COOPERATE);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static byte SERIES_ID=0;
	public static String DEFAULT_IP="";
	public static void readIPSetting(){
		String ips=null;
		// A single read call fills at most 200 bytes, so only the start of a longer file is seen.
		byte[] bytes = new byte[200];
		try {
			InputStream is=ResLoader.getResourceAsStream("xconfig.ini");
			if (is == null) {
				return;
			}
			DataInputStream dis=new DataInputStream(is);
			dis.read(bytes);
			 // Decodes all 200 bytes with the platform charset; unfilled bytes stay zero and
			 // become NUL chars. For example, a 10-byte file with no CRLF yields 10 text chars
			 // plus 190 NUL chars, and trim cuts the result back to the 10.
			 ips=new String(bytes);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		
		
		// Keeps only the text before the first CRLF; if the read threw, ips is still null and DEFAULT_IP is kept.
		if (ips != null) {
			DEFAULT_IP=ips.split("\r\n")[0].trim();
		}
	}


	public final static byte RES_TYPE = 0;
	public static final boolean DEBUG = false;
	public static final int FPS = 20;
	public static final boolean FPS_SHOW = false;// 显示FPS

}
