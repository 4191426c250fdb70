/*
 * Runs the Cocos2d-x Lua game and links its Lua code to Android services: an overlay WebView,
 * camera, gallery and crop image flows, network-change notices, permission checks, notch
 * detection, clipboard and QR helpers, and the QuickSDK account and payment SDK. Lua calls these
 * methods with integer Lua function ids. Results go back on the GL thread through
 * Cocos2dxLuaJavaBridge, using callLuaFunc, which releases the id, or callLuaFuncWithoutRelease,
 * which keeps it. Static helpers reach the activity through Lua_SDK.context, which onCreate sets
 * first. Image flows chain startActivityForResult request codes and share tmpSavePath and the crop
 * size fields between the method that starts a flow, onActivityResult and cropImageUri.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.gauss.AudioHelper;
import com.leon.ayby.mxhlly.R;
import com.solrano.bubble.utils.BaiduLocation;
import com.solrano.common.utils.CFileUtil;
import com.solrano.common.utils.ImageUtil;
import com.solrano.game.cocos2dx.ApkTools;
import com.solrano.game.cocos2dx.GameServerManager;
import com.solrano.game.cocos2dx.LuaToJavaFunc;
import com.solrano.game.cocos2dx.Lua_SDK;
import com.solrano.game.cocos2dx.MessageExceptionHandler;
import com.solrano.game.cocos2dx.BaseJsonBean;
import com.solrano.sqlt.task.ErrormsgTask;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRequestPermissionsResultCallback so that requests made through ActivityCompat with
 * Lua_SDK.context report back to onRequestPermissionsResult at the end of this class.
 */
