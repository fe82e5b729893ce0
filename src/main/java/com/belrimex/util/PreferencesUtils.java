package com.belrimex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belrimex.sys.BaseApplication;

/**
 * SharedPreferences helpers. The String forms use a preference file of their own (named by the
 * first argument) of the application; the boolean forms use the default preferences.
 */
public class PreferencesUtils {

	public static String getStringPreferences(String file, String key, String defValue) {
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(file,
				Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	// value为null时删除该项
	public static void setStringPreferences(String file, String key, String value) {
		SharedPreferences.Editor editor = BaseApplication.getInstance()
				.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value)
				.commit();
	}
}
