package xyj.resource;

import com.qq.engine.GameDriver;

public class Strings {
	
	/**
	 * 根据字符串资源id得到字符串
	 * @param resId
	 * @return
	 */
	public static String getString(int resId){
		// Needs GameDriver.ANDROID_ACTIVITY to be set before any lookup.
		return GameDriver.ANDROID_ACTIVITY.getString(resId);
	}
	
	/**
	 * 根据字符串资源id得到格式化后的字符串
	 * @param resID
	 * @param args
	 * @return
	 */
	public static String format(int resID, Object... args) {
		return format(getString(resID), args);
	}

	/**
	 * 格式化字符串
	 * @param str
	 * @param args
	 * @return
	 */
	public static String format(String str, Object... args) {
		String res = str;
		try {
			res = String.format(str, args);
		} catch (Exception e) {
		}
		return res;
	}
	
	/**
	 * 根据数组资源id得到字符串数组
	 * @param resId
	 * @return
	 */
	public static String[] getStringArray(int resId) {
		return GameDriver.ANDROID_ACTIVITY.getResources().getStringArray(resId);
	}
	
}
