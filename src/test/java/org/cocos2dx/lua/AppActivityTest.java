package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.solrano.game.cocos2dx.Lua_SDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AppActivityTest extends AppTestBase {

    @Test
    public void startWithPermissionsShowsWebViewAndInitsChannelSdk() {
        launch(true);
        FrameLayout frame = activity.getContentView();
        boolean hasWebView = false;
        for (int i = 0; i < frame.getChildCount(); i++) {
            hasWebView |= frame.getChildAt(i) instanceof WebView;
        }
        assertTrue(hasWebView);
        assertSame(activity, Lua_SDK.context);
        assertTrue(ShadowLog.getLogsForTag("QuickSDK").get(0).msg.startsWith("init"));
    }

    @Test
    public void startWithoutPermissionsRequestsThem() {
        launch(false);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(ShadowLog.getLogsForTag("QuickSDK").isEmpty());
    }
}
