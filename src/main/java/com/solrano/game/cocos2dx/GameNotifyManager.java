/*
 * Posts one status-bar notification at a time for the app, with vibration and the default
 * notification sound, and tells whether one of the app's activities is on top. It is a lazily
 * created singleton that keeps the first Context it is given and the NotificationManager taken
 * from it. Every notification uses the same id, so a new post replaces the previous one and
 * canncelNotify removes whatever is shown.
 */
package com.solrano.game.cocos2dx;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import java.util.List;

public class GameNotifyManager
{
	
	private Context mContext = null;
	private NotificationManager notiManager ;
	/**
	 * Created on the first getInstance call and never replaced, so later calls ignore their
	 * context argument; creation is not synchronized.
	 */
	private static GameNotifyManager _instance = null;
	/**
	 * Shared by notifation and canncelNotify, so both act on the same single notification.
	 */
	private int mNiticeId = 8888;
	
	public static GameNotifyManager getInstance(Context context)
	{
		if (_instance == null)
		{
			_instance = new GameNotifyManager(context);
		}
		return _instance;
	}

	private GameNotifyManager(Context context)
	{
		mContext = context;
		notiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 通知发布
	 * @param titile 通知栏标题
	 * @param notifyContent 通知内容，为空时不发布
	 */
	public void notifation(String titile,String notifyContent)
	{
		if( TextUtils.isEmpty(notifyContent) )
			return;

		// Cancels the previous notification first, so the new one is posted fresh instead of
		// updating the old entry.
		notiManager.cancel(mNiticeId);

		int isNeedNotify = 1;

		// The icon is the drawable named "icon" in this package; getIdentifier gives 0 if it is
		// absent.
		int icon =	GameResourceManager.getResDrawId(mContext, "icon");
		
		if (isNeedNotify == 1)
		{

			CharSequence tickerText = notifyContent; // 状态栏显示的通知文本提示
			long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示
			// 用上面的属性初始化 Nofification
			Notification notification = new Notification(icon, tickerText, when);

			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			CharSequence contentTitle = titile; // 通知栏标题
			CharSequence contentText = notifyContent; // 通知栏内容

			// Tapping the notification opens whatever activity handles the action
			// "<package>.action.start", in a new task with the activities above it cleared.
			// FLAG_UPDATE_CURRENT makes an existing PendingIntent for this Intent take the new
			// extras.
			Intent notificationIntent = new Intent(mContext.getPackageName()  + ".action.start"); 
			notificationIntent.addFlags(  Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP  ); 
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,  PendingIntent.FLAG_UPDATE_CURRENT);   
				 
			notification.setLatestEventInfo(mContext, contentTitle, contentText, contentIntent);

			if (notiManager != null)
			{
				notiManager.notify(mNiticeId, notification);
				
				playSoundVibrate();
				playSound();
			}
		}
	}
	

	public void playSoundVibrate()
	{
//震动提醒需要权限: <uses-permission android:name="android.permission.VIBRATE"/>
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.cancel();
		// The pattern waits 200 ms, vibrates 500 ms, pauses 100 ms, then vibrates 500 ms.
		vibrator.vibrate(new long[] { 200, 500, 100, 500 }, -1); // 0表示一直震动 -1表示不重复，否则从指定下标位置开始重复循环
	}

	public void playSound()
	{
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (notification != null)
		{
			Ringtone r = RingtoneManager.getRingtone(mContext, notification);
			if (r != null)
			{
				r.play();
			}
		}
	}

	
	public boolean isRunning(Context context, String packageName)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(Integer.MAX_VALUE);
		for (ActivityManager.RunningTaskInfo rapi : taskList)
		{
			// This is a substring match on the base activity's package, so a name that is part of
			// a longer package also counts.
			if (rapi.baseActivity.getPackageName().contains(packageName))
			{
				return true;
			}
		}
		return false;
	}

//判断最顶上的Activity是否属于本应用
	public boolean isRunningForeground()
	{
		String topActivityClassName = getTopActivityName(mContext);
		
		String packName = mContext.getPackageName();
		// The top activity counts as this app's when its class name starts with the app package or
		// with one of the two engine packages.
		String[] mPackages = new String[] {  
				packName,    
				"com.solrano.game.cocos2dx",  
				"org.cocos2dx.lua"  
				};  
		for (String packageName : mPackages)
		{
			if ( packageName!=null && topActivityClassName!=null && topActivityClassName.startsWith(packageName))
			{
				return true;
			}
		}
		
		return false;
	}

	public String getTopActivityName(Context context)
	{
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the first task, whose top activity is the one in the foreground.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null)
		{
			ComponentName f = runningTaskInfos.get(0).topActivity;
			topActivityClassName = f.getClassName();
		}
		return topActivityClassName;
	}

	
	public void canncelNotify()
	{
		if (notiManager != null)
		{
			notiManager.cancel(mNiticeId);
		}
	}

}
