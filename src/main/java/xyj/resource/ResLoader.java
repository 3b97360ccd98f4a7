/*
 * Serves as the static entry point for stored game resources. It reads and writes keyed byte
 * records through ResStore, opens files under PATH_SDCARD, and builds image paths of the form
 * "resId/name". It also keeps the app version string and a "copy done" flag in the Android
 * SharedPreferences file "version". init compares the saved version with the current Region
 * version; on a mismatch it sets isCleanRes and clears the copy flag. It then calls
 * ResStore.create for each id in RES_IDS.
 */
package xyj.resource;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.engine.GameDriver;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.utils.Debug;
import com.qq.engine.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import xyj.region.Region;
import xyj.resource.loader.SDCardLoader;

public class ResLoader {
	/**
	 * Root folder prefixed to paths opened from the SD card; starts empty and is assigned
	 * elsewhere.
	 */
	public static String PATH_SDCARD = "";
	/**
	 * add returns NORMAL when it writes nothing and SUCCESS after a write. FULL and ERROR are not
	 * returned by any code here.
	 */
	public static final byte WRITE_RESULT_NORMAL = 0;
	public static final byte WRITE_RESULT_SUCCESS = 1;
	public static final byte WRITE_RESULT_FULL = 2;// 存储空间不足
	public static final byte WRITE_RESULT_ERROR = 3;// 存储数据有错误

	public static final byte CREATE_ASSETS = 0;
	public static final byte CREATE_SDCARD = 1;

	public static final byte ID_ITEMS = 1;// 物品资源
	public static final byte ID_MAP = 2;// 地图资源
	public static final byte ID_MONSTER = 5;// 怪物
	public static final byte ID_ELEMENT = 7;// 普通攻击资源
	public static final byte ID_ELEMENT_ANI=10;
	public static final byte ID_SPECIAL_ELEMENT=12;
	public static final byte ID_HERO_FRONT=13;
	public static final byte ID_HERO=14;
	public static final byte ID_BOMB=15;
	public static final byte ID_SKILL_ICON=11;//技能图标
	public static final byte ID_SOCIATY_DUP=16;//宗门副本
	public static final byte ID_ACTIVITY = 17;//活动
	public static final byte ID_DUP_ICON=18;
	public static final byte ID_PET=19;
	public static final byte ID_MAP_DATA=20;
	
	public static final byte ID_AVATAR = 101;// 头像
	public static final byte ID_SKILL = 8;// 技能图标文本
	public static final byte ID_SETTING = 0;
	/**
	 * Store ids that init creates and deleteAll walks. ID_AVATAR is not among them.
	 */
	public static final byte[] RES_IDS = { ID_SETTING, ID_ITEMS, ID_MAP, ID_MONSTER, ID_ELEMENT, ID_SKILL, ID_ELEMENT_ANI, ID_SKILL_ICON, ID_SPECIAL_ELEMENT, ID_HERO_FRONT, ID_HERO, ID_BOMB, ID_SOCIATY_DUP , ID_ACTIVITY,ID_DUP_ICON,ID_PET,ID_MAP_DATA};

	public static final String PATH_IMAGES = "images/";
	public static final String PATH_ANIMI = "animi/";
	public static final String PATH_UI = "ui/";
	public static final String PATH_DATA = "data/";
	public static final String PATH_ASSETS = "/assets/xiyou/";
	private static final String KEY_COPY_RES = "copyres";

	/**
	 * 版本号保存在 shared_prefs/version.xml，
	 * 版本变化时标记需要清理资源并重新拷贝资源
	 * **/
	public static void init() {
		// Reset first so a repeated init reflects only the current version check.
		isCleanRes = false;
		ResStore.init();
		// Version string joins three Region fields with underscores. setVersion builds it the same
		// way, so the two must stay in step for the comparison to match.
		String version = Region.VERSION_MAIN + "_" + Region.VERSION_SUB + "_" + Region.VERSION_SSS;
		SharedPreferences sp = getSharePreferences();
		// A first run has no saved version, and the empty default never equals the built string,
		// so it is treated as a version change.
		String v = sp.getString("version", "");
		if (!v.equals(version)) {
			isCleanRes = true;
			// 版本更新 需要重新拷贝资源
			setDoneCopyRes(false);
		}

		for (int i = 0; i < RES_IDS.length; i++) {
			byte resid = RES_IDS[i];
			ResStore.create(resid);
		}
	}

