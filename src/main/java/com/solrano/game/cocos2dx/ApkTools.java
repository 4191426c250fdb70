package com.solrano.game.cocos2dx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ApkTools
{
	/**
	 * 调用系统安装程序安装apk
	 */
	public static void installAPk(Context context, String path)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
