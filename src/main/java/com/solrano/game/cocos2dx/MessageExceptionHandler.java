package com.solrano.game.cocos2dx;

import android.content.Context;

import com.solrano.sqlt.util.SystemUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常写入错误日志，下次启动时由 ErrormsgTask 上传
 */
public class MessageExceptionHandler implements Thread.UncaughtExceptionHandler
{
	public static final String ErrorFileName = "solrano_error.log";

	private static MessageExceptionHandler _instance = null;
	private final Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private MessageExceptionHandler()
	{
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static MessageExceptionHandler getInstance(Context context)
	{
		if (_instance == null)
		{
			_instance = new MessageExceptionHandler();
		}
		_instance.mContext = context;
		return _instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		File dir = new File(SystemUtil.errorMessageSavePath(mContext));
		dir.mkdirs();
		try
		{
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, ErrorFileName), true));
			ex.printStackTrace(pw);
			pw.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (mDefaultHandler != null)
		{
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
