package com.solrano.sqlt.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Resolves where the game stores files: the external storage root when it is mounted, otherwise
 * the app's internal files directory. The error-log folder is a fixed subfolder under that base.
 */
public class SystemUtil {
	public static String errorMessageSavePath(Context context){
		return getSolranoBasePath(context)+File.separator+"lexundoudizhu";
	}

	public static String getSolranoBasePath(Context context) {
		// This stays empty when external storage is unmounted and no context is given.
		String SolranoPath="";		
		if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// 有SD卡　　　
			SolranoPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else{
			if(context!=null){
				SolranoPath = context.getFilesDir().getAbsolutePath();
			}
		}
		return SolranoPath;
	}
	/**
	 * 判断sdcard是否可以用
	 * @return true表示可用，false表示不可用
	 */
	public static boolean IsCanUseSdCard() { 
		// Any exception while querying storage state is caught, and the method reports the card as
		// unusable.
		try { 
			return Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED); 
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
		return false; 
	}
}
