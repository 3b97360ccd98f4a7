/*
 * Persists a login session and a registration id in a private preference file named after the app
 * package, and offers typed read, write and remove helpers on the app's default shared
 * preferences, which is a separate file. Session strings are encrypted with TripleDES under one
 * fixed key on save and decrypted with the same key on load, while the two active flags are stored
 * as plain booleans. saveLoginResponse with null and deleteLoginInfo clear the same six session
 * keys but leave the registration id. The generic helpers log each call, catch any exception and
 * return the caller's default or false.
 */
package com.qualara.mobilesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.qualara.mobilesdk.model.MBZUserSession;

public class PreferenceUtils {

	/**
	 * Key passed to every encrypt and decrypt call; decrypting stored values needs the same key
	 * that was used to encrypt them.
	 */
	private static final String TRIPLEDE_SHARED_KEY = "REPLACE_WITH_24_CHAR_KEY";

	private static final String KEY_USER_NAME = "KEY_USER_NAME";	
	private static final String KEY_USER_ID = "KEY_USER_ID";
	private static final String KEY_LOGIN_TIME = "KEY_LOGIN_TIME";
	private static final String KEY_TOKEN = "KEY_TOKEN";
	private static final String KEY_IS_ACTIVE_MOBILE = "KEY_IS_ACTIVE_MOBILE";
	private static final String KEY_IS_ACTIVE_EMAIL = "KEY_IS_ACTIVE_EMAIL";
	/**
	 * Kept in the same file as the session keys but never removed by the session-clearing code.
	 */
	private static final String KEY_GCM_REGISTER_ID = "KEY_GCM_REGISTER_ID";
	
	public static void saveLoginResponse(Context context, MBZUserSession loginDataModel) {
		SharedPreferences shred = getShredPreferences(context);
		SharedPreferences.Editor edit = shred.edit();
		// Null means log out: the six session keys are removed rather than overwritten.
		if (loginDataModel == null) {
			edit.remove(KEY_USER_NAME);
			edit.remove(KEY_USER_ID);
			edit.remove(KEY_LOGIN_TIME);
			edit.remove(KEY_TOKEN);
			edit.remove(KEY_IS_ACTIVE_EMAIL);
			edit.remove(KEY_IS_ACTIVE_MOBILE);
		} else {
			// If an encrypt call throws, the remaining puts are skipped, and the puts already made
			// are still committed below.
			try {
				edit.putString(KEY_USER_NAME, TripleDES.encrypt(loginDataModel.getUserName(), TRIPLEDE_SHARED_KEY));
				edit.putString(KEY_USER_ID, TripleDES.encrypt(loginDataModel.getUserId(), TRIPLEDE_SHARED_KEY));
				edit.putString(KEY_LOGIN_TIME, TripleDES.encrypt(loginDataModel.getLoginTime(), TRIPLEDE_SHARED_KEY));
				edit.putString(KEY_TOKEN, TripleDES.encrypt(loginDataModel.getToken(), TRIPLEDE_SHARED_KEY));
				edit.putBoolean(KEY_IS_ACTIVE_MOBILE, loginDataModel.isActiveMobile());
				edit.putBoolean(KEY_IS_ACTIVE_EMAIL, loginDataModel.isActiveEmail());
			} catch (Exception e) {
				
			}
		}
		// commit writes synchronously, on both branches.
		edit.commit();
	}

	/**
	 * Returns a fresh model on success, or null if any decrypt throws; absent flags read as false.
	 * Missing string keys hand null to decrypt.
	 */
	public static MBZUserSession getLoginResponse(Context context) {
		MBZUserSession model = new MBZUserSession();
		SharedPreferences shred = getShredPreferences(context);
		try {
			model.setUserName(TripleDES.decrypt(shred.getString(KEY_USER_NAME, null), TRIPLEDE_SHARED_KEY));
			model.setUserId(TripleDES.decrypt(shred.getString(KEY_USER_ID, null), TRIPLEDE_SHARED_KEY));			
			model.setLoginTime(TripleDES.decrypt(shred.getString(KEY_LOGIN_TIME, null), TRIPLEDE_SHARED_KEY));
			model.setToken(TripleDES.decrypt(shred.getString(KEY_TOKEN, null), TRIPLEDE_SHARED_KEY));
			model.setIsActiveMobile(shred.getBoolean(KEY_IS_ACTIVE_MOBILE, false));
			model.setIsActiveEmail(shred.getBoolean(KEY_IS_ACTIVE_EMAIL, false));
		} catch (Exception e) {
			model = null;
		}
		return model;
	}

	/**
	 * Package-named file in MODE_PRIVATE; distinct from the default file that pref returns.
	 */
	private static SharedPreferences getShredPreferences(Context context) {
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return pref;
	}

	public static void deleteLoginInfo(Context context) {
		SharedPreferences shred = getShredPreferences(context);
		SharedPreferences.Editor edit = shred.edit();
		edit.remove(KEY_USER_NAME);
		edit.remove(KEY_USER_ID);
		edit.remove(KEY_LOGIN_TIME);
		edit.remove(KEY_TOKEN);
		edit.remove(KEY_IS_ACTIVE_MOBILE);
		edit.remove(KEY_IS_ACTIVE_EMAIL);
		edit.commit();
	}

