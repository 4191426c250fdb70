package com.solrano.game.cocos2dx;

import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Lua 调用所需的全局上下文
 */
public class Lua_SDK
{
	public static Cocos2dxActivity context = null;

	public static int openGallaryCallBack = -1;

	public static void setContext(Cocos2dxActivity ctx)
	{
		context = ctx;
	}

	/**
	 * 屏幕常亮
	 */
	public static void setKeepScreenOn(final boolean keepOn)
	{
		if (context == null)
		{
			return;
		}
		context.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (keepOn)
				{
					context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				else
				{
					context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}
}
