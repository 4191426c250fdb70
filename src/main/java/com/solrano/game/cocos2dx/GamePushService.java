/*
 * Background service that keeps fetching push data from a request string and shows the first
 * returned message as a notification. GameServerManager starts it with the request string in the
 * GamePushKey extra. onStart saves that string to preferences so that a sticky restart with a null
 * Intent can read it back. One daemon thread runs the poll loop while isMainThreadRunning is true,
 * sleeping DaySpace or NightSpace between requests. A broadcast receiver restarts the thread when
 * the network returns, the screen turns on or the user unlocks, and onDestroy clears the flag so
 * the loop ends after its current cycle.
 */
package com.solrano.game.cocos2dx;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.solrano.sqlt.frame.reporterror.common;

import java.util.Date;

public class GamePushService extends Service implements Runnable
{

	public static final String GamePushKey = "GamePushData";
	/**
	 * Intervals in milliseconds, static and mutable. The loop reads them on every cycle, so
	 * setDaySpace and setNightSpace take effect from the next sleep.
	 */
	public static long DaySpace = 5 * 60 * 1000;
	public static long NightSpace = 60 * 60 * 1000;
	
	//主循环线程句柄
	public Thread mMainThread = null;	
	//主线程是否在运行标志
	public volatile boolean isMainThreadRunning = false;
	
	
    public long mlSleepTime = DaySpace;
    
    private Context mContext = null;
    
    private String mGamePushParam = null;
    
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	public static void setDaySpace(int min){
		// Converts minutes to milliseconds: setDaySpace(5) gives 5 * 60 * 1000 = 300000.
		DaySpace = min * 60 * 1000;
	}
	public static void setNightSpace(int min){
		NightSpace = min * 60 * 1000;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		try{
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mFilter.addAction(Intent.ACTION_SCREEN_ON);
			mFilter.addAction(Intent.ACTION_USER_PRESENT);
			registerReceiver(mReceiver, mFilter);
		}catch(Exception e){
			e.printStackTrace();
		}
		// onStart and the poll thread use mContext, and both always run after onCreate.
		mContext = this.getBaseContext();
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver()  
    {  
        @Override  
        public void onReceive(Context context, Intent intent)   
        {  
            String action = intent.getAction();  
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))   
            {  
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);    
                if (manager != null)
                {
	                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();  
	                // Acts only when there is an active network and Wi-Fi or mobile is available;
	                // a loss of connectivity does nothing here.
	                if(activeNetwork != null)
	                {
						NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						if(networkInfo != null && networkInfo.isAvailable())
						{
							checkMainThread();
						}
						else
						{
							networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
							if(networkInfo != null && networkInfo.isAvailable())
							{
								checkMainThread();
							}
						}
					}
				}
            }
            else if(action.equals(Intent.ACTION_SCREEN_ON))
            {
            	//打开屏幕
            	checkMainThread();
            }
            else if(action.equals(Intent.ACTION_USER_PRESENT))
            {
            	//解锁屏幕
            	checkMainThread();
            }
        }

    };
		
	/**
	 * The default Service.onStartCommand calls this method, so every start request ends up here
	 * even though it is deprecated.
	 */
	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(intent == null) //被系统重启时没有intent，取回保存的参数
		{
			// Falls back to "" when nothing was saved, and the empty check below rejects that.
			intent = new Intent().putExtra(GamePushKey, UPreference.getString(mContext, GamePushKey, ""));
		}
		if(intent != null)
		{
			String param = intent.getStringExtra(GamePushKey);
			if( param != null && !param.equals("") )
			{
				mGamePushParam = param;
				UPreference.putString(mContext, GamePushKey, param);
				// Starts the thread directly the first time; checkMainThread below then acts only
				// if that thread is not alive.
				if(isMainThreadRunning == false
					&& mMainThread == null)
				{
					isMainThreadRunning = true;
					mMainThread = new Thread(this);
					mMainThread.setDaemon(true);
					mMainThread.start();
				}
				
				checkMainThread();
				
				if( GameNotifyManager.getInstance(mContext).isRunningForeground() == true) //如果已经在前台运行了，就可以取消掉消息栏消息了；
				{
					GameNotifyManager.getInstance(mContext).canncelNotify();
				}
			}
		}
	}
	
	public void checkMainThread(){
		
        // Restarts the loop only when it is flagged stopped, missing or dead, and only once a
        // request string is known; an empty mGamePushParam leaves the service idle.
        if(isMainThreadRunning == false || mMainThread == null || !mMainThread.isAlive())
        {
            if(!TextUtils.isEmpty(mGamePushParam))
            {
            	isMainThreadRunning = true;
                if(mMainThread != null)
                {
                    try
                    {
                        // The old thread is interrupted and dropped before a new one starts; both
                        // share isMainThreadRunning, which is set true again.
                        mMainThread.interrupt();
                        mMainThread = null;
                        isMainThreadRunning = true;
                        mMainThread = new Thread(this);
                        mMainThread.setDaemon(true);
                        mMainThread.start();
                    }
                    catch(Exception ec)
                    {
                    }
                }
                else
                {
                	isMainThreadRunning = true;
                    mMainThread = new Thread(this);
                    mMainThread.setDaemon(true);
                    mMainThread.start();
                }
            }
        }
    }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if( null != mReceiver)
        {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
		// Stops the loop by its flag; the thread sees the change only after its current request or
		// sleep.
		isMainThreadRunning = false;
	}

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed, and onStart
		// then gets a null Intent.
		return START_STICKY;
    }


	@Override
	public void run()
	{
		while (isMainThreadRunning)
		{
			try
			{
				// Any exception, including an interrupt during sleep, is caught below, and the
				// loop starts the next cycle while the flag is still true.
				GamePushDataJsonBean pushData = common.httpGet(mGamePushParam, "", new GamePushDataJsonBean());
				if(pushData != null && pushData.msglist != null && !pushData.msglist.isEmpty() && pushData.msglist.get(0) != null && pushData.msglist.get(0).title != null && pushData.msglist.get(0).content != null)
				{
					GameNotifyManager.getInstance(mContext).notifation( pushData.msglist.get(0).title,  pushData.msglist.get(0).content);
				}
				
				// For example, at hour 3 isNight() is true, so the thread sleeps NightSpace (one
				// hour by default) before the next request.
				if( isNight() == true)
				{
					mlSleepTime = NightSpace;
				}
				else
				{
					mlSleepTime = DaySpace;
				}
				
				Thread.sleep(mlSleepTime);
			}
			catch (Exception e)
			{
			}
		}
	}

	public boolean isNight()
	{
		Date d = new Date();
		int hour = d.getHours();
		// Hours 9 to 23 and hours 0 to 1 count as day; only hours 2 to 8 inclusive count as night.
		if (hour >= 9 && hour <= 24)
		{
			return false;
		}
		else if (hour >= 0 && hour <= 1)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

}
