/*
 * Writes and reads string values in one private preferences file, reached through MyApp.mcontext,
 * so both methods see the same store.
 */
package com.galrero.mhdxh.utils;

import android.content.Context;

import com.galrero.mhdxh.app.MyApp;

public class SharedPreferenceUtil {
	
	public static void keepPreference(String key,String values)
	{
		MyApp.mcontext.getSharedPreferences("mhdcx", Context.MODE_PRIVATE).edit().putString(key, values).commit();
	}
	
	public static String getPreference(String key)
	{
		// A key that was never stored yields an empty string, not null.
		return MyApp.mcontext.getSharedPreferences("mhdcx", Context.MODE_PRIVATE).getString(key, "");
	}
}
