/*
 * Listens for connectivity-change broadcasts and, once a mobile or Wi-Fi network is connected,
 * starts this app's own service if a non-empty "GamePushData" preference string is stored. The
 * service is started with the action "<package>.action.MAIN" and receives that stored string as an
 * extra of the same name.
 */
package com.solrano.game.cocos2dx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.solrano.game.cocos2dx.UPreference;

/**
 * 游戏网络变化广听器
 * 
 */
public class GameNetworkChangReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Both arguments must be present because the context supplies the system service and the
		// preferences, and the intent supplies the action.
		if(context==null||intent==null){
			return;
		}
		String action = intent.getAction();
		if(action == null){
			return;
		}
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);			
			// Mobile is checked first, so Wi-Fi is only looked at when mobile is absent or not
			// connected.
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(mobileInfo != null && mobileInfo.isConnected()){
				// The empty default means that, when nothing is stored, no service is started.
				String noti = UPreference.getString(context,"GamePushData", "");
				if(!TextUtils.isEmpty(noti)){
					//如果有服务通知，存在本地,当监听到有网络连接时，打开服务去取
					String servicename = context.getPackageName() + ".action.MAIN";
					Intent mainservice = new Intent(servicename);
					// Restricting the intent to this package makes it explicit, which startService
					// requires on newer Android releases for implicit service intents.
					mainservice.setPackage(context.getPackageName());
					mainservice.putExtra("GamePushData", noti);
					context.startService(mainservice);
				}
			}else{			
				// This branch runs when mobile info is null or not connected; if Wi-Fi is also
				// down, the broadcast does nothing.
				NetworkInfo wifieInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if(wifieInfo != null && wifieInfo.isConnected()){						
					String noti = UPreference.getString(context,"GamePushData", "");
					if(!TextUtils.isEmpty(noti)){
						//如果有服务通知，存在本地,当监听到有网络连接时，打开服务去取
						String servicename = context.getPackageName() + ".action.MAIN";
						Intent mainservice = new Intent(servicename);
						mainservice.setPackage(context.getPackageName());
						mainservice.putExtra("GamePushData", noti);
						context.startService(mainservice);
					}
				}				
			}
		}
	}
}
