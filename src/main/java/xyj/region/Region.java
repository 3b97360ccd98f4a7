/*
 * Holds build-wide static settings: numeric channel ids, version numbers and the current region,
 * which isCN, isEn, isTL and isVN compare against. getIMEI reads the device id through the
 * telephony service of GameDriver.ANDROID_ACTIVITY, so that field must be set before it is called.
 */
package xyj.region;

import android.telephony.TelephonyManager;

import com.qq.engine.GameDriver;

/**
 * 地区管理
 */
public class Region {

	// 渠道
	public final static int CHANNEL_QQ = 0; // QQ游戏
	public final static int CHANNEL_HY = 1; // 本地电信代理网游 --- 欢游
	public final static int CHANNEL_YD = 1002; // 本地移动
	public final static int CHANNEL_91 = 1003; // 91
	public final static int CHANNEL_UC = 1004; // UC
	public final static int CHANNEL_DK = 1005; // 当乐
	public final static int CHANNEL_AZ = 1006; // 安智
	public final static int CHANNEL_MZW = 1007; // 拇指网
	public final static int CHANNEL_LX = 1009; // 麓行
	public final static int CHANNEL_XDW = 1010; // 星动网
	public final static int CHANNEL_DL = 1011; // 当乐SDK
	public final static int CHANNEL_YDMM = 1012; // 移动MM
	public final static int CHANNEL_37WAN = 1013; // 37wan
	public final static int CHANNEL_MI = 1014; // MIUI
	public final static int CHANNEL_SF = 1016; // 盛峰
	public final static int CHANNEL_OPPO = 1017; // OPPO
	public final static int CHANNEL_LIANTONG = 1018;
	// 本地电信代理网游 --- Facebook
	public final static int CHANNEL_Facebook_EASY2PAY = 4001;
	public final static int CHANNEL_Facebook_EASY2PAY2 = 4002;
	
	public final static int CHANNEL_MBZ = 5001;//mbz网游

	/**
	 * 版本号
	 */
	public static byte VERSION_MAIN = 3;
	/**
	 * Unlike the channel and region constants, the version fields are not final, so other code can
	 * reassign them at run time.
	 */
	public static byte VERSION_SUB = 31;
	
	public static short VERSION_SUB_SUB = 0;

	public static short VERSION_SSS = 9;

	public final static byte REGION_CN = 0;
	public final static byte REGION_TW = 1;
	public final static byte REGION_EN = 2;
	public final static byte REGION_TL = 3;
	public final static byte REGION_VN = 4;
	/**
	 * 区域
	 */
	public static byte CURRENT_REGION = REGION_VN;

	/**
	 * 是否中国版本
	 * 
	 * @return
	 */
	public static boolean isCN() {
		// With CURRENT_REGION starting as REGION_VN, only isVN returns true until the field is
		// reassigned. For REGION_TW none of the four checks is true, since there is no check for
		// it.
		return CURRENT_REGION == REGION_CN;
	}

	/**
	 * 是否英文版
	 * 
	 * @return
	 */
	public static boolean isEn() {
		return CURRENT_REGION == REGION_EN;
	}

	/**
	 * 是否TL地区版本
	 * 
	 * @return
	 */

	public static boolean isTL() {
		return CURRENT_REGION == REGION_TL;
	}

	/**
	 * 是否越南版
	 * 
	 * @return
	 */

	public static boolean isVN() {
		return CURRENT_REGION == REGION_VN;
	}
	
	public static String versionName = "";
	
	public static String getIMEI() {
		 TelephonyManager tm = ((TelephonyManager) GameDriver.ANDROID_ACTIVITY.getSystemService(android.content.Context.TELEPHONY_SERVICE));
		 String imei = tm.getDeviceId();
		 // A null device id is replaced with a fixed fallback string, so this method never returns
		 // null.
		 if (imei == null) imei = "000000000000000";
		 return imei;
	}

	/**
	 * 版本信息
	 * 
	 * @return
	 */
	public static String getVersionString() {
		// Returns whatever versionName currently holds; it starts as an empty string.
		return versionName;
	}
}
