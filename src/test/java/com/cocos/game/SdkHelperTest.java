/*
 * Sends the game script's bridge requests that need no SDK init and checks the results. These are
 * shown web pages and a game event log posted to StubServer. shownPage waits, takes the latest
 * dialog and searches its view tree for the WebView whose last loaded URL is returned.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** The game script's requests through the bridge, as the example's script side sends them. */
@RunWith(RobolectricTestRunner.class)
public class SdkHelperTest {

    private Bridge bridge;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        bridge = Bridge.start();
    }

    /**
     * Depth-first search of the view tree; returns the first WebView found, or null if there is
     * none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String shownPage() throws Exception {
        // Waits 300 ms for the page dialog to be created and shown before reading it.
        bridge.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadedUrl();
    }

    @Test
    public void webPageRequestShowsThePage() throws Exception {
        // Request 1015 takes the URL as its raw argument, not as JSON.
        bridge.script.send(1015, "https://www.gamesite.example/event.html");
        assertEquals("https://www.gamesite.example/event.html", shownPage());
    }

    @Test
    public void supportRequestShowsTheQuestionPage() throws Exception {
        // Request 1011 needs no argument; only the host and path of the page are fixed.
        bridge.script.send(1011, "");
        Uri page = Uri.parse(shownPage());
        assertEquals("api.brasaria.example", page.getHost());
        assertEquals("/service/question", page.getPath());
    }

    @Test
    public void gameEventLogReachesTheServer() throws Exception {
        // logValue is itself a JSON string, so it is escaped inside the request.
        bridge.script.send(1014, "{\"logID\":\"7\",\"logKey\":\"stage_clear\",\"logValue\":\"{\\\"stage\\\":3}\"}");
        Map<String, String> log = null;
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s until the latest log request carries this logKey.
        while (System.currentTimeMillis() < end && (log == null || !"stage_clear".equals(log.get("logKey")))) {
            bridge.settle(50);
            log = StubServer.last("/log/game_info");
        }
        assertEquals("7", log.get("logID"));
        // The server gets logValue back unescaped, as plain JSON text.
        assertEquals("{\"stage\":3}", log.get("logValue"));
    }
}