public class AppActivity extends Cocos2dxActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request codes for ActivityCompat.requestPermissions. onRequestPermissionsResult uses them to
     * pick which Lua answer to send, and code 2 gates SDK initialisation at start-up.
     */
    public static final int PERMISSON_REQUESTCODE_READ_PHONE_STATE = 0;//获取手机信息权限
    public static final int PERMISSON_REQUESTCODE_READ_EXTERNAL_STORAGE = 1;//存储与录音权限
    public static final int PERMISSON_REQUESTCODE_INIT = 2;//启动时的手机信息与存储权限

    /**
     * Kept in a field so the web view's key listener can pass key events on to the game surface.
     */
    public Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView = null;
    /**
     * Lua function id for network changes. 0 means none is registered, and the receiver skips the
     * call. It is never released, so the same function is called on every change.
     */
    public int mNewtWorkCallBack = 0;
    /**
     * Lua function id that receives the full URL of any page link containing "webtolua". 0
     * disables it.
     */
    public int webViewCallBack = 0;

    public void setNetWorkCallBack(int call) {
        mNewtWorkCallBack = call;
    }


    /**
     * The single overlay web view. It is null whenever removeWebView has detached it.
     */
    private WebView mWebView = null;


    /**
     * Lazily builds the single overlay WebView and adds it, hidden, to the activity's content
     * frame. LoadWebView and LoadAlipayWebView call removeWebView first, so each shown page gets a
     * fresh instance with these settings.
     */
    public WebView getWebView() {
        if (mWebView == null) {
            mWebView = new WebView(this);
            mWebView.getSettings().setSavePassword(false);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mWebView.getSettings().setBuiltInZoomControls(false);
            mWebView.getSettings().setSupportZoom(false);
            mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);//取消滚动到边缘时的现实效果
            mWebView.setWebViewClient(new LxWebViewClient());
            // Key events that reach the WebView, such as back, go to the GL surface view so the
            // game still handles them while the page has focus. Up events go to onKeyUp and all
            // other actions go to onKeyDown.
            mWebView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    System.out.print("back press................");
                    return event.getAction() == KeyEvent.ACTION_UP ? mCocos2dxGLSurfaceView.onKeyUp(keyCode, event)
                            : mCocos2dxGLSurfaceView.onKeyDown(keyCode, event);
                }
            });
            mWebView.setWebChromeClient(new webChromeClient());
            mWebView.setDownloadListener(new WebViewDownLoadListener());
            // Starts hidden. LoadWebView makes it visible once its layout and content are set.
            mWebView.setVisibility(View.GONE);
            // 设置横向滚动轴不显示
            mWebView.setHorizontalScrollBarEnabled(false);
            // 设置纵向滚动轴不显示
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            // If there is no content frame yet, the view is created but not attached.
            FrameLayout frame = (FrameLayout) getContentView();
            if (frame != null)
                frame.addView(mWebView);
        }
        return mWebView;
    }


    public void setWebViewCallBack(int call) {
        webViewCallBack = call;
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        mCocos2dxGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Asks for an RGB 565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        mCocos2dxGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return mCocos2dxGLSurfaceView;
    }

    /**
     * Pending callback from a page's file input. At most one is held, and onActivityResult hands
     * it the chosen Uri or null and then clears it.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for the page file chooser. onActivityResult checks it first, and the later
     * image branches still run for the same result.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;


    /**
     * Builds a chooser whose main target is a GET_CONTENT intent for any openable type. The
     * camera, camcorder and sound recorder are offered as extra entries.
     */
    private Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // actions including the camera, camcorder and sound
        // recorder.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent chooser = createChooserIntent(createCameraIntent(),
                createCamcorderIntent(), createSoundRecorderIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    /**
     * Path the camera entry was told to write to. onActivityResult falls back to it when the
     * chooser returns OK without a data Uri.
     */
    private String mCameraFilePath = "";

    /**
     * Each call makes a new path named from the current millisecond time under the public DCIM
     * folder's browser-photos subfolder. It overwrites mCameraFilePath, so only the most recently
     * built camera intent's file is looked for.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }

    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /**
     * EXTRA_INITIAL_INTENTS adds these intents as extra choices next to the EXTRA_INTENT target
     * that createDefaultOpenableIntent puts in.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        return chooser;
    }


    // 此方法用于构造一个网页动态加载的函数，提供lua层调用。
    public void LoadWebView(final String url, final int x, final int y, final int width,
                            final int height, final int flag) {
        // Dropping any existing web view first means each call starts from a new WebView placed at
        // (x, y), measured from the top-left of the content frame, with the given pixel size. flag
        // 0 loads url as an address. Any other flag treats url as an HTML string with an empty
        // base URL, so flag 1 with "<p>hi</p>" renders that markup directly.
        removeWebView();
        FrameLayout frame = (FrameLayout) getContentView();
        if (frame != null) {
            mWebView = getWebView();
            mWebView.setVisibility(View.VISIBLE);
            // The LayoutParams constructor already sets the size. The margins shift the top-left
            // corner by x and y.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.height = height;
            lp.width = width;
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.setMargins(x, y, 0, 0);
            mWebView.setLayoutParams(lp);
            if (flag == 0) {
                mWebView.loadUrl(url);
            } else {
                mWebView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
            }
        }
    }

    /**
     * Changes the page only while the web view is shown; a hidden or removed view ignores the
     * call. flag means the same as in LoadWebView.
     */
    public void loadUrl(final String url, int flag) {
        if (url != null) {
            if (mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
                if (flag == 0) {
                    mWebView.loadUrl(url);
                } else {
                    mWebView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
                }
            }
        }
    }

    /**
     * Does nothing once removeWebView has run or while the view is hidden.
     */
    public void reloadWebView() {
        if (null != mWebView && mWebView.getVisibility() == View.VISIBLE) {
            mWebView.reload();
        }
    }

    /**
     * Feature flag that hasNotchAtVivo passes to FtFeature.isFeatureSupport.
     */
    public final static int VIVO_NOTCH = 0x00000020;

    // 移出mWebView
    public void removeWebView() {
        // Detaches the web view and forgets both it and the back button. It is not destroyed here;
        // closeWebView does that. Afterwards getWebView builds a new one.
        FrameLayout frame = (FrameLayout) getContentView();
        if (frame != null && mWebView != null) {
            mWebView.removeAllViews();
            frame.removeView(mWebView);
            mWebView = null;
            back = null;
        }
    }

    // 停止加载，移出并销毁mWebView
    private void closeWebView() {
        if (mWebView != null) {
            // A local reference is kept because removeWebView nulls mWebView. The page is stopped
            // before it is detached and is destroyed only after it leaves the view tree.
            WebView closed = mWebView;
            closed.stopLoading();
            removeWebView();
            closed.destroy();
        }
    }

    /**
     * Maps connectivity changes to a code for the Lua network callback. "3" means no active
     * network, "0" means the Wi-Fi network info reports available, and "1" means the mobile one
     * does; otherwise nothing is sent. The checks run in that order and return at the first match,
     * so a device with both Wi-Fi and mobile available reports "0".
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {

                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    //没网络
                    if (activeNetInfo == null) {
                        // The Lua state lives on the GL thread, so each notice is posted there.
                        // The callback id is read when the runnable runs, not when the broadcast
                        // arrives.
                        runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mNewtWorkCallBack != 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mNewtWorkCallBack, "3");
                                }
                            }
                        });
                        return;
                    }
                    //wifi网络
                    NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (mWiFiNetworkInfo != null) {
                        if (mWiFiNetworkInfo.isAvailable()) {
                            runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mNewtWorkCallBack != 0) {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mNewtWorkCallBack, "0");
                                    }
                                }
                            });
                            return;
                        }
                    }
                    //移动网络
                    NetworkInfo mMobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (mMobileNetworkInfo != null) {
                        if (mMobileNetworkInfo.isAvailable()) {
                            runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mNewtWorkCallBack != 0) {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mNewtWorkCallBack, "1");
                                    }
                                }
                            });
                            return;
                        }
                    }
                }
            }
        }
    };

    private void listenerError() {
        // Starts ErrormsgTask with this activity, its context and the application. When the task
        // reports a result of 1 for a file path, that local file is deleted; any other outcome
        // leaves the file in place.
        new ErrormsgTask(this).setContext(getApplicationContext())
                .setApp(getApplication())
                .setListener(new ErrormsgTask.OnPostErrorMessageOverListener() {
                    @Override
                    public void onOver(BaseJsonBean info, String filepath) {
                        if (info != null && info.result == 1) {
                            try {
                                File file = new File(filepath);
                                if (file != null && file.exists()) {
                                    file.delete();
                                    Log.v("HXY", "错误信息提交成功");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    }
                }).exec();
    }

    /**
     * Passed to QuickSDK.setIsLandScape in onCreate; nothing in this class changes it.
     */
    private boolean isLandscape = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Lua_SDK.setContext runs before anything else because hasNotchScreen, a few lines
            // down, and the static Lua bridge methods read Lua_SDK.context.
            Lua_SDK.setContext(this);
            AudioHelper.setContext(this);
            super.onCreate(savedInstanceState);
            // Locks the screen to landscape only when a notch was detected ("new_true"); otherwise
            // orientation is left as it is.
            if ("new_true".equals(hasNotchScreen())) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            parseIntent();
            LuaToJavaFunc.initLuaClass(Lua_SDK.context);
            MessageExceptionHandler ce = MessageExceptionHandler
                    .getInstance(getApplicationContext());
            // Installs MessageExceptionHandler as the default handler for uncaught exceptions on
            // every thread.
            Thread.setDefaultUncaughtExceptionHandler(ce);
            listenerError();
            // Builds the hidden web view early so it is already in the frame.
            getWebView();

            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Registered here and unregistered in onDestroy.
            this.registerReceiver(mReceiver, mFilter);

            BaiduLocation.locationSdkInit();

        } catch (Exception e) {
            // A failure during setup is only printed. The finally block still gives the SDK its
            // orientation, initialisation or permission request, and onCreate.
            e.printStackTrace();
        } finally {

            QuickSDK.getInstance().setIsLandScape(isLandscape);
            try {
                // Notifiers are registered before init so the SDK has its callbacks from the
                // start. If either permission is missing, init waits: onRequestPermissionsResult
                // with PERMISSON_REQUESTCODE_INIT either performs it or exits the process.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    initQkNotifiers();
                    Sdk.getInstance().init(this, PRODUCTCODE, PRODUCTKEY);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission
                            .WRITE_EXTERNAL_STORAGE}, PERMISSON_REQUESTCODE_INIT);
                }
            }catch(Exception e){
                // If the permission check itself throws, the permissions are requested as if they
                // were denied.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE}, PERMISSON_REQUESTCODE_INIT);
            }
            // Forwarded on every start, even while init is still waiting for permissions.
            Sdk.getInstance().onCreate(this);
        }



    }

    @Override
    protected void onStart() {
        super.onStart();
        // This and each lifecycle callback below forward to the SDK after the base class has run.
        Sdk.getInstance().onStart(this);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns keep-screen-on off when the activity goes away.
        Lua_SDK.setKeepScreenOn(false);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            // The receiver is nulled after unregistering, so the null check skips it if this code
            // runs again.
            mReceiver = null;
        }

        BaiduLocation.locationSdkDeinit();
        Sdk.getInstance().onDestroy(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
        // setIntent must come before parseIntent, which reads getIntent().
        setIntent(intent);
        parseIntent();
    }

    private class WebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                String t = url.trim();
                String dest = t;
                if (t.startsWith("download") || t.startsWith("DOWNLOAD")) {
                    dest = "http" + t.substring(8);
                }

                if (dest != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(dest);
                    intent.setData(content_url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Chrome client whose openFileChooser overloads, with one, two or three arguments, all route
     * to the two-argument form.
     */
    class webChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        public void openFileChooser(
                ValueCallback<Uri> uploadMsg, String acceptType)

        {
            // Only one upload may wait at a time. A second request while one is pending gets null
            // at once, so that page's input is not left waiting.
            if (mUploadMessage == null) {
                mUploadMessage = uploadMsg;
                startActivityForResult(createDefaultOpenableIntent(),
                        FILECHOOSER_RESULTCODE);
            } else {
                uploadMsg.onReceiveValue(null);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);

        }

    }

    /*
     * 拦截网页内的链接跳转
     */
    private class LxWebViewClient extends WebViewClient {

        /**
         * Returning true for every URL means the WebView never navigates by itself; each link is
         * handled here. The marker checks come first, so even an http URL containing "webtolua"
         * closes the view and goes to Lua instead of loading.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            if (url.contains("web_to_client_goback")) {

                // A URL containing "web_to_client_goback" closes and destroys the web view without
                // telling Lua.
                closeWebView();
            } else if (url.contains("webtolua")) {

                // closeWebView runs before the Lua call is posted, so the page is already gone
                // when Lua receives the URL.
                closeWebView();
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webViewCallBack != 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(webViewCallBack, url);
                        }
                    }
                });

            } else if (url.contains("wx.tenpay.com")) {
                System.out.println(
                        "shouldOverrideUrlLoading url  3 ");
                // For this payment host the page is loaded with an explicit Referer header taken
                // from refererStr, which setRefererStr sets. If none was set, the header is sent
                // empty.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                String HeadersStr = "";
                if (refererStr != null) {
                    HeadersStr = refererStr;
                }
                extraHeaders.put("Referer", HeadersStr);
                mWebView.loadUrl(url, extraHeaders);
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                // Ordinary http and https links load in the same web view.
                if (mWebView != null)
                    mWebView.loadUrl(url);
            } else {
                try {
                    // Any other scheme is parsed as an intent URI. BROWSABLE is added, and
                    // component and selector are cleared before launch, so the explicit target is
                    // dropped and only activities accepting browsable intents can match. The web
                    // view closes only if startActivity succeeds; a parse or launch failure is
                    // printed and the page stays.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);

                    startActivity(intent);
                    closeWebView();

                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }

            }
            return true;
        }
    }

    /**
     * Request codes for the image flows. TAKE_BIG_PICTURE and PICK_PICTURE lead to a square crop
     * (CROP_BIG_PICTURE), TAKE_PHOTO returns the photo as it is, and PICK_PICTURE_BIG returns a
     * compressed copy.
     */
    private final static int CROP_BIG_PICTURE = 102;
    private final static int TAKE_BIG_PICTURE = 101;

    private final static int PICK_PICTURE = 103;
    private final static int PICK_PICTURE_BIG = 105;


    /**
     * Uri of the file being photographed or cropped, set before the capture or crop intent starts.
     */
    private Uri imageUri;
    private String fileName;

    /**
     * Path of the image being worked on. openCamera and OpenGallaryForSmall set it to a random
     * file under temPath. checkImage replaces it with the picked image's real path, and
     * savebitmap's result replaces it when the camera had no external storage to write to.
     */
    private String tmpSavePath = "";
    private final static int TAKE_PHOTO = 104;//照相
    /**
     * Scratch folders in a hidden .cache directory on external storage: camera output goes to
     * temPath and compressed gallery picks go to compresPath.
     */
    private final String temPath =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/.cache/Lexuntmpfile";
    private final String compresPath =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/.cache/compressimg";

    /**
     * Crop size requested by Lua. cropImageUri shrinks and squares these values in place and turns
     * 0 or less into 150, so they carry over between flows until the next open call resets them.
     */
    private int mCropWidth = 0;
    private int mCropHeight = 0;


    /**
     * Writes the cropped bitmap as JPEG quality 90 to new_uri_img.jpg in the app files dir, or in
     * temPath if that dir is null, replacing any earlier file, so every crop reuses one path.
     * Returns the absolute path, or "" for a null bitmap, a write error or an empty file.
     */
    private String storeCropBitmapToLocalCache(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        } else {
            File root = this.getFilesDir();
            if (root == null) {
                File ff = new File(temPath);
                if (!ff.exists()) {
                    ff.mkdirs();
                }
                root = ff;
            }

            File file = new File(root.getAbsolutePath() + File.separator + "new_uri_img.jpg");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                if (file.exists() && file.length() > 0) {
                    return file.getAbsolutePath();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Starts the camera. flag 1 leads to a crop afterwards (TAKE_BIG_PICTURE); any other flag
     * returns the photo uncropped (TAKE_PHOTO). w and h are kept for the crop. With external
     * storage mounted, the camera writes the full photo to tmpSavePath; otherwise it returns only
     * a small bitmap in the result extras, which onActivityResult saves.
     */
    public void openCamera(final int flag, int w, int h) {
        mCropWidth = w;
        mCropHeight = h;

        File dir = new File(temPath);
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
            }
        }
        // fileName is a random number plus ".jpg". It names both the file under temPath and an
        // empty file in the app's private storage.
        fileName = CFileUtil.getRandNum() + ".jpg";
        tmpSavePath = temPath + "/" + fileName;

        File file = new File(tmpSavePath);
        try {
            FileOutputStream fout = openFileOutput(fileName, MODE_WORLD_WRITEABLE);
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            Intent intent = null;

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                imageUri = Uri.fromFile(file);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("orientation", 0);
            }
            if (flag == 1) {
                startActivityForResult(intent, TAKE_BIG_PICTURE);
            } else {
                startActivityForResult(intent, TAKE_PHOTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the image picker. flag 1 leads to a crop (PICK_PICTURE); other values return a
     * compressed copy without cropping (PICK_PICTURE_BIG). tmpSavePath is only a placeholder until
     * checkImage puts in the picked file's path. If that lookup fails, the placeholder file does
     * not exist and the result is dropped.
     */
    public void OpenGallaryForSmall(final int flag, int w, int h) {
        mCropWidth = w;
        mCropHeight = h;
        File dir = new File(temPath);
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
            }
        }
        fileName = CFileUtil.getRandNum() + ".jpg";
        tmpSavePath = temPath + "/" + fileName;

        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (flag == 1) {
                startActivityForResult(intent, PICK_PICTURE);
            } else {
                startActivityForResult(intent, PICK_PICTURE_BIG);
            }
        } catch (Exception e) {
            // Shown when starting the picker throws, for example when no app handles ACTION_PICK
            // for images.
            Toast.makeText(this, "找不到相应的图片选择程序！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves a bitmap as a lossless PNG in a new temp file in the files dir; the name ends in
     * ".jpg" even though the data is PNG. Returns the path, or "" if the file cannot be created or
     * written.
     */
    private String savebitmap(Bitmap bm) {
        try {
            File tmpfile = File.createTempFile(CFileUtil.getRandNum(), ".jpg", this.getFilesDir());
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(tmpfile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            }
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            try {
                fOut.flush();
                fOut.close();
                return tmpfile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    fOut.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Checks every request code in turn rather than as a switch: first the file chooser, then
     * gallery code 2 and the cancel path, then each image code. Delayed callbacks run on a new
     * thread that sleeps 500 ms and then posts to the GL thread. Unless an early return is taken,
     * the result also goes to the SDK at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 网页选择文件的结果交回网页
        if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            // OK from a gallery app gives its data Uri. OK from the camera entry with no data Uri
            // falls back to mCameraFilePath if that file exists, and a cancel gives null. The
            // callback is then cleared so the next file input can open the chooser.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            File cameraFile = new File(mCameraFilePath);
            if (result == null && resultCode == RESULT_OK && cameraFile.exists()) {
                result = Uri.fromFile(cameraFile);
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }

        if (resultCode == RESULT_OK) {

            // 从相册选择图片
            if (requestCode == 2) {
                // Request code 2 serves the Lua_SDK gallery callback. The picked image's path is
                // read from the media DATA column and compressed by ImageUtil into
                // files/error.jpg, replacing any old copy. That path goes to
                // Lua_SDK.openGallaryCallBack when the id is 0 or more. The early returns here
                // skip the SDK forwarding at the end.
                if (data == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                Uri photoUri = data.getData();
                if (photoUri == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(photoUri, proj, null, null, null);
                    int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String img_path = cursor.getString(actual_image_column_index);
                    if (Lua_SDK.openGallaryCallBack >= 0) {
                        String localPath = this.getFilesDir().getAbsolutePath()
                                + File.separator + "error.jpg";
                        File f = new File(localPath);

                        if (f.exists()) {
                            f.delete();
                        }
                        ImageUtil.compressImageFromFile(img_path, localPath);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                }
                                Lua_SDK.context.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Lua_SDK
                                                .openGallaryCallBack, localPath);
                                    }
                                });
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    // Any failure in the lookup or compression, such as a Uri without a DATA
                    // column, shows this toast and returns.
                    Toast.makeText(this, "请从相册里选择图片！", Toast.LENGTH_LONG).show();
                    return;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } else {
            // A cancel of any request code, not only the gallery one, sends "" to
            // Lua_SDK.openGallaryCallBack when that id is 0 or more.
            if (resultCode == RESULT_CANCELED) {
                if (Lua_SDK.openGallaryCallBack >= 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                            Lua_SDK.context.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {

                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Lua_SDK
                                            .openGallaryCallBack, "");
                                }
                            });
                        }
                    }).start();
                }
            }
        }

        // Plain photo. If external storage was not mounted, the small bitmap from the extras is
        // saved by savebitmap and its path becomes tmpSavePath. The path goes to
        // GameServerManager.mPickPhotoCallBack only if the file exists and the id is above 0; the
        // runnable reads tmpSavePath when it runs.
        if (requestCode == TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    try {
                        Bitmap bmp = (Bitmap) data.getExtras().get("data");
                        tmpSavePath = savebitmap(bmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // new File(null) would throw, so a null path becomes "", which never exists.
                tmpSavePath = tmpSavePath == null ? "" : tmpSavePath;
                if (new File(tmpSavePath).exists()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                            Lua_SDK.context.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (GameServerManager.mPickPhotoCallBack > 0) {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                                GameServerManager.mPickPhotoCallBack, tmpSavePath);
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        }

        // Handles the capture the same way as TAKE_PHOTO, but an existing file goes to
        // cropImageUri with CROP_BIG_PICTURE instead of to Lua.
        if (requestCode == TAKE_BIG_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    try {
                        Bitmap bmp = (Bitmap) data.getExtras().get("data");
                        tmpSavePath = savebitmap(bmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                tmpSavePath = tmpSavePath == null ? "" : tmpSavePath;
                File file = new File(tmpSavePath);
                if (file.exists()) {
                    imageUri = Uri.fromFile(file);
                    cropImageUri(imageUri, CROP_BIG_PICTURE, true);
                }
            }
        }

        if (requestCode == PICK_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {// 成功
                // checkImage turns the picked Uri into a path in tmpSavePath; if that file exists,
                // it is cropped to a square.
                checkImage(data);
                tmpSavePath = tmpSavePath == null ? "" : tmpSavePath;

                File file = new File(tmpSavePath);
                if (file.exists()) {
                    imageUri = Uri.fromFile(file);
                    cropImageUri(imageUri, CROP_BIG_PICTURE, false);
                }
            }
        }

        if (requestCode == PICK_PICTURE_BIG) {
            if (resultCode == Activity.RESULT_OK) {// 成功
                // The picked image is compressed by ImageUtil into compresPath as cp_img_ plus a
                // random number plus ".jpg". The new path goes to Lua only if that file was
                // written, so a failed compression drops the result silently.
                checkImage(data);
                tmpSavePath = tmpSavePath == null ? "" : tmpSavePath;
                if (new File(tmpSavePath).exists()) {
                    File compressDir = new File(compresPath);
                    if (!compressDir.exists()) {
                        compressDir.mkdirs();
                    }

                    final String newpath = compressDir + File.separator + "cp_img_" +
                            CFileUtil.getRandNum() +
                            ".jpg";
                    ImageUtil.compressImageFromFile(tmpSavePath, newpath);
                    if (new File(newpath).exists()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                }
                                Lua_SDK.context.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (GameServerManager.mPickPhotoCallBack > 0) {
                                            Log.d("PickPhoto", tmpSavePath);
                                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                                    GameServerManager.mPickPhotoCallBack, newpath);
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                }
            }

        } else if (requestCode == CROP_BIG_PICTURE) {
            // With return-data set, the crop activity returns the bitmap in the "data" extra. It
            // is written by storeCropBitmapToLocalCache and that path goes to Lua. Success returns
            // early and skips the SDK forwarding; a missing bitmap or failed write falls through
            // to the failure toast.
            if (resultCode == Activity.RESULT_OK) {// 成功
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = null;
                        try {
                            photo = extras.getParcelable("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final String croppath = storeCropBitmapToLocalCache(photo);
                        if (!croppath.isEmpty()) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                    }
                                    Lua_SDK.context.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (GameServerManager.mPickPhotoCallBack > 0) {
                                                Log.d("PickPhoto", croppath);
                                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                                        GameServerManager.mPickPhotoCallBack,
                                                        croppath);
                                            }
                                        }
                                    });
                                }
                            }).start();
                            return;
                        }
                    }
                }
                Toast.makeText(this, "修改头像失败！", Toast.LENGTH_SHORT).show();
            }
        }

        // Reached for every code except the early returns above, so the SDK also sees results for
        // requests it started itself.
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Reads the source image's size from tmpSavePath with inJustDecodeBounds, so only dimensions
     * are decoded, then fixes the output size. Each side is capped by the image's side, 0 or less
     * becomes 150, and both then take the smaller value. A 300x200 request on a 250x400 image
     * gives 250x200, then 200x200; a 0x0 request gives 150x150. uri and tmpSavePath must name the
     * same file.
     */
    private void cropImageUri(Uri uri, int requestCode, boolean isUseInitUri) {
        try {
            //开始裁剪
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(tmpSavePath, opts);
            int width = ((opts != null && opts.outWidth > 0) ? opts.outWidth : 0);
            int height = ((opts != null && opts.outHeight > 0) ? opts.outHeight : 0);
            if (mCropWidth > width && width > 0) {
                mCropWidth = width;
            }
            if (mCropHeight > height && height > 0) {
                mCropHeight = height;
            }
            if (mCropWidth <= 0) {
                mCropWidth = 150;
            }
            if (mCropHeight <= 0) {
                mCropHeight = 150;
            }
            if (mCropWidth > mCropHeight) {
                mCropWidth = mCropHeight;
            } else {
                mCropHeight = mCropWidth;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the crop intent action with a 1:1 aspect and the computed output size.
        // return-data asks for the bitmap in the result rather than in a file, which the
        // CROP_BIG_PICTURE branch depends on.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //回传后是方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //裁剪后的图片的宽高
        intent.putExtra("outputX", mCropWidth);
        intent.putExtra("outputY", mCropHeight);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, requestCode);
    }

    /**
     * Turns a picked content Uri into a file path through the media DATA column and stores it in
     * tmpSavePath. With no cursor, the Uri string itself is kept, and no file exists at that text.
     * A null or empty result leaves tmpSavePath unchanged, and errors are only logged.
     */
    private void checkImage(Intent data) {
        if (data == null) {
            return;
        }
        Cursor cursor = null;
        try {
            Uri originalUri = data.getData();
            if (originalUri == null) {
                return;
            }
            String path = originalUri.toString();
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(originalUri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            }
            if (null != path && !TextUtils.isEmpty(path)) {
                tmpSavePath = path;
            }
        } catch (Exception e) {
            Log.e("checkImage", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @SuppressLint("NewApi")
    public static void copyUrlToClipboard(final String Url) {
        // Static so Lua can call it without an instance. The clipboard and toast work runs on the
        // UI thread of Lua_SDK.context, since Lua calls arrive on the GL thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard =
                        (ClipboardManager) Lua_SDK.context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", Url);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(Lua_SDK.context, "复制成功!", Toast.LENGTH_LONG).show();
                System.out.println("mmdd");

            }
        };
        Lua_SDK.context.runOnUiThread(runnable);
    }

    public static void updatephoto(final String Url) {
        // Asks the media scanner to index the file at Url so it shows up in gallery apps, then
        // shows a toast; nothing here checks that the file exists.
        Lua_SDK.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Lua_SDK.context.sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(
                                new File(Url))));

                Toast.makeText(Lua_SDK.context, "保存成功!", Toast.LENGTH_LONG).show();
            }
        });

    }


    public static void getBindNumber(final int callback) {
        // Sends the value from ChannelUtil.getChannel to the Lua callback, which is released
        // afterwards.
        String bindNumber = ChannelUtil.getChannel(Lua_SDK.context);
        callLuaFunc(callback, bindNumber);
    }

    public static void createQRCode(String url,
                                    String width, String height, String fileName, final int callback) {
        // width and height arrive as decimal strings, and non-numeric text throws
        // NumberFormatException out of this method. fileName is the output path. The callback gets
        // "" only when PNG encoding reports success, and it is posted before the stream is flushed
        // and closed; on failure Lua is never called.
        System.out.print("url:" + url);
        System.out.print("width:" + width);
        System.out.print("height:" + height);
        System.out.print("fileName:" + fileName);

        Bitmap bitmap = ZXingUtils.createQRImage(url, Integer.parseInt(width), Integer.parseInt(height));
        //写入到文件中去
        File file = new File(fileName, "");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                callLuaFunc(callback, "");
            }
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static String hasNotchScreen() {
        // Returns "new_true" if any check finds a notch: the property read by getInt equals
        // XIAOMI_NOTCH_DEFAULT, or hasNotchAtHuawei, hasNotchAtOPPO or hasNotchAtVivo is true.
        // Otherwise it returns "false". onCreate compares against the exact string "new_true".
        final int XIAOMI_NOTCH_DEFAULT = 0x00000001;
        Activity activity = Lua_SDK.context;
        if (getInt("ro.miui.notch", activity) != XIAOMI_NOTCH_DEFAULT
                && hasNotchAtHuawei() == false
                && hasNotchAtOPPO() == false
                && hasNotchAtVivo() == false
                ) {
            return "false";
        } else {
            return "new_true";
        }
    }

    public static int getInt(String key, Activity activity) {
        // Reads an integer system property by reflection on android.os.SystemProperties, only when
        // isXiaomi() is true. Otherwise, or after any reflection error, it returns 0, which never
        // equals XIAOMI_NOTCH_DEFAULT.
        int result = 0;
        if (isXiaomi()) {
            try {
                ClassLoader classLoader = activity.getClassLoader();
                @SuppressWarnings("rawtypes")
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                //参数类型
                @SuppressWarnings("unchecked")
                Class[] paramTypes = {String.class, int.class};
                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = {key, 0};
                result = (int) getInt.invoke(SystemProperties, params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 判断华为水滴屏
     *
     * @return
     */
    public static boolean hasNotchAtHuawei() {
        // Looks up hasNotchInScreen by reflection. A missing class or method, or any other
        // failure, gives false, and the return inside finally also discards anything thrown, so
        // other devices just report false.
        boolean ret = false;
        try {
            ClassLoader classLoader = Lua_SDK.context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } finally {
            return ret;
        }
    }

    public final static int VIVO_FILLET = 0x00000008;

    /**
     * 判断OPPO水滴屏
     *
     * @return
     */
    public static boolean hasNotchAtOPPO() {
        // Plain system-feature query; a device that does not declare the feature returns false.
        return Lua_SDK.context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断VIVO水滴屏
     *
     * @return
     */

    public static boolean hasNotchAtVivo() {
        // Calls FtFeature.isFeatureSupport(VIVO_NOTCH) by reflection. It returns false when the
        // class or method is missing or the call fails.
        boolean ret = false;
        try {
            ClassLoader classLoader = Lua_SDK.context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) method.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } finally {
            return ret;
        }
    }


    /**
     * 判断是否为小米
     *
     * @return
     */
    public static boolean isXiaomi() {
        // Compares Build.MANUFACTURER exactly, so letter case matters.
        return "Xiaomi".equals(Build.MANUFACTURER);
    }


    /**
     * Posts the call to the GL thread and then releases the Lua function, so each id given here
     * serves one call and Lua must register a new function before the next request. -1 means no
     * callback and is skipped.
     */
    private static void callLuaFunc(final int luaFuncId, final String returnVal) {
        if (luaFuncId == -1) {
            Log.v("callLuaFunc", "callLuaFunc luaFuncId == -1");
            return;
        }
        Lua_SDK.context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncId, returnVal);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncId);
            }
        });
    }

    /**
     * Same as callLuaFunc but keeps the function alive, for callbacks that fire more than once,
     * such as backLoginCallBack.
     */
    private static void callLuaFuncWithoutRelease(final int luaFuncId, final String returnVal) {
        if (luaFuncId == -1) {
            Log.v("callLuaFunc", "callLuaFunc luaFuncId == -1");
            return;
        }
        Lua_SDK.context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncId, returnVal);
            }
        });
    }

    ///////引入支付宝支付方式/////////////////////
    public static String getIsHaveAiBeiApi() {
        return "true";
    }

    /**
     * Lua function id for the payment web view's back button; callLuaFunc releases it after the
     * first tap.
     */
    int alipayBackCallBack;

    /**
     * Back button laid over the payment web view; removeWebView clears it together with the view.
     */
    private ImageView back = null;

    public void LoadAlipayWebView(final int luaFuncId, final String url, final int x, final int y, final int width, final int height, final int flag) {
        // Places the view and handles flag the same way as LoadWebView, and adds a back button
        // inside the web view. removeWebView at the start drops the old button along with the old
        // view, so a new button is built for the new view. Tapping it hides the button and sends
        // "1" to Lua; the tap itself does not remove the web view.
        removeWebView();
        FrameLayout frame = (FrameLayout) getContentView();
        if (frame != null) {
            mWebView = getWebView();
            mWebView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.height = height;
            lp.width = width;
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.setMargins(x, y, 0, 0);
            mWebView.setLayoutParams(lp);
            if (flag == 0) {
                mWebView.loadUrl(url);
            } else {
                mWebView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
            }
            alipayBackCallBack = luaFuncId;
            if (back == null) {
                back = new ImageView(this);
                back.setImageDrawable(this.getResources().getDrawable(R.drawable.back_button));
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        back.setVisibility(View.GONE);
                        callLuaFunc(alipayBackCallBack, "1");
                        System.out.println("---------------------ij");
                    }
                });
                mWebView.addView(back);
            } else {
                back.setVisibility(View.VISIBLE);
            }
        }
    }

    private static final String PRODUCTCODE = "YOUR_PRODUCT_CODE";
    private static final String PRODUCTKEY = "YOUR_PRODUCT_KEY";

    private void initQkNotifiers() {
        // Registers all SDK callbacks. Login success and account switch send a
        // UserID/UserName/Token JSON string to Lua: login uses sdkCallBack, released after one
        // call, while switch and logout use backLoginCallBack, which is kept. Init, pay and
        // failure results are only printed, and exit success ends the process.
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        System.out.println("初始化成功");
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        System.out.println("初始化失败:" + message);
                    }
                })
                .setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (userInfo != null) {
                            String ret = getRetJsonString(userInfo);
                            System.out.println("ret oois:" + ret);
                            if (ret != null && !ret.equals("")) {
                                // Released after this call, so the next login needs login() again
                                // with a fresh callback.
                                callLuaFunc(sdkCallBack, ret);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFailed(String message, String trace) {
                    }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        callLuaFuncWithoutRelease(backLoginCallBack, "");
                        System.out.println("注销成功" + backLoginCallBack);
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        System.out.println("注销失败");
                    }
                })
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {

                        if (userInfo != null) {
                            String ret = getRetJsonString(userInfo);
                            System.out.println("ret oois:" + ret);
                            if (ret != null && !ret.equals("")) {
                                callLuaFuncWithoutRelease(backLoginCallBack, ret);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                    }

                    @Override
                    public void onCancel() {
                    }

                })
                .setPayNotifier(new PayNotifier() {

                    @Override
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                        System.out.println("支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
                    }

                    @Override
                    public void onCancel(String cpOrderID) {
                        System.out.println("支付取消，cpOrderID:" + cpOrderID);
                    }

                    @Override
                    public void onFailed(String cpOrderID, String message, String trace) {
                        System.out.println("支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + message);
                    }
                })
                .setExitNotifier(new ExitNotifier() {
                    @Override
                    public void onSuccess() {
                        System.out.println("退出成功");
                        System.exit(0);
                        finish();
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        System.out.println("退出失败");
                    }
                });


    }

    /**
     * Builds {"UserID":…,"UserName":…,"Token":…} from the SDK user. A JSONException keeps the keys
     * put so far and still returns the string.
     */
    private String getRetJsonString(UserInfo userInfo) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("UserID", userInfo.getUID());
            jo.put("UserName", userInfo.getUserName());
            jo.put("Token", userInfo.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * sdkCallBack is shared by login, logout, setUserInfo, pay, exit1 and exit2, and each call
     * overwrites it, so only the latest request's callback can be reached. backLoginCallBack is
     * set by backLogin and reused for every logout and account switch.
     */
    public static int sdkCallBack, backLoginCallBack;

    public static void backLogin(int callback) {
        // Set once and never released, because callLuaFuncWithoutRelease keeps it valid across
        // repeated logouts and switches.
        backLoginCallBack = callback;
    }

    /**
     * 登录
     *
     * @param callback 回调函数值
     */
    public static void login(final int callback) {
        sdkCallBack = callback;
        // The SDK login starts on the UI thread; its result arrives through LoginNotifier.
        Lua_SDK.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(Lua_SDK.context);
            }
        });

    }

    /**
     * 账号注销
     *
     * @param callback 回调函数值
     */
    public static void logout(final int callback) {
        sdkCallBack = callback;
        // The outcome arrives through LogoutNotifier, which reports to backLoginCallBack rather
        // than to this callback.
        User.getInstance().logout(Lua_SDK.context);
    }

    /**
     * 上报角色信息
     */
    public static void setUserInfo(
            String serverID,
            String serverName,
            String gameRoleName,
            String gameRoleID,
            String gameRoleBalance,//角色当前余额
            String vipLevel, //游戏中VIP 等级
            String gameRoleLevel,//角色等级
            boolean createRole,
            final int callback
    ) {
        sdkCallBack = callback;
        GameRoleInfo roleInfo = new GameRoleInfo();
        String time = "";
        // A new role gets its creation time in whole seconds by integer division, so 12345678 ms
        // gives "12345". An existing role sends an empty time.
        if (createRole) {
            time = System.currentTimeMillis() / 1000 + "";
        }
        roleInfo.setServerID(serverID);//服务器ID
        roleInfo.setServerName(serverName);//服务器名称
        roleInfo.setGameRoleName(gameRoleName);//角色名字
        roleInfo.setGameRoleID(gameRoleID);//角色ID
        roleInfo.setGameUserLevel(gameRoleLevel);//角色等级
        roleInfo.setVipLevel(vipLevel);//VIP等级
        roleInfo.setGameBalance(gameRoleBalance);//角色当前余额
        roleInfo.setPartyName("");//公会名称
        roleInfo.setRoleCreateTime(time);//玩家在游戏创建当前角色的时间
        User.getInstance().setGameRoleInfo(Lua_SDK.context, roleInfo, createRole);
    }

    public static void pay(String serverID,
                           String serverName,
                           String gameRoleName,
                           String gameRoleID,
                           String gameRoleBalance,//角色当前余额
                           String vipLevel, //游戏中VIP 等级
                           String gameRoleLevel,//角色等级
                           String orderID,
                           String goodsName,
                           String count,
                           String amount,
                           String goodsID,
                           String extrasParams,
                           final int callback
    ) {
        sdkCallBack = callback;
        // count and amount must be integer strings. "6" gives 6, while "6.00" or "" makes the
        // method return without calling the SDK or Lua. Results come through PayNotifier, which
        // only prints them.
        int gCount = 0;
        int gAmount = 0;
        try {
            gCount = Integer.parseInt(count);
            gAmount = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            return;
        }
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(serverID);//服务器ID
        roleInfo.setServerName(serverName);//服务器名称
        roleInfo.setGameRoleName(gameRoleName);//角色名字
        roleInfo.setGameRoleID(gameRoleID);//角色ID
        roleInfo.setGameUserLevel(gameRoleLevel);//角色等级
        roleInfo.setVipLevel(vipLevel);//VIP等级
        roleInfo.setGameBalance(gameRoleBalance);//角色当前余额
        roleInfo.setPartyName("");//公会名称
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(orderID);
        orderInfo.setGoodsName(goodsName);
        orderInfo.setCount(gCount);
        orderInfo.setAmount(gAmount);
        orderInfo.setGoodsID(goodsID);
        orderInfo.setExtrasParams(extrasParams);
        Payment.getInstance().pay(Lua_SDK.context, orderInfo, roleInfo);
    }

    public static void exit1(final int callback) {
        // If the SDK shows its own exit dialog, exit runs on the UI thread and the outcome comes
        // through ExitNotifier. Otherwise Lua's callback is called at once with null and released.
        sdkCallBack = callback;
        System.out.println("QuickSDK.getInstance().isShowExitDialog() is:" + QuickSDK.getInstance().isShowExitDialog());
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Lua_SDK.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Sdk.getInstance().exit(Lua_SDK.context);
                }
            });
        } else {
            callLuaFunc(sdkCallBack, null);
        }

    }

    public static void exit2(final int callback) {
        sdkCallBack = callback;
        // Calls the SDK exit directly on the calling thread, without checking isShowExitDialog.
        Sdk.getInstance().exit(Lua_SDK.context);
        System.out.println("exit2 start");
    }

    public static void installAPk(String path) {
        Log.i("installAPk", "installAPk path  " + path);
        // Hands the path and the activity from Lua_SDK to ApkTools.
        ApkTools.installAPk(Lua_SDK.context, path);
    }

    public static String checkInstallAPk() {
        return "true";
    }

    /**
     * Referer header value for the payment-host branch of LxWebViewClient; null sends an empty
     * header.
     */
    public static String refererStr = null;

    /**
     * 设置微信支付referer 地址
     *
     * @param referer
     * @return
     */
    public static String setRefererStr(String referer) {
        System.out.println("--------------setRefererStr------ij " + referer);
        refererStr = referer;
        return "true";
    }

    /**
     * Checks, without invoking anything, whether className has a public method methodName with the
     * given parameter types. msg is JSON such as
     * {"className":"a.B","methodName":"m","para":[1,0]}, where 1 means String and any other
     * integer means int, so this looks up m(String, int). Returns "0" if found, "-100" for an
     * unknown class, "-200" for no such method and "-1" for malformed JSON.
     */
    public static String getClassReturn2(String msg) {
        String re = "-1";
        try {
            JSONObject obj = new JSONObject(msg);
            String className = obj.getString("className");
            String methodName = obj.getString("methodName");
            JSONArray arr = obj.getJSONArray("para");
            Class[] paramClass = null;
            int len = arr.length();
            // An empty para array leaves paramClass null, which getMethod treats as no parameters.
            if (len > 0) {
                paramClass = new Class[len];
                for (int i = 0; i < len; i++) {
                    Integer _type = (Integer) arr.get(i);
                    // 1 表示 String 参数，其余为 int
                    if (_type.intValue() == 1) {
                        paramClass[i] = String.class;
                    } else {
                        paramClass[i] = int.class;
                    }
                }
            }
            Class<?> Clazz = Class.forName(className);
            Clazz.getMethod(methodName, paramClass);
            re = "0";
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            re = "-100";
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            re = "-200";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return re;
    }


    /**
     * 解析七鱼push信息，进入对应的客服页面
     */
    private void parseIntent() {
        // When the activity is opened from a notification carrying this extra, it opens the
        // service page through LuaToJavaFunc and swaps in an empty intent, so a later parseIntent
        // does not open it again.
        if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            LuaToJavaFunc.openQiYuSDK("null", "null");
            setIntent(new Intent());
        }
    }

    /**
     * Lua id shared by checkPermissions and serviceCheckPermissions; the newer call overwrites it.
     */
    public static int permissionCallback = 0;

    /**
     * needPermissions is checked by checkPermissions; imgNeedPermissions, which covers storage and
     * microphone, is checked by serviceCheckPermissions.
     */
    public static String[] needPermissions = {
            Manifest.permission.READ_PHONE_STATE
    };

    public static String[] imgNeedPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Before Android 6.0 (API 23), permissions are granted at install, so Lua gets
     * "checkPermissions" at once. From 6.0 on, missing permissions are requested and
     * onRequestPermissionsResult answers only if all of them are granted; a denial leaves the
     * callback uncalled.
     */
    public static void checkPermissions(final int callback) {
        permissionCallback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android 6.0需要动态获取权限
            List<String> needRequestPermissonList = findDeniedPermissions(needPermissions);
            if (null != needRequestPermissonList
                    && needRequestPermissonList.size() > 0) {
                ActivityCompat.requestPermissions(Lua_SDK.context, needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), PERMISSON_REQUESTCODE_READ_PHONE_STATE);
            }else{
                callLuaFunc(permissionCallback, "checkPermissions");
            }
        }else{
            callLuaFunc(permissionCallback, "checkPermissions");
        }
    }

    /**
     * Same flow for storage and audio; the answer string is "serviceCheckPermissions".
     */
    public static void serviceCheckPermissions(final int callback) {
        permissionCallback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android 6.0需要动态获取权限
            List<String> needRequestPermissonList = findDeniedPermissions(imgNeedPermissions);
            if (null != needRequestPermissonList
                    && needRequestPermissonList.size() > 0) {
                ActivityCompat.requestPermissions(Lua_SDK.context, needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), PERMISSON_REQUESTCODE_READ_EXTERNAL_STORAGE);
            }else{
                callLuaFunc(permissionCallback, "serviceCheckPermissions");
            }
        }else{
            callLuaFunc(permissionCallback, "serviceCheckPermissions");
        }
    }

     /**
      * A permission is listed when it is not granted or when the platform says a rationale should
      * be shown. The list is empty when nothing needs asking.
      */
     public static List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(Lua_SDK.context,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(Lua_SDK.context,
                    perm)) {
                    needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }


    /**
     * True when every result is granted; an empty array also counts as granted.
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The two request codes started from Lua answer Lua only on a full grant, then return at
        // the check below. Only PERMISSON_REQUESTCODE_INIT goes on.
        if (requestCode == PERMISSON_REQUESTCODE_READ_PHONE_STATE) {
                if (verifyPermissions(grantResults)) {
                    callLuaFunc(permissionCallback, "checkPermissions");

                } else {
                    System.out.println(" --------- devx onRequestPermissionsResult 3");
                }
        } else if (requestCode == PERMISSON_REQUESTCODE_READ_EXTERNAL_STORAGE) {
            if (verifyPermissions(grantResults)) {
                callLuaFunc(permissionCallback, "serviceCheckPermissions");
            } else {
                System.out.println(" --------- devx onRequestPermissionsResult 5");
            }
        }
        if (requestCode != PERMISSON_REQUESTCODE_INIT) {
            return;
        }

        // For the start-up request, only the first result, READ_PHONE_STATE, is checked. If it is
        // granted, the SDK is set up as in onCreate; otherwise the process exits.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initQkNotifiers();
            Sdk.getInstance().init(this, PRODUCTCODE, PRODUCTKEY);
        } else {
            System.exit(0);
            finish();
        }
    }


}
