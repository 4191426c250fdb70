/*
 * Stand-in for the QiYu customer-service SDK: opening a service session only logs it
 * and shows a toast with the two values it was given.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Unicorn {

    public static void openServiceActivity(Context context, String title, String source) {
        // The QiYu SDK starts its chat screen here; this stub opens nothing.
        String text = "customer service opened: " + title + ", " + source;
        Log.i("Unicorn", text);
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