	/**
	 * Returns an empty string, not null, when no id has been saved; the Activity is used only as a
	 * Context.
	 */
	public static String getGCMRegistrationId(Activity activity) {
		SharedPreferences prefs = getShredPreferences(activity);
		return prefs.getString(KEY_GCM_REGISTER_ID, "");
	}

	public static void saveGCMRegistrationID(Context context, String gcmRegistrationID) {
		SharedPreferences shred = getShredPreferences(context);
		SharedPreferences.Editor edit = shred.edit();
		try {
			edit.putString(KEY_GCM_REGISTER_ID, gcmRegistrationID);
		} catch (Exception e) {

		}
		edit.commit();
	}

	/**
	 * False both when the key is absent and when the lookup throws.
	 */
	public static boolean contains(Context con, String key) {
		boolean ret = false;
		try {
			LogUtil.logInfo("PrefUtils : contains : key = " + key);
			ret = pref(con).contains(key);
		} catch (Exception e) {
			LogUtil.logError(e.toString());
		}

		return ret;
	}

	/**
	 * defValue is reassigned only after a successful read, so on any exception the caller's
	 * default comes back, such as the ClassCastException Android raises when the key holds another
	 * type.
	 */
	public static String getString(Context con, String key, String defValue) {
		try {
			LogUtil.logInfo("PrefUtils : getString : key = " + key);
			defValue = pref(con).getString(key, defValue);
		} catch (Exception e) {
			LogUtil.logError(e.toString());
		}

		return defValue;
	}

	/**
	 * Same pattern as getString; the int, long and float readers below follow it too.
	 */
	public static boolean getBoolean(Context con, String key, boolean defValue) {
		try {
			LogUtil.logInfo("PrefUtils : getBoolean : key = " + key);
			defValue = pref(con).getBoolean(key, defValue);
		} catch (Exception e) {
			LogUtil.logError(e.toString());
		}

		return defValue;
	}

	public static int getInt(Context con, String key, int defValue) {
		try {
			LogUtil.logInfo("PrefUtils : getInt : key = " + key);
			defValue = pref(con).getInt(key, defValue);
		} catch (Exception e) {
			LogUtil.logError(e.toString());
		}

		return defValue;
	}

	public static long getLong(Context con, String key, long defValue) {
		try {
			LogUtil.logInfo("PrefUtils : getLong : key = " + key);
			defValue = pref(con).getLong(key, defValue);
		} catch (Exception e) {
			LogUtil.logError(e.toString());
		}

		return defValue;
	}

	public static float getFloat(Context con, String key, float defValue) {
		try {
			LogUtil.logInfo("PrefUtils : getFloat : key = " + key);
			defValue = pref(con).getFloat(key, defValue);
		} catch (Exception e) {
			LogUtil.logError(e.toString());
		}

		return defValue;
	}

	/**
	 * Each write opens its own editor and commits synchronously, so a sequence of writes is not
	 * one atomic update.
	 */
	public static void writeString(Context con, String key, String value) {
		try {
			LogUtil.logInfo("PrefUtils : writeString : key = " + key + ", value = " + value);
			pref(con).edit().putString(key, value).commit();
		} catch (Exception e) {
			LogUtil.logError(e.toString());
		}
	}

	public static void writeBoolean(Context con, String key, boolean value) {
		try {
			LogUtil.logInfo("PrefUtils : writeBoolean : key = " + key + ", value = " + value);
			pref(con).edit().putBoolean(key, value).commit();
		} catch (Exception e) {
			LogUtil.logError(e.toString());
		}
	}

	public static void writeInt(Context con, String key, int value) {
		try {
			LogUtil.logInfo("PrefUtils : writeInt : key = " + key + ", value = " + value);
			pref(con).edit().putInt(key, value).commit();
		} catch (Exception e) {
			LogUtil.logError(e.toString());
		}
	}

	public static void writeLong(Context con, String key, long value) {
		try {
			LogUtil.logInfo("PrefUtils : writeLong : key = " + key + ", value = " + value);
			pref(con).edit().putLong(key, value).commit();
		} catch (Exception e) {
			LogUtil.logError(e.toString());
		}
	}

	public static void writeFloat(Context con, String key, float value) {
		try {
			LogUtil.logInfo("PrefUtils : writeFloat : key = " + key + ", value = " + value);
			pref(con).edit().putFloat(key, value).commit();
		} catch (Exception e) {
			LogUtil.logError(e.toString());
		}
	}

	/**
	 * Removing an absent key commits without error.
	 */
	public static void remove(Context con, String key) {
		try {
			LogUtil.logInfo("PrefUtils : remove : key = " + key);
			pref(con).edit().remove(key).commit();
		} catch (Exception e) {
			LogUtil.logError(e.toString());
		}
	}

	/**
	 * Default shared preferences file; values written here are not seen by the session methods.
	 */
	private static SharedPreferences pref(Context con) {
		return PreferenceManager.getDefaultSharedPreferences(con);
	}
}
