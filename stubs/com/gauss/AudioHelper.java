/*
 * Stand-in for the voice helper library: it only keeps the context it is given.
 */
package com.gauss;

import android.content.Context;

public class AudioHelper {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }
}
