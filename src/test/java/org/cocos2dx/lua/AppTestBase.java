/*
 * Shared Robolectric harness for the AppActivity tests. Before each test, setUpApp resets the
 * static photo callback and registers a media provider. launch() can grant PERMISSIONS first,
 * makes the ActivityManager report AppActivity as the running task, and builds the activity from
 * the package's launch intent. Tests then read results back from the log: lua() collects what the
 * Lua bridge was handed, answerPermissions replays a permission-dialog answer, network() changes
 * connectivity, and await() polls for background work. Server offers a local HTTP endpoint that
 * records its requests.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.solrano.game.cocos2dx.GameServerManager;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Launches the app as Android does and reads back what it did. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Every runtime permission the tests expect AppActivity to check; launch(true) grants them all
     * up front, so start-up goes straight past the permission check.
     */
    protected static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    protected Application app;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // mPickPhotoCallBack is static and outlives each activity, so it is reset to 0 before
        // every test, or an id set by an earlier test would carry over.
        GameServerManager.mPickPhotoCallBack = 0;
        // Registered under the MediaStore authority, where the file scans in the camera tests are
        // sent.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    protected AppActivity launch(boolean grant) {
        if (grant) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        // The ActivityManager is made to report one task with AppActivity at both its base and its
        // top, as it would for a freshly launched app.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(app, AppActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // Built from the package's own launch intent, so the activity sees the same action and
        // category as a launcher start.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(AppActivity.class, launcher).setup();
        activity = controller.get();
        // Runs the work that onCreate posted to the main looper before the test looks at the
        // result.
        idle();
        return activity;
    }

    /** Answers the activity's last permission request as Android does, granting or denying all it asked. */
    protected void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission, all with the same answer; for example, two denied
        // permissions give {-1, -1}.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting also updates the application's permission state, so later permission checks see
        // the grant, not only the callback.
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Goes through the activity's dispatchRequestPermissionsResult with the extras a
        // permission dialog returns, so onRequestPermissionsResult is reached by the same path as
        // on a device.
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
        idle();
    }

    protected static void idle() {
        // Runs every task queued on the main looper; the tests call it before reading lua() so
        // that posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Lua received, as "id value", in order. */
    protected static List<String> lua() {
        List<String> calls = new ArrayList<>();
        // Only lines under the bridge's tag that luaCall accepts are kept; for example,
        // "callLuaFunctionWithString 7 {...}" becomes "7 {...}".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            if (luaCall(item) != null) {
                calls.add(luaCall(item));
            }
        }
        return calls;
    }

    /** The "id value" of a log line in which the bridge hands Lua a value, else null. */
    protected static String luaCall(ShadowLog.LogItem item) {
        // The prefix includes its trailing space, so what remains starts with the callback id; an
        // empty value keeps the space after the id, as in "8 ".
        String prefix = "callLuaFunctionWithString ";
        return item.tag.equals(Cocos2dxLuaJavaBridge.TAG) && item.msg.startsWith(prefix)
                ? item.msg.substring(prefix.length()) : null;
    }

    /** Waits for work the app hands to its own threads, idling the main looper. */
    protected static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times at 50 ms each, about five seconds, and returns quietly on
        // timeout, so the assertion that follows is what reports stuck work.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** The device's connectivity becomes wifi, mobile or none, and CONNECTIVITY_CHANGE is broadcast. */
    protected void network(String kind) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each network type is connected only if it matches kind; for "none" both are disconnected
        // and there is no active network.
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, kind.equals("wifi"));
        NetworkInfo mobile = info(ConnectivityManager.TYPE_MOBILE, kind.equals("mobile"));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(kind.equals("wifi") ? wifi : kind.equals("mobile") ? mobile : null);
        // The broadcast comes after the state change so that a receiver reads the new
        // connectivity.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private static NetworkInfo info(int type, boolean up) {
        // DetailedState and State both follow up, so whichever of the two the app reads gives the
        // same answer.
        return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, up, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /**
     * Stand-in for the device's media provider, as far as Android asks it: an intent that hands a camera a file
     * (targetSdk below 30) has the file scanned, and the scan answers a content Uri for it.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Counts scans so that each answer carries a new id: 1 for the first, 2 for the second.
         */
        private long scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), ++scanned));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Queries find nothing and writes change nothing; only call() takes part in the tests.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A game server on 127.0.0.1: records each request as "METHOD path?query body" and answers reply. */
    protected static class Server implements AutoCloseable {
        /**
         * Synchronized because the HttpServer handler adds to it on its own thread while the test
         * thread reads it.
         */
        public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        /**
         * volatile so that a value set by the test is seen by the handler thread on the next
         * request.
         */
        public volatile String reply = "{}";
        public volatile int status = 200;
        private final HttpServer http;

        public Server() throws java.io.IOException {
            // Port 0 lets the system pick a free port; prefix() reads back the one chosen.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", exchange -> {
                // The request body is read fully before the reply; a recorded line looks like
                // "POST /a?x=1 k=v".
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    in.transferTo(body);
                }
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + body.toString(StandardCharsets.UTF_8));
                byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                // The content length is the byte count of the UTF-8 reply, not its character
                // count, so non-ASCII replies are sent whole.
                exchange.sendResponseHeaders(status, out.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            });
            http.start();
        }

        public String prefix() {
            return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        }

        @Override
        public void close() {
            // Stops at once, without waiting for open exchanges to finish.
            http.stop(0);
        }
    }
}
