package com.solrano.game.cocos2dx;

import android.content.Context;
import android.content.SharedPreferences;

public class UPreference
{
	private static final String PREFERENCE_NAME = "solrano_game";

	private static SharedPreferences getPreferences(Context context)
	{
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value)
	{
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue)
	{
		return getPreferences(context).getString(key, defValue);
	}
}
