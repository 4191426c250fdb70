package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.leon.ayby.mxhlly.R;
import com.solrano.game.around.WebStore;
import com.solrano.sqlt.frame.reporterror.common;
import com.solrano.sqlt.util.SystemUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: launches AppActivity under Robolectric as Android does, then plays the script named by
 * -Dscript (one event a line, see README) and prints what the app did after each event. Not a test:
 * plain `mvn test` skips it. -Dgame.server points common.URLPREFIX at the game server stand-in.
 */
public class GameHost extends AppTestBase {

    private static final String[] BRIDGE_PACKAGES = {"", "org.cocos2dx.lua.", "com.solrano.game.cocos2dx."};
    /** The log tags of the stand-ins in stubs/ whose lines are printed: channel SDK, customer service. */
    private static final List<String> STUB_TAGS = Arrays.asList("QuickSDK", "Unicorn");

    private final List<String> out = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    private int logsSeen, toastsSeen, broadcastsSeen, startId;
    private int orientationSeen = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private ShadowActivity.PermissionsRequest requestSeen;
    private boolean crashLogSeen, backShown, keepScreenOn, storeFinished;
    private Intent lastStarted;
    private WebStore store;
    private Watched appWeb, storeWeb;

    @Test
    public void play() throws Exception {
        String server = System.getProperty("game.server");
        if (server != null) {
            common.URLPREFIX = server;
        }
        header("start");
        launch(false);
        report();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            line = line.replaceAll("(^|\\s)#.*", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            header(line);
            try {
                event(tokens(line));
            } catch (InvocationTargetException e) {
                out.add("  error: " + e.getCause());
            } catch (Exception e) {
                out.add("  error: " + e);
            }
            report();
        }
    }

    private static void header(String event) {
        System.out.println();
        System.out.println("> " + event);
        System.out.flush();
    }

    private WebView appWebView() {
        return ReflectionHelpers.getField(activity, "mWebView");
    }

    private static String[] tokens(String line) {
        List<String> t = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) {
            t.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return t.toArray(new String[0]);
    }