	// 资源保存根目录名称
	private static final String RESOURCE_ROOT_ITEM = "item";// 物品
	private static final String RESOURCE_ROOT_NPC = "npc";
	private static final String RESOURCE_ROOT_SKILL = "skill";
	private static final String RESOURCE_ROOT_SKILLTYPE="skilltype";
	private static final String RESOURCE_ROOT_MAP = "map_client";
	private static final String RESOURCE_ROOT_ELEMENT = "element";
	private static final String RESOURCE_ROOT_SPECIAL="special";
	private static final String RESOURCE_ROOT_DRESS="dress_show";
	private static final String RESOURCE_ROOT_DRESS_="dress_battle";
	private static final String RESOURCE_ROOT_BOMB="bomb";
	private static final String RESOURCE_ROOT_ALLIANCE = "alliance";
	private static final String RESOURCE_ROOT_ACTIVITY = "activity";
	private static final String RESOURCE_ROOT_DUP_ICON = "dupicon";
	private static final String RESOURCE_ROOT_PET = "pet";
	private static final String RESOURCE_ROOT_MAP_DATA="layer_bit";

	/**
	 * Maps a store id to its folder name. ID_ELEMENT and ID_ELEMENT_ANI share "element". Ids with
	 * no case, such as ID_SETTING and ID_AVATAR, yield an empty string.
	 */
	public static String getResName(byte resid) {
		StringBuffer sb = new StringBuffer();
		switch (resid) {
		case ID_ITEMS:
			sb.append(RESOURCE_ROOT_ITEM);
			break;
		case ID_MAP:
			sb.append(RESOURCE_ROOT_MAP);
			break;
		case ID_MONSTER:
			sb.append(RESOURCE_ROOT_NPC);
			break;
		case ID_ELEMENT:
			sb.append(RESOURCE_ROOT_ELEMENT);
			break;
		case ID_SKILL:
			sb.append(RESOURCE_ROOT_SKILL);
			break;
		case ID_ELEMENT_ANI:
			sb.append(RESOURCE_ROOT_ELEMENT);
			break;
		case ID_SPECIAL_ELEMENT:
			sb.append(RESOURCE_ROOT_SPECIAL);
			break;
		case ID_HERO_FRONT:
			sb.append(RESOURCE_ROOT_DRESS);
			break;
		case ID_HERO:
			sb.append(RESOURCE_ROOT_DRESS_);
			break;
		case ID_BOMB:
			sb.append(RESOURCE_ROOT_BOMB);
			break;
		case ID_SKILL_ICON:
			sb.append(RESOURCE_ROOT_SKILLTYPE);
			break;
		case ID_SOCIATY_DUP:
			sb.append(RESOURCE_ROOT_ALLIANCE);
			break;
		case ID_ACTIVITY:
			sb.append(RESOURCE_ROOT_ACTIVITY);
			break;
		case ID_DUP_ICON:
			sb.append(RESOURCE_ROOT_DUP_ICON);
			break;
		case ID_PET:
			sb.append(RESOURCE_ROOT_PET);
			break;
		case ID_MAP_DATA:
			sb.append(RESOURCE_ROOT_MAP_DATA);
			break;
		}
		return sb.toString();
	}

	public static InputStream getResourceAsStream(String path) {
		return getResourceAsStream(path, CREATE_ASSETS);
	}

