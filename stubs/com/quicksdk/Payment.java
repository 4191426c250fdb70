/*
 * Stand-in for the channel SDK's billing: there is no store here, so every order is
 * answered unpaid (onFailed with its cpOrderID).
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {

    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i("QuickSDK", "pay " + orderInfo + " role " + roleInfo);
        if (QuickSDK.getInstance().payNotifier != null) {
            // Answered synchronously inside pay(), unlike the channel SDK, which reports only
            // after its payment screen.
            QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid: no billing service", "");
        }
    }
}
