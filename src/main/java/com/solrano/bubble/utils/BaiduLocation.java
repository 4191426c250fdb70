package com.solrano.bubble.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.solrano.game.cocos2dx.Lua_SDK;

/**
 * 定位：由系统 LocationManager 为 Lua_SDK.context 取位置更新
 */
public class BaiduLocation {

	private static final LocationListener mListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			Log.d("BaiduLocation", location.getLatitude() + "," + location.getLongitude());
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private static LocationManager getManager() {
		if (Lua_SDK.context == null) {
			return null;
		}
		return (LocationManager) Lua_SDK.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static void locationSdkInit() {
		LocationManager lm = getManager();
		try {
			if (lm != null) {
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60 * 1000, 100, mListener);
			}
		} catch (Exception e) {
			Log.w("BaiduLocation", "locationSdkInit " + e);
		}
	}

	public static void locationSdkDeinit() {
		LocationManager lm = getManager();
		if (lm != null) {
			lm.removeUpdates(mListener);
		}
	}
}
