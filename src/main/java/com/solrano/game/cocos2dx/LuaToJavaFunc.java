package com.solrano.game.cocos2dx;

import android.app.Activity;

import com.qiyukf.unicorn.api.Unicorn;

public class LuaToJavaFunc
{
	private static Activity mContext = null;

	public static void initLuaClass(Activity context)
	{
		mContext = context;
	}

	/**
	 * 打开七鱼客服
	 */
	public static void openQiYuSDK(String title, String source)
	{
		if (mContext != null)
		{
			Unicorn.openServiceActivity(mContext, title, source);
		}
	}
}
