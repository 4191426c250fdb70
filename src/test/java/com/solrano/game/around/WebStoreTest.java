/*
 * Robolectric tests for the WebStore activity, which open() starts with a url and a header name
 * and value in its intent. The first test checks three things: the page loads with that header,
 * buttons 1 and 2 cause one back and one forward navigation, and button 3 finishes the activity
 * and destroys the WebView. The second test checks that a link with a non-web scheme is handed to
 * another activity and closes the store.
 */
package com.solrano.game.around;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.leon.ayby.mxhlly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebStoreTest {

    /**
     * Runs WebStore through create, start and resume with a url plus one extra header name and
     * value, as a caller's intent would carry them.
     */
    private WebStore open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebStore.class)
                .putExtra("url", "http://shop.test/").putExtra("headKey", "Token").putExtra("headVal", "t1");
        return Robolectric.buildActivity(WebStore.class, intent).setup().get();
    }

    @Test
    public void loadsUrlWithHeaderAndButtonsWork() {
        WebStore store = open();
        WebView web = store.findViewById(R.id.webView1);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://shop.test/", shadow.getLastLoadedUrl());
        assertEquals("t1", shadow.getLastAdditionalHttpHeaders().get("Token"));
        assertNotNull(store.findViewById(R.id.button1).getBackground());
        assertNotNull(store.findViewById(R.id.button3).getBackground());

        // Two history entries are pushed before the clicks so that going back, and then forward,
        // has somewhere to go.
        shadow.pushEntryToHistory("http://shop.test/");
        shadow.pushEntryToHistory("http://shop.test/2");
        store.findViewById(R.id.button1).performClick();
        store.findViewById(R.id.button2).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getGoForwardInvocations());
        store.findViewById(R.id.button3).performClick();
        assertTrue(store.isFinishing());
        assertTrue(shadow.wasDestroyCalled());
    }

    @Test
    public void linkOfAnotherSchemeStartsIntentAndCloses() {
        WebStore store = open();
        WebView web = store.findViewById(R.id.webView1);
        // The client is asked directly, as the WebView would ask it on a link tap; the store must
        // start an activity for the link's Uri and then finish.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?id=1");
        assertEquals(Uri.parse("alipays://platformapi/startapp?id=1"), shadowOf(store).getNextStartedActivity().getData());
        assertTrue(store.isFinishing());
    }
}
