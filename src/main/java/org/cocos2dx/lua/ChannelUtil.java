/*
 * Reads the CHANNEL meta-data entry from the app's own manifest through the package manager and
 * returns it as a string. It falls back to an empty string when there is no meta-data, no such
 * entry, or the package lookup fails.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

    private static final String CHANNEL_KEY = "CHANNEL";

    /**
     * 渠道号：取自 AndroidManifest.xml 中的 meta-data，没有时为 ""
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get(CHANNEL_KEY);
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
