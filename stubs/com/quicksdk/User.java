/*
 * Stand-in for the channel SDK's account service: login signs in a guest made at that
 * login, logout always succeeds, the role report is only logged.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {

    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        String uid = UUID.randomUUID().toString();
        // The token is just a fresh random UUID, not one issued by a channel account server, and
        // each login yields a different UID.
        UserInfo user = new UserInfo(uid, "guest_" + uid.substring(0, 8), UUID.randomUUID().toString());
        Log.i("QuickSDK", "login " + user.getUID());
        if (QuickSDK.getInstance().loginNotifier != null) {
            QuickSDK.getInstance().loginNotifier.onSuccess(user);
        }
    }

    public void logout(Activity activity) {
        Log.i("QuickSDK", "logout");
        if (QuickSDK.getInstance().logoutNotifier != null) {
            QuickSDK.getInstance().logoutNotifier.onSuccess();
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i("QuickSDK", "setGameRoleInfo create=" + isCreateRole + " " + roleInfo);
    }
}
