/*
 * Starts AppActivity through Bridge and checks what the script side sees from it, both before any
 * SDK init has been sent.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void gameActivitySetsUpTheBridgeForTheScript() throws Exception {
        Bridge bridge = Bridge.start();
        // Lets the main looper and game thread run so the activity can set its globals for the
        // script.
        bridge.settle(100);
        assertEquals("android_ourplam", bridge.script.global("costum_os_type"));

        // Request 1007 is answered with code 10, whose params string holds JSON containing a
        // channelId key.
        bridge.script.send(1007, "");
        JSONObject reply = bridge.await(10);
        assertTrue(new JSONObject(reply.getString("params")).has("channelId"));
    }

    @Test
    public void backKeyBeforeInitAsksToExit() throws Exception {
        Bridge bridge = Bridge.start();
        // Before init, the back key is consumed and the activity shows its own AlertDialog rather
        // than the platform's quit dialog.
        assertTrue(bridge.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exit", shadowOf(dialog).getTitle().toString());
    }
}