    private void event(String[] t) throws Exception {
        switch (t[0]) {
            case "activity":
                call(activity, AppActivity.class, t[1], Arrays.copyOfRange(t, 2, t.length));
                break;
            case "result":
                Intent data = null;
                if (t.length > 2) {
                    data = new Intent().setData(Uri.parse(t[2]));
                    Bitmap image = BitmapFactory.decodeFile(t[2]);
                    if (image != null) {
                        data.putExtra("data", image);
                    }
                }
                shadowOf(activity).receiveResult(lastStarted, Integer.parseInt(t[1]), data);
                break;
            case "permissions":
                if (t[1].equals("deny") && shadowOf(activity).getLastRequestedPermission().requestCode
                        == AppActivity.PERMISSON_REQUESTCODE_INIT) {
                    System.out.println("  (denied: the app exits, as it does on a device)");
                }
                answerPermissions(t[1].equals("grant"));
                break;
            case "network":
                network(t[1]);
                break;
            case "link":
                WebView web = store != null && !store.isFinishing() ? store.findViewById(R.id.webView1)
                        : appWebView();
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, t[1]);
                break;
            case "download":
                shadowOf(appWebView()).getDownloadListener().onDownloadStart(t[1], "", "", "", 0);
                break;
            case "choose":
                // the page's file input, as the WebView of API 16-18 asks its chrome client
                Object chrome = shadowOf(appWebView()).getWebChromeClient();
                ValueCallback<Uri> page = uri -> out.add("  page given " + uri);
                chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class)
                        .invoke(chrome, page, t.length > 1 ? t[1] : "", "");
                break;
            case "click":
                View button = t[1].equals("back") ? ReflectionHelpers.getField(activity, "back")
                        : store.findViewById(app.getResources().getIdentifier(t[1], "id", app.getPackageName()));
                button.performClick();
                break;
            case "date":
                DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
                dialog.updateDate(Integer.parseInt(t[1]), Integer.parseInt(t[2]) - 1, Integer.parseInt(t[3]));
                dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
                break;
            case "open":
                controller.newIntent(new Intent().putExtra(t[1], t[2]));
                break;
            case "store":
                Intent open = new Intent(app, WebStore.class).putExtra("url", t[1]);
                if (t.length > 3) {
                    open.putExtra("headKey", t[2]).putExtra("headVal", t[3]);
                }
                store = Robolectric.buildActivity(WebStore.class, open).setup().get();
                storeWeb = new Watched(store.findViewById(R.id.webView1), "WebStore ");
                storeFinished = false;
                break;
            case "wait":
                for (long end = System.currentTimeMillis() + (long) (Double.parseDouble(t[1]) * 1000);
                     System.currentTimeMillis() < end; ) {
                    Thread.sleep(100);
                    idle();
                    pump();
                }
                break;
            case "crash":
                final String message = String.join(" ", Arrays.copyOfRange(t, 1, t.length));
                Thread thread = new Thread(() -> {
                    throw new RuntimeException(message);
                }, "game");
                thread.start();
                thread.join();
                break;
            case "restart":
                controller.pause().stop().destroy();
                launch(false);
                break;
            default:
                call(null, bridgeClass(t[0]), t[1], Arrays.copyOfRange(t, 2, t.length));
        }
    }

    private static Class<?> bridgeClass(String name) throws ClassNotFoundException {
        for (String pkg : BRIDGE_PACKAGES) {
            try {
                return Class.forName(pkg + name.replace('/', '.'));
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    /** Calls the public method picked by name and count, its args converted to int, boolean or String. */
    private void call(Object target, Class<?> cls, String name, String[] args) throws Exception {
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length
                    && (target != null || Modifier.isStatic(m.getModifiers()))) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = m.getParameterTypes()[i];
                    values[i] = type == int.class ? Integer.valueOf(args[i])
                            : type == boolean.class ? Boolean.valueOf(args[i]) : args[i];
                }
                Object ret = m.invoke(target, values);
                if (m.getReturnType() != void.class) {
                    out.add("  returned " + ret);
                }
                return;
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name + " with " + args.length + " args");
    }

    /** Lets the main looper and the app's own threads settle, then prints what the app did. */
    private void report() throws Exception {
        for (int i = 0, quiet = 0; i < 100 && quiet < 8; i++) {
            Thread.sleep(100);
            idle();
            quiet = pump() ? 0 : quiet + 1;
        }
        for (String line : out) {
            System.out.println(line);
        }
        System.out.flush();
        out.clear();
    }

    /** Moves what the app did since the last call into out; runs the services it started. */
    private boolean pump() throws Exception {
        int before = out.size();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            if (luaCall(item) != null) {
                String[] call = luaCall(item).split(" ", 2);
                out.add("  lua " + call[0] + " \"" + call[1] + "\"");
            } else if (STUB_TAGS.contains(item.tag)) {
                out.add("  " + item.tag + " " + item.msg);
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.add("  toast " + ShadowToast.getTextOfLatestToast());
        }
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
                continue; // printed below as the permission request
            }
            lastStarted = i;
            out.add("  activity started " + describe(i));
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            out.add("  service started " + describe(i));
            startService(i);
        }
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            out.add("  service stopped " + describe(i));
            ResolveInfo ri = app.getPackageManager().resolveService(i, 0);
            ServiceController<? extends Service> c = ri == null ? null : services.remove(ri.serviceInfo.name);
            if (c != null) {
                c.destroy();
            }
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
            out.add("  broadcast " + describe(broadcasts.get(broadcastsSeen)));
        }
        List<Context> contexts = new ArrayList<>();
        contexts.add(app);
        for (ServiceController<? extends Service> c : services.values()) {
            contexts.add(c.get().getBaseContext());
        }
        for (Context c : contexts) {
            NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (notificationsSeen.add(n)) {
                    out.add("  notification \"" + shadowOf(n).getContentTitle() + "\": " + shadowOf(n).getContentText());
                }
            }
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != requestSeen) {
            requestSeen = request;
            out.add("  permission request " + Arrays.toString(request.requestedPermissions));
        }
        pumpScreen();
        File crashLog = new File(SystemUtil.errorMessageSavePath(app), "solrano_error.log");
        if (crashLog.exists() != crashLogSeen) {
            crashLogSeen = crashLog.exists();
            out.add("  crash log " + (crashLogSeen ? "written: " + crashLog + " (" + crashLog.length() + " bytes)" : "gone"));
        }
        return out.size() > before;
    }

    /** What the web views, the back button, WebStore and the window show, as it changes. */
    private void pumpScreen() {
        if (appWeb != null) {
            appWeb.pump();
            if (shadowOf(appWeb.view).wasDestroyCalled() || !appWeb.view.isAttachedToWindow()) {
                out.add("  web view closed");
                appWeb = null;
            }
        }
        WebView shown = appWebView();
        if (shown != null && (appWeb == null || appWeb.view != shown) && shown.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) shown.getLayoutParams();
            out.add("  web view at " + lp.leftMargin + "," + lp.topMargin + " " + lp.width + "x" + lp.height);
            appWeb = new Watched(shown, "");
            appWeb.pump();
        }
        View back = ReflectionHelpers.getField(activity, "back");
        if ((back != null && back.getVisibility() == View.VISIBLE) != backShown) {
            backShown = !backShown;
            out.add("  back button " + (backShown ? "shown" : "hidden"));
        }
        if (storeWeb != null) {
            storeWeb.pump();
            if (store.isFinishing() && !storeFinished) {
                storeFinished = true;
                out.add("  WebStore finished");
            }
        }
        int orientation = activity.getRequestedOrientation();
        if (orientation != orientationSeen) {
            orientationSeen = orientation;
            out.add("  orientation " + (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape"
                    : orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait"
                    : orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED ? "unspecified" : String.valueOf(orientation)));
        }
        boolean keepOn = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
        if (keepOn != keepScreenOn) {
            keepScreenOn = keepOn;
            out.add("  keep screen on " + keepOn);
        }
    }

    /** What one web view was asked to load, reload, go back or forward; each load records new objects. */
    private final class Watched {
        final WebView view;
        final String prefix;
        private String url;
        private Map<String, String> headers;
        private ShadowWebView.LoadDataWithBaseURL html;
        private int reloads, backs, forwards;

        Watched(WebView view, String prefix) {
            this.view = view;
            this.prefix = "  " + prefix;
        }

        void pump() {
            ShadowWebView s = shadowOf(view);
            if (s.getLastLoadedUrl() != url || s.getLastAdditionalHttpHeaders() != headers) {
                url = s.getLastLoadedUrl();
                headers = s.getLastAdditionalHttpHeaders();
                StringBuilder line = new StringBuilder(prefix + "page " + url);
                if (headers != null) {
                    headers.forEach((k, v) -> line.append(' ').append(k).append('=').append(v));
                }
                out.add(line.toString());
                s.pushEntryToHistory(url); // the page enters the view's history, as a web engine keeps it
            }
            if (s.getLastLoadDataWithBaseURL() != html) {
                html = s.getLastLoadDataWithBaseURL();
                out.add(prefix + "page html " + html.data);
            }
            if (s.getReloadInvocations() > reloads) {
                reloads = s.getReloadInvocations();
                out.add(prefix + "page reloaded");
            }
            if (s.getGoBackInvocations() > backs) {
                backs = s.getGoBackInvocations();
                out.add(prefix + "back");
            }
            if (s.getGoForwardInvocations() > forwards) {
                forwards = s.getGoForwardInvocations();
                out.add(prefix + "forward");
            }
        }
    }

    /** Creates and starts the service the intent resolves to through the manifest, as Android would. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws ClassNotFoundException {
        ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
        if (ri == null) {
            out.add("  (no service answers it)");
            return;
        }
        ServiceController<? extends Service> c = services.get(ri.serviceInfo.name);
        if (c == null) {
            c = Robolectric.buildService((Class<? extends Service>) Class.forName(ri.serviceInfo.name), intent).create();
            services.put(ri.serviceInfo.name, c);
        }
        c.withIntent(intent).startCommand(0, ++startId);
    }

    private static String describe(Intent i) {
        StringBuilder s = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getComponent() != null) {
            s.append(" component=").append(i.getComponent().getClassName());
        }
        if (i.getData() != null) {
            s.append(" data=").append(i.getData());
        }
        if (i.getType() != null) {
            s.append(" type=").append(i.getType());
        }
        Bundle extras = i.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object v = extras.get(key);
                s.append(' ').append(key).append('=').append(v instanceof Object[] ? Arrays.deepToString((Object[]) v) : v);
            }
        }
        return s.toString();
    }
}
