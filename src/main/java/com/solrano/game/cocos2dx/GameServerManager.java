/*
 * Static entry points called from Lua, all acting on the Activity held in Lua_SDK.context and
 * doing nothing when it is null. Work on views or system services is posted to the UI thread with
 * runOnUiThread. Results go back to Lua through runOnGLThread and
 * Cocos2dxLuaJavaBridge.callLuaFunctionWithString, using the integer callback handle Lua passed
 * in, where 0 means no callback. The push service is started and stopped with an Intent for the
 * action "<package>.action.MAIN", limited to this package.
 */
package com.solrano.game.cocos2dx;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.DatePicker;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

/** 
 * @Description:提供给Lua 调用的静态类，集合了所有 Lua 要调用的方法；
 */ 

public  class GameServerManager
{
 	/**
 	 * SD卡是否可用
 	 */
	public static boolean isSDCardUseAble()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ;  
	}
	public static String getExternalStorageDirectory()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	
	/**
	 * 控制横竖屏幕
	 * @param Orientation
	 * 1  横屏
	 * 2  竖屏
	 */
	public static void setOrientation(final int Orientation)
	{
		if (Lua_SDK.context != null)
		{
			// Only 1 and 2 change the orientation; any other value leaves it as it is.
			switch (Orientation)
			{
			//横屏
			case 1:
				Lua_SDK.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			//竖屏
			case 2:
				Lua_SDK.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;

			default:
				break;
			}
		}
	}
	
	
	/**
	 * 重启应用
	 */
	public static void restartApp()
	{
		
		if (Lua_SDK.context != null )
		{
		       // The launcher Intent for this package, with CLEAR_TOP, brings back the launch
		       // activity and removes the activities above it.
		       Intent i = Lua_SDK.context.getPackageManager().getLaunchIntentForPackage(Lua_SDK.context.getPackageName());
		       i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		       Lua_SDK.context.startActivity(i);
		}
	}
	
	
	/**
	 * 调用手机拨打电话
	 */
	 public static void callPhone(String phoneNumer)
	 {
		    if(phoneNumer != null && Lua_SDK.context != null)
		    {
			    // ACTION_CALL places the call at once; the number is added to "tel:" without any
			    // check.
			    Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phoneNumer));
			    Lua_SDK.context.startActivity(intent);
		    }
	 }
	 
    
    /**
     * 启动离线消息拉取服务
     */
	public static void startGamePushService(String formatString, int dayTime, int nightTime)
	{
		if (Lua_SDK.context != null)
		{
			// The day and night intervals are in minutes and are stored statically before the
			// service starts, so they apply even if the service is already running.
			GamePushService.setDaySpace(dayTime);
			GamePushService.setNightSpace(nightTime);
			
	        String packName = Lua_SDK.context.getPackageName();
	        Intent newInt = new Intent(packName + ".action.MAIN");  
	        newInt.setPackage(packName);
	        // formatString becomes the service's request string; an empty one leaves the service
	        // idle.
	        newInt.putExtra(GamePushService.GamePushKey, formatString );
	        Lua_SDK.context.startService(newInt);
		}
	}
	
	public static void stopGamePushService()
	{
		if (Lua_SDK.context != null)
		{
	        String packName = Lua_SDK.context.getPackageName();
	        Intent newInt = new Intent(packName + ".action.MAIN");  
	        newInt.setPackage(packName);
	        // Builds the same Intent as startGamePushService, so stopService matches the running
	        // service.
	        Lua_SDK.context.stopService(newInt);
		}
	}
	
	//网络状态监听
	public static void setNetWorkChangeCallBack(int callback)
	{
		// Only an AppActivity context takes the network callback; with any other context the call
		// is ignored.
		if(Lua_SDK.context != null && Lua_SDK.context instanceof AppActivity)
		{
			AppActivity app = (AppActivity)Lua_SDK.context;
			app.setNetWorkCallBack(callback);
		}
	}
	 
	
	/**
	 * 添加文本到剪贴板
	 * @param chaStr
	 */
	public static void setText(final String chaStr)
	{
		// Null or empty text is ignored and the clipboard stays as it was.
		if(chaStr == null || TextUtils.isEmpty(chaStr) || Lua_SDK.context == null)
		{
			return;
		}
		
			Lua_SDK.context.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						ClipboardManager clip = (ClipboardManager) Lua_SDK.context.getSystemService(Context.CLIPBOARD_SERVICE);
						clip.setText(chaStr);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
	}
	
	/**
	 * 读取剪贴板内容
	 * @param callback
	 */
	public static void getText(final int callback)
	{
		if(Lua_SDK.context == null)
		{
			return;
		}
		
			try
			{
				// The clipboard is read on the UI thread and the result is passed to the GL
				// thread, so Lua gets it later through the callback, never as a return value.
				Lua_SDK.context.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							ClipboardManager clip = (ClipboardManager) Lua_SDK.context.getSystemService(Context.CLIPBOARD_SERVICE);
							CharSequence ret = clip.getText();
							String result = "";
							// An empty clipboard sends "" to Lua; otherwise the text is trimmed
							// first.
							if( ret != null ){
								result = ret.toString().trim();
							}
							final String retStr = result;
							Lua_SDK.context.runOnGLThread(new Runnable()
							{
								@Override
								public void run()
								{
									if(callback != 0)
									{
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, retStr);
									}
								}
							});
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});				
			}
			catch(Exception e1)
			{
				
			}
	}
	
	public static String currentPhoneNumber()
	{
		String phoneNumer ="";
		if (Lua_SDK.context != null)
		{
			TelephonyManager mTelephonyMgr = (TelephonyManager) Lua_SDK.context.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumer = mTelephonyMgr.getLine1Number();
			// Returns "" when there is no context or the line number is not available.
			if( ( phoneNumer == null) || ( TextUtils.isEmpty(phoneNumer) ))
			{
				phoneNumer = "";
			}
		}
		return phoneNumer;
	}
	
 	/**
 	 * 弹出选择日期框
 	 */
	public static void pickDateDialog(final int datecallback)
	{
		if (Lua_SDK.context != null)
		{
			Lua_SDK.context.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					DatePickerDialog.OnDateSetListener listen = new DatePickerDialog.OnDateSetListener()
					{
						@Override
						public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth)
						{
							// DatePicker months start at 0, so monthOfYear 0 is written as "01";
							// the result is a four-digit year and two-digit month and day, joined
							// by dashes.
							String result = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);

							Log.d("pickDateDialog", result);

							Lua_SDK.context.runOnGLThread(new Runnable()
							{
								@Override
								public void run()
								{
									if (datecallback != 0)
									{
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(datecallback, result);	
									}
								}
							});

						}

					};

					// The dialog opens on today's date.
					Calendar cal = Calendar.getInstance();
					new DatePickerDialog(Lua_SDK.context, listen, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
				}
			});
		}
	}
	
	
	
	/**
	 * 调用照相机
	 */
	public static int mPickPhotoCallBack = 0;
	/**
	 * Stores the callback in the shared static mPickPhotoCallBack before posting, so a later
	 * openCamera or openGallary call replaces it. Lua_SDK.context must be an AppActivity, because
	 * the cast is not checked.
	 */
	public static void openCamera(final int openFlag,int callback, final int w, final int h)
	{
		mPickPhotoCallBack = callback;
		if (Lua_SDK.context != null)
		{
			Lua_SDK.context.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					AppActivity app = (AppActivity)Lua_SDK.context;
					app.openCamera(openFlag,w,h);
				}
			});
		}
	}
	
	/**
	 * 调用安卓系统相册
	 */
	public static void openGallary(final int openFlag,int callback,final int w,final int h)
	{
		// Uses the same shared callback field as openCamera, so the last call of either one wins.
		mPickPhotoCallBack = callback;
		if (Lua_SDK.context != null)
		{
			Lua_SDK.context.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					AppActivity app = (AppActivity)Lua_SDK.context;
					app.OpenGallaryForSmall(openFlag,w,h);
				}
			});
		}
	}
	
}
