package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void gameActivitySetsUpTheBridgeForTheScript() throws Exception {
        Bridge bridge = Bridge.start();
        bridge.settle(100);
        assertEquals("android_ourplam", bridge.script.global("costum_os_type"));

        bridge.script.send(1007, "");
        JSONObject reply = bridge.await(10);
        assertTrue(new JSONObject(reply.getString("params")).has("channelId"));
    }

    @Test
    public void backKeyBeforeInitAsksToExit() throws Exception {
        Bridge bridge = Bridge.start();
        assertTrue(bridge.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exit", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void scriptOpensAWebPage() throws Exception {
        Bridge bridge = Bridge.start();
        bridge.script.send(1015, "https://www.gamesite.example/event.html");
        bridge.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = webView(dialog.getWindow().getDecorView());
        assertEquals("https://www.gamesite.example/event.html", shadowOf(page).getLastLoadedUrl());
    }

    static WebView webView(View view) {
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
}