	public static InputStream getResourceAsStream(String path, byte storeType) {
		InputStream is = null;
		switch (storeType) {
		case CREATE_ASSETS:
			path = PATH_ASSETS + path;
			is = Utils.class.getResourceAsStream(path);
		// SD card branch: prefixes PATH_SDCARD and returns a FileInputStream only when the file
		// exists. A missing file gives null. An open failure is logged through Debug.initError and
		// also gives null. The caller owns and must close the returned stream.
		case CREATE_SDCARD:
			path = PATH_SDCARD + path;
			File file = new File(path);
			if (file.exists()) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
				} catch (IOException e) {
					e.printStackTrace();
					Debug.initError(e, false);
				}
				is = fis;
			}
			break;
		}
		return is;
	}

	/**
	 * Rejects a null record, a null or empty key, or null payload, returning WRITE_RESULT_NORMAL
	 * without writing. The rmsID argument is not read; the store comes from the record itself via
	 * ResStore.write.
	 */
	public static byte add(byte rmsID, ResData data) {
		if (data == null || data.getKey() == null || data.getKey().length() == 0 || data.getData() == null) {
			return WRITE_RESULT_NORMAL;
		}

		ResStore.write(data);
		return WRITE_RESULT_SUCCESS;
	}

	public static boolean delete(byte resID) {
		return ResStore.delete(resID);
	}

	/**
	 * Deletes every store in RES_IDS. ID_SETTING is kept unless deletesetting is true, so accounts
	 * and settings survive a plain wipe.
	 */
	private static void deleteAll(boolean deletesetting) {
		for (int i = 0; i < RES_IDS.length; i++) {
			byte resid = RES_IDS[i];
			if (resid != ID_SETTING || deletesetting) {
				boolean dr = delete(resid);
				Debug.d("ResourceManage.deleteRes resid = " + resid + "," + dr);
			}
		}
		Debug.d("ResourceManage.deleteAll");
	}

	public static boolean delete(byte resID, String key) {
		return ResStore.delete(resID, key);
	}

	/**
	 * Wraps the raw bytes with their id and key, or returns null when ResStore has no such record.
	 */
	public static ResData get(byte resID, String key) {
		byte[] db = ResStore.read(resID, key);
		return db == null ? null : new ResData(resID, key, db);
	}

	public static Image getImage(int resId, String name) {
		// Path uses the numeric id as its folder, not the getResName folder. For example, id 14
		// and "a.png" give "14/a.png", read from the SD card.
		return ImagesUtil.createImage(null,resId + "/" + name, CREATE_SDCARD);
	}

	/**
	 * Builds the image from bytes already in hand, under the same "resId/name" path form.
	 */
	public static Image getImage(int resId, String name, byte[] bytes) {
		return ImagesUtil.createImage(null,new SDCardLoader(resId + "/" + name, bytes));
	}

	public static ImagePacker getImageJSON(int resId, String name) {
		return ImagesUtil.createImagePacker(null,resId + "/" + name, CREATE_SDCARD);
	}

	/**
	 * Record key of the form "resID_filename"; for example, id 1 and "x" give "1_x".
	 */
	public static String getKey(byte resID, String filename) {
		StringBuffer sb = new StringBuffer();
		sb.append(resID);
		sb.append("_");
		sb.append(filename);
		return sb.toString();
	}

	private static SharedPreferences getSharePreferences() {
		SharedPreferences sp = GameDriver.ANDROID_ACTIVITY.getSharedPreferences("version",
				Context.MODE_PRIVATE);
		return sp;
	}

	public static void setVersion() {
		String version = Region.VERSION_MAIN + "_" + Region.VERSION_SUB + "_" + Region.VERSION_SSS;
		SharedPreferences sp = getSharePreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("version", version);
		// commit writes synchronously, so the next init sees this version.
		editor.commit();
	}

	public static boolean isDoneCopyRes() {
		// Stored as the text "true" or "false"; a missing entry counts as not done.
		return getSharePreferences().getString(KEY_COPY_RES, "false").equals("true");
	}

	public static void setDoneCopyRes(boolean doneCopyRes) {
		SharedPreferences sp = getSharePreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_COPY_RES, doneCopyRes + "");
		editor.commit();
	}

	/**
	 * Set by init when the saved version differs from the current one; stays false otherwise.
	 */
	public static boolean isCleanRes = false;

	public static boolean checkExist(byte rmsID, String storeName) {
		return ResStore.checkExist(rmsID, storeName);
	}
}
