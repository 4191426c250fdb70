/*
 * Runs the push service, notifications, network receiver, crash-log upload and the common HTTP
 * helpers against a local Server whose reply and status each test sets and whose requests list
 * records, in order, what arrived. Before each test the static common.URLPREFIX is pointed at a
 * fresh server and the cached GameNotifyManager is dropped; after it the server is closed. Work
 * that finishes off the test thread is waited for with await.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solrano.game.cocos2dx.BaseJsonBean;
import com.solrano.game.cocos2dx.GameNotifyManager;
import com.solrano.game.cocos2dx.GamePushService;
import com.solrano.game.cocos2dx.GameServerManager;
import com.solrano.game.cocos2dx.UPreference;
import com.solrano.sqlt.frame.reporterror.common;
import com.solrano.sqlt.task.ErrormsgTask;
import com.solrano.sqlt.util.SystemUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** Push messages, crash reports and the HTTP rules under them, against a server on 127.0.0.1. */
public class GameServerTest extends AppTestBase {

    /**
     * A new server per test, so requests holds only this test's traffic and an index such as
     * get(3) counts from its first call.
     */
    private Server server;

    @Before
    public void startServer() throws Exception {
        server = new Server();
        // URLPREFIX is static and shared by every common call, so it must follow the new server
        // each time or calls would still target the previous test's server.
        common.URLPREFIX = server.prefix();
        // getInstance keeps its object in this static field; clearing it stops a manager built in
        // an earlier test from carrying over.
        ReflectionHelpers.setStaticField(GameNotifyManager.class, "_instance", null);
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void pushServiceFetchesPageAndPostsFirstMessage() throws Exception {
        launch(true);
        server.reply = "{\"msglist\":[{\"title\":\"Daily gift\",\"content\":\"Come back\"},{\"title\":\"x\",\"content\":\"y\"}]}";
        GameServerManager.startGamePushService("push.aspx?uid=7", 1, 1);
        Intent start = shadowOf(app).getNextStartedService();
        // The package manager must resolve the started intent to GamePushService, not merely
        // record that some service was requested.
        assertEquals(GamePushService.class.getName(),
                app.getPackageManager().resolveService(start, 0).serviceInfo.name);
        // Robolectric records startService without running it, so the service is built here with
        // the captured intent and started by hand.
        GamePushService service = Robolectric.buildService(GamePushService.class, start).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Daily gift", shadowOf(n).getContentTitle());
        assertEquals("Come back", shadowOf(n).getContentText());
        // The saved page keeps its own query and Screenwidth is joined with &, giving
        // push.aspx?uid=7&Screenwidth=50.
        assertTrue(server.requests.get(0), server.requests.get(0).startsWith("GET /push.aspx?uid=7&Screenwidth=50 "));
        assertEquals("push.aspx?uid=7", UPreference.getString(app, GamePushService.GamePushKey, ""));

        // the system restarts the sticky service with no intent: polling resumes with the saved page
        Robolectric.buildService(GamePushService.class).create().get().onStartCommand(null, 0, 2);
        // This start carries no intent, so the page can only come from the preference saved above.
        await(() -> server.requests.size() > 1);
        assertTrue(server.requests.get(1), server.requests.get(1).startsWith("GET /push.aspx?uid=7&Screenwidth=50 "));
    }

    @Test
    public void emptyContentPostsNoNotification() {
        // No launch is needed: empty content alone must keep notifation from posting anything.
        GameNotifyManager.getInstance(app).notifation("title", "");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void networkReceiverStartsServiceOnlyWithStoredPushValue() {
        network("mobile");
        assertNull(shadowOf(app).getNextStartedService());
        UPreference.putString(app, GamePushService.GamePushKey, "push.aspx");
        network("wifi");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName() + ".action.MAIN", start.getAction());
        assertEquals("push.aspx", start.getStringExtra(GamePushService.GamePushKey));
    }

    /**
     * Throws on a fresh thread so the exception reaches the app's uncaught-exception handling;
     * join makes the log read happen only after that thread has ended.
     */
    private File crash() throws Exception {
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom in game thread");
        });
        t.start();
        t.join();
        File log = new File(SystemUtil.errorMessageSavePath(app), "solrano_error.log");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("boom in game thread"));
        return log;
    }

    private void restart() throws Exception {
        // Cleared first so the await below sees an HXYTASK entry from this start, not one left by
        // the previous run.
        ShadowLog.clear();
        controller.pause().stop().destroy();
        launch(true);
        await(() -> !ShadowLog.getLogsForTag("HXYTASK").isEmpty());
    }

    @Test
    public void crashLogIsUploadedByNextStartAndDeletedOnResultOne() throws Exception {
        launch(true);
        File log = crash();
        server.reply = "{\"result\":1}";
        restart();
        assertTrue(server.requests.get(0), server.requests.get(0).startsWith("POST /reporterror.aspx "));
        assertTrue(server.requests.get(0).contains("boom in game thread"));
        // The report goes out as multipart form data, with Screenwidth as its own field rather
        // than in the path.
        assertTrue(server.requests.get(0).contains("name=\"Screenwidth\""));
        assertTrue(!log.exists());
    }

    @Test
    public void crashLogIsKeptWhenServerFailsOrAnswersResultZero() throws Exception {
        launch(true);
        File log = crash();
        server.status = 500;
        restart();
        assertTrue(log.exists());
        server.status = 200;
        server.reply = "{\"result\":0,\"msg\":\"bad file\"}";
        restart();
        // One upload attempt per start: the 500 and the result-0 answer each leave the file for
        // the next try.
        assertEquals(2, server.requests.size());
        assertTrue(log.exists());
    }

    @Test
    public void withoutCrashLogListenerGetsNullsAndNothingIsSent() throws Exception {
        launch(true);
        // Both slots start as the literal "unset"; the != below compares references, so any value
        // the listener stores, null included, ends the wait.
        final Object[] got = {"unset", "unset"};
        new ErrormsgTask(activity).setContext(app).setListener((info, path) -> {
            got[0] = info;
            got[1] = path;
        }).exec();
        await(() -> got[1] != "unset");
        assertNull(got[0]);
        assertNull(got[1]);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void commonRules() {
        // With an empty query the path gets ?Screenwidth=50; otherwise Screenwidth follows the
        // given query after &.
        common.httpGet("a.aspx", "", new BaseJsonBean());
        common.httpGet("b.aspx", "a=1", new BaseJsonBean());
        assertTrue(server.requests.get(0).startsWith("GET /a.aspx?Screenwidth=50 "));
        assertTrue(server.requests.get(1).startsWith("GET /b.aspx?a=1&Screenwidth=50 "));

        server.reply = "{\"result\":0,\"msg\":\"\"}";
        // Worked pair: result 0 with an empty msg comes back as 1, while result 0 with msg
        // "denied" stays 0.
        assertEquals(1, common.httpGet("c.aspx", "", new BaseJsonBean()).result);
        server.reply = "{\"result\":0,\"msg\":\"denied\"}";
        assertEquals(0, common.httpPost("c.aspx", "", new BaseJsonBean()).result);
        // Index 3 is the fourth request (a, b and c by GET, then c by POST); a POST carries
        // Screenwidth in its body, not in the path.
        assertTrue(server.requests.get(3).startsWith("POST /c.aspx Screenwidth=50"));

        server.reply = "not json";
        // A body that is not JSON gives null instead of a bean.
        assertNull(common.httpGet("d.aspx", "", new BaseJsonBean()));

        server.status = 500;
        // A failing status gives a bean, not null: result 0 and msg "HTTP 500", the same for GET
        // and POST.
        BaseJsonBean failed = common.httpGet("e.aspx", "", new BaseJsonBean());
        assertEquals(0, failed.result);
        assertEquals("HTTP 500", failed.msg);
        assertEquals("HTTP 500", common.httpPost("e.aspx", "", new BaseJsonBean()).msg);
    }
}
