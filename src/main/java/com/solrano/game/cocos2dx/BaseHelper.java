package com.solrano.game.cocos2dx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;

public class BaseHelper
{
	/**
	 * 按钮背景：优先取文件缓存中的图片，没有则取 assets 中的图片
	 */
	public static void setButtonBgFromFileCacheOrAssets(Activity act, ImageView btn, String path)
	{
		Bitmap bmp = null;
		File cached = new File(act.getFilesDir(), path);
		try
		{
			if (cached.exists())
			{
				bmp = BitmapFactory.decodeFile(cached.getAbsolutePath());
			}
			else
			{
				InputStream in = act.getAssets().open(path);
				bmp = BitmapFactory.decodeStream(in);
				in.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (bmp != null)
		{
			btn.setBackgroundDrawable(new BitmapDrawable(act.getResources(), bmp));
		}
	}
}
