/*
 * Robolectric tests that drive AppActivity through the static methods Lua calls. They check what
 * comes out: lines logged by the Lua bridge and the channel SDK, intents the activity starts,
 * results fed back to it, WebViews added to its content frame, dialogs, toasts, the clipboard and
 * files it writes. Each test launches the activity through AppTestBase, mostly with every
 * permission granted. Tests call idle() or await() before reading lua(), because answers reach Lua
 * through posted or background work. Small helpers find the top WebView, read the SDK log and make
 * test images.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solrano.game.cocos2dx.GameServerManager;
import com.solrano.game.cocos2dx.Lua_SDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppActivityTest extends AppTestBase {

    /**
     * Scans the content frame's children starting from the last added, so the WebView shown on top
     * is found; returns null when none is attached.
     */
    private WebView shownWebView() {
        FrameLayout frame = activity.getContentView();
        for (int i = frame.getChildCount() - 1; i >= 0; i--) {
            if (frame.getChildAt(i) instanceof WebView) {
                return (WebView) frame.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the messages logged under the channel SDK's tag, in order; the tests read its init,
     * role and pay lines from here.
     */
    private static List<String> quickSdkLog() {
        List<String> msgs = new java.util.ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK")) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    /**
     * A 40×30 bitmap filled with one opaque colour, so compressing it and decoding it again always
     * gives a valid image.
     */
    private static Bitmap bitmap() {
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff336699);
        return bmp;
    }

    private static File image(String path) throws Exception {
        File f = new File(path);
        // Parent folders are made first so that paths under the files dir or external storage can
        // be written.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void startWithPermissionsShowsWebViewAndInitsChannelSdk() {
        launch(true);
        assertNotNull(shownWebView());
        assertSame(activity, Lua_SDK.context);
        // get(0) asserts that init is the very first line the SDK logs after start-up.
        assertEquals("init YOUR_PRODUCT_CODE answered onSuccess", quickSdkLog().get(0));
    }

    @Test
    public void startWithoutPermissionsRequestsThem() {
        launch(false);
        // Without grants, start-up asks only for phone state and storage writing, in that order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Nothing is logged under the SDK tag yet, so the SDK init waits for the permission
        // answer.
        assertTrue(quickSdkLog().isEmpty());
    }

    @Test
    public void permissionPromptsRequestDeniedAndCallBackWhenGranted() {
        launch(false);
        // Granting the start-up request lets init run; the frequency check at the end shows that
        // later grants do not run it again.
        answerPermissions(true);
        AppActivity.checkPermissions(4);
        // Taking one permission back makes the next check request only that one.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        AppActivity.checkPermissions(5);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answerPermissions(true);
        // serviceCheckPermissions asks for a different pair: reading storage and recording audio.
        AppActivity.serviceCheckPermissions(6);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answerPermissions(true);
        AppActivity.serviceCheckPermissions(7);
        // Each answer reaches Lua as the callback id followed by the name of the method that
        // asked, in call order.
        idle();
        assertEquals(Arrays.asList("4 checkPermissions", "5 checkPermissions", "6 serviceCheckPermissions",
                "7 serviceCheckPermissions"), lua());
        // Init runs only once, although three permission answers were granted.
        assertEquals(1, Collections.frequency(quickSdkLog(), "init YOUR_PRODUCT_CODE answered onSuccess"));
    }

    @Test
    public void loginCallsLuaWithUserAndLogoutReachesBackLogin() throws Exception {
        launch(true);
        AppActivity.login(7);
        idle();
        // Split at the first space only, since the JSON after the id may itself contain spaces.
        String[] call = lua().get(0).split(" ", 2);
        assertEquals("7", call[0]);
        JSONObject user = new JSONObject(call[1]);
        assertFalse(user.getString("UserID").isEmpty());
        assertFalse(user.getString("UserName").isEmpty());
        assertFalse(user.getString("Token").isEmpty());

        AppActivity.backLogin(8);
        AppActivity.logout(9);
        idle();
        // Lua's second call goes to backLogin's id 8 with an empty value, seen as "8 " with the
        // trailing space.
        assertEquals("8 ", lua().get(1));
    }

    @Test
    public void setUserInfoHandsTheRoleToTheSdk() {
        launch(true);
        // The argument order differs from the logged order: the fifth argument ("100") is logged
        // as balance, the sixth as vip and the seventh as level.
        AppActivity.setUserInfo("s1", "Server One", "Hero", "r9", "100", "3", "42", false, 1);
        String role = quickSdkLog().get(quickSdkLog().size() - 1);
        assertTrue(role, role.contains("serverID=s1 serverName=Server One roleName=Hero roleID=r9 level=42 vip=3 balance=100"));
    }

    @Test
    public void payHandsOrderAndRoleToTheSdkAndNonNumericCountSendsNothing() {
        launch(true);
        // The first seven arguments are the role, as in setUserInfo; arguments 8 to 12 are the
        // order id, goods name, count, amount and goods id.
        AppActivity.pay("s1", "S", "Hero", "r9", "100", "3", "42", "order-1", "Gems", "2", "600", "g1", "x", 1);
        String pay = quickSdkLog().get(quickSdkLog().size() - 1);
        assertTrue(pay, pay.startsWith("pay cpOrderID=order-1 goods=Gems goodsID=g1 count=2 amount=600"));
        assertTrue(pay, pay.contains("roleID=r9"));
        int before = quickSdkLog().size();
        // "two" cannot be parsed as a count, so this pay call logs nothing and the SDK log size
        // stays the same.
        AppActivity.pay("s1", "S", "Hero", "r9", "100", "3", "42", "order-2", "Gems", "two", "600", "g1", "x", 1);
        assertEquals(before, quickSdkLog().size());
    }

    @Test
    public void exitWithoutChannelDialogCallsLuaBack() {
        launch(true);
        // With no channel exit dialog, exit1 answers Lua directly, and the value is the string
        // "null".
        AppActivity.exit1(10);
        idle();
        assertEquals(Collections.singletonList("10 null"), lua());
    }

    @Test
    public void networkChangesReachLua() {
        launch(true);
        GameServerManager.setNetWorkChangeCallBack(11);
        // Each connectivity state maps to a code: wifi gives 0, mobile gives 1 and none gives 3.
        network("wifi");
        network("mobile");
        network("none");
        assertEquals(Arrays.asList("11 0", "11 1", "11 3"), lua());
    }

    @Test
    public void inGameWebViewShowsPageAndFollowsItsLinkRules() throws Exception {
        launch(true);
        activity.LoadWebView("http://game.test/page", 10, 20, 300, 200, 0);
        WebView web = shownWebView();
        ShadowWebView shadow = shadowOf(web);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://game.test/page", shadow.getLastLoadedUrl());

        // A link to the payment host is reloaded in the same WebView with the Referer header set
        // to this value.
        AppActivity.setRefererStr("http://game.test/");
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://wx.tenpay.com/pay?id=1");
        assertEquals("https://wx.tenpay.com/pay?id=1", shadow.getLastLoadedUrl());
        assertEquals("http://game.test/", shadow.getLastAdditionalHttpHeaders().get("Referer"));

        // A download is handed to an outside activity by its Uri instead of being fetched by the
        // WebView.
        shadow.getDownloadListener().onDownloadStart("http://game.test/app.apk", "", "", "", 0);
        assertEquals(Uri.parse("http://game.test/app.apk"), shadowOf(activity).getNextStartedActivity().getData());

        // A link with a non-web scheme starts an activity for it and also closes the WebView,
        // which is destroyed and removed from its parent.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business/?t=1");
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("weixin://dl/business/?t=1"), other.getData());
        assertTrue(shadow.wasDestroyCalled());
        assertNull(web.getParent());

        activity.LoadWebView("http://game.test/page", 0, 0, 100, 100, 0);
        web = shownWebView();
        // A webtolua link is passed whole to the Lua id set here, and the WebView is then closed.
        activity.setWebViewCallBack(12);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://game.test/webtolua?x=1");
        idle();
        assertEquals(Collections.singletonList("12 http://game.test/webtolua?x=1"), lua());
        assertTrue(shadowOf(web).wasDestroyCalled());

        activity.LoadWebView("http://game.test/page", 0, 0, 100, 100, 0);
        web = shownWebView();
        // The goback link closes the WebView the same way the other closing links do.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://game.test/web_to_client_goback");
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertNull(web.getParent());
    }

    @Test
    public void alipayBackButtonCallsLua() {
        launch(true);
        activity.LoadAlipayWebView(13, "http://pay.test/", 0, 0, 300, 200, 0);
        WebView web = shownWebView();
        // The payment WebView carries a back ImageView as its last child; clicking it answers Lua
        // id 13 with 1 and hides the button.
        ImageView back = (ImageView) web.getChildAt(web.getChildCount() - 1);
        back.performClick();
        idle();
        assertEquals(Collections.singletonList("13 1"), lua());
        assertEquals(View.GONE, back.getVisibility());

        // A webtolua link closes this WebView too; reopening must show the back button again, so
        // its hidden state does not carry over.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pay.test/webtolua?paid=1");
        assertNull(web.getParent());
        activity.LoadAlipayWebView(14, "http://pay.test/", 0, 0, 300, 200, 0);
        web = shownWebView();
        assertEquals(View.VISIBLE, web.getChildAt(web.getChildCount() - 1).getVisibility());
    }

    @Test
    public void fileChooserGivesThePageTheChosenFileTheCameraFileOrNull() throws Exception {
        launch(true);
        activity.LoadWebView("http://game.test/upload", 0, 0, 100, 100, 0);
        Object chrome = shadowOf(shownWebView()).getWebChromeClient();
        // the WebView of API 16-18 asks its chrome client this way
        Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        List<Uri> given = new ArrayList<>();
        // Every Uri the page receives is recorded, so the order of the answers can be checked at
        // the end.
        ValueCallback<Uri> page = given::add;
        open.invoke(chrome, page, "image/*", "");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri chosen = Uri.fromFile(image(activity.getFilesDir() + "/chosen.jpg"));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(chosen));

        open.invoke(chrome, page, "image/*", "");
        // A second request while one is still pending answers the pending one with null; the
        // cancel that follows gives the other null.
        open.invoke(chrome, page, "image/*", ""); // asked again while the chooser is open
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        open.invoke(chrome, page, "image/*", "");
        chooser = shadowOf(activity).getNextStartedActivity();
        Uri photo = Uri.fromFile(new File((String) ReflectionHelpers.getField(activity, "mCameraFilePath")));
        // RESULT_OK with no data counts as the camera having been used, so the page gets the Uri
        // of the file at mCameraFilePath.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(chosen, null, null, photo), given);
    }

    /**
     * A camera-like result that carries only a bitmap in the "data" extra, with no file Uri.
     */
    private static Intent photo() {
        return new Intent().putExtra("data", bitmap());
    }

    @Test
    public void cameraPhotoPathReachesLuaAndCropGivesCroppedFile() throws Exception {
        launch(true);
        // The first argument chooses whether a crop follows: with 0, Lua gets the saved photo
        // path; with 1, the crop activity starts next.
        GameServerManager.openCamera(0, 14, 100, 100);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, photo());
        // The photo is saved on another thread, so await polls until Lua has been called.
        await(() -> !lua().isEmpty());
        String[] call = lua().get(0).split(" ", 2);
        assertEquals("14", call[0]);
        // The saved file lies under the app's files directory and decodes as an image.
        assertTrue(call[1], call[1].startsWith(activity.getFilesDir().getPath()));
        assertNotNull(BitmapFactory.decodeFile(call[1]));

        GameServerManager.openCamera(1, 15, 100, 100);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, photo());
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, photo());
        await(() -> lua().size() > 1);
        // The cropped image is written to new_uri_img.jpg in the files directory, and that path is
        // what Lua receives.
        String path = new File(activity.getFilesDir(), "new_uri_img.jpg").getAbsolutePath();
        assertEquals("15 " + path, lua().get(1));
        assertNotNull(BitmapFactory.decodeFile(path));
    }

    @Test
    public void cropWithoutDataShowsFailureToast() throws Exception {
        launch(true);
        GameServerManager.openCamera(1, 15, 100, 100);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, photo());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        // A crop result of RESULT_OK without data leads to the failure toast.
        assertEquals("修改头像失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPickGoesToCropOrGivesCompressedCopy() throws Exception {
        launch(true);
        // A real JPEG is written on external storage, so the picked path resolves to a readable
        // file.
        File picked = image(Environment.getExternalStorageDirectory() + "/DCIM/picked.jpg");
        GameServerManager.openGallary(1, 16, 80, 80);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result Uri is a bare path with no scheme, yet the crop still receives a file Uri for
        // it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked.getPath())));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());

        // With 0, no crop follows: Lua gets a compressed copy under .cache/compressimg whose name
        // starts with cp_img_.
        GameServerManager.openGallary(0, 17, 80, 80);
        pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked.getPath())));
        await(() -> !lua().isEmpty());
        String[] call = lua().get(0).split(" ", 2);
        assertEquals("17", call[0]);
        assertTrue(call[1], call[1].contains("/.cache/compressimg/cp_img_"));
        assertNotNull(BitmapFactory.decodeFile(call[1]));
    }

    @Test
    public void cancelledPickCallsNothing() throws Exception {
        launch(true);
        GameServerManager.openGallary(0, 18, 80, 80);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // Sleeps past any delayed work before idling, so a late Lua call would still be caught.
        Thread.sleep(700);
        idle();
        assertTrue(lua().isEmpty());
    }

    @Test
    public void clipboardSetTextGetTextAndCopyUrl() {
        launch(true);
        GameServerManager.setText("room 1234");
        GameServerManager.getText(19);
        idle();
        assertEquals(Collections.singletonList("19 room 1234"), lua());
        AppActivity.copyUrlToClipboard("http://game.test/invite");
        // copyUrlToClipboard is checked on the system clipboard directly, not through Lua.
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://game.test/invite", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void updatephotoBroadcastsMediaScan() {
        launch(true);
        AppActivity.updatephoto("/sdcard/shot.png");
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        // The path is broadcast as a file Uri with the media-scan action, which asks the media
        // provider to index that file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/shot.png")), scan.getData());
    }

    @Test
    public void getBindNumberGivesManifestChannel() {
        launch(true);
        AppActivity.getBindNumber(20);
        idle();
        // The value Lua gets is the manifest's channel entry, here "official".
        assertEquals(Collections.singletonList("20 official"), lua());
    }

    @Test
    public void createQRCodeWritesDecodablePng() throws Exception {
        launch(true);
        File png = new File(app.getFilesDir(), "qr.png");
        // The sizes are passed as strings; the PNG goes to the given path and Lua id 21 gets an
        // empty value.
        AppActivity.createQRCode("http://game.test/invite?id=7", "200", "200", png.getPath(), 21);
        idle();
        assertEquals(Collections.singletonList("21 "), lua());
        // The file is read with ImageIO and decoded with a QR reader, so the test proves the PNG
        // holds the url, not only that a file exists.
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(png);
        int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels)));
        assertEquals("http://game.test/invite?id=7", new QRCodeReader().decode(bits).getText());
    }

    @Test
    public void hasNotchScreenIsFalseWithoutNotch() {
        launch(true);
        // The answer is the string "false", not a boolean.
        assertEquals("false", AppActivity.hasNotchScreen());
    }

    @Test
    public void installAPkStartsInstaller() {
        launch(true);
        AppActivity.installAPk("/sdcard/update.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer intent uses the APK MIME type and a plain file Uri for the given path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), install.getData());
    }

    @Test
    public void deviceCalls() {
        launch(true);

        GameServerManager.setOrientation(2);
        // setOrientation(2) sets requested orientation 1, which is
        // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
        assertEquals(1, activity.getRequestedOrientation());
        GameServerManager.callPhone("10086");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());
        GameServerManager.restartApp();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings AppActivity back by clearing any activities above it,
        // instead of stacking a second copy.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void getClassReturn2TellsWhatExists() {
        // Runs without launch. The answer is "0" when the class has a method fitting the name and
        // para, "-100" when the class is missing, and "-200" when the class exists but no method
        // fits, as for login with [1].
        assertEquals("0", AppActivity.getClassReturn2(
                "{\"className\":\"org.cocos2dx.lua.AppActivity\",\"methodName\":\"createQRCode\",\"para\":[1,1,1,1,2]}"));
        assertEquals("-100", AppActivity.getClassReturn2(
                "{\"className\":\"org.cocos2dx.lua.Nothing\",\"methodName\":\"login\",\"para\":[2]}"));
        assertEquals("-200", AppActivity.getClassReturn2(
                "{\"className\":\"org.cocos2dx.lua.AppActivity\",\"methodName\":\"login\",\"para\":[1]}"));
    }

    @Test
    public void pickDateDialogCallsLuaWithDate() {
        launch(true);
        GameServerManager.pickDateDialog(22);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Sets a date on the dialog and presses its positive button, as a user would.
        dialog.updateDate(2024, 0, 5);
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        idle();
        // Lua gets the date as year-month-day with zero-padded fields; updateDate counts months
        // from 0, so month 0 comes out as 01 and day 5 as 05.
        assertEquals(Collections.singletonList("22 2024-01-05"), lua());
    }

    @Test
    public void customerServicePushExtraOpensCustomerService() {
        launch(true);
        // A new intent carrying the customer-service notification extra opens customer service,
        // which shows here as a toast with two null values.
        controller.newIntent(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN", "x"));
        assertEquals("customer service opened: null, null", ShadowToast.getTextOfLatestToast());
    }
}
