/*
 * Stores React Native key-value strings in one private SharedPreferences file and reports each
 * result through a callback, with error text first and the value second.
 */
package com.velralio.android.rn.react.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Callback;

public class SharedPreferenceStorage
{
	private static final String FILE_NAME = "React_Native_Storage.xml";


	public static void put(Context context, String key, String value, Callback callback)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// apply() writes asynchronously, so success is reported before the value reaches disk.
		editor.apply();
		callback.invoke("", "sucesss");
	}

	public static void get(Context context, String key, Callback callback)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// "---" marks a missing key, so a stored value of exactly "---" is also reported as not
		// found.
		String value = sp.getString(key, "---");
		if (value.equals("---"))
		{
			callback.invoke("can not find value", "");
		} else
		{
			callback.invoke("", value);
		}

	}

	public static void remove(Context context,String key,Callback callback)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.apply();
		// Removing a key that does not exist still reports success.
		callback.invoke("", "sucesss");
	}
}
