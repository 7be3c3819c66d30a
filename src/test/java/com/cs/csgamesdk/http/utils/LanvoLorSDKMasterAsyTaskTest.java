/*
 * Checks that the SDK's request task moves on from a saved base URL that fails. With an
 * unreachable URL stored in preferences, a unique-id request must still reach StubServer and keep
 * its prefix query. The stored URL must then be replaced with the first entry of
 * Constant.BASE_ULRS.
 */
package com.cs.csgamesdk.http.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cs.csgamesdk.application.CSApplication;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LanvoLorSDKMasterAsyTaskTest {

    /**
     * A saved base URL that no longer answers is left for the next listed one, which is saved in its
     * place; the GET keeps the path's own query (prefix) intact.
     */
    @Test
    public void unreachableSavedBaseUrlFallsOverToTheListKeepingTheQuery() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The .invalid domain is reserved and never resolves, so every request to it fails.
        SharedPreferenceUtil.savePreference(app, "cs_gamesdk_base_url", "https://gone.invalid/");
        final String[] id = new String[1];
        UniqueIDUtil.getUniqueId(app, new CSCallback<String>() {
            @Override
            public void onSuccess(int status, String data) {
                id[0] = data;
            }

            @Override
            public void onFailure() {
            }
        });
        // Waits up to 400 × 50 ms, or 20 s, idling the main looper each turn so a callback posted
        // to it can run.
        for (int i = 0; i < 400 && id[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The prefix must reach the server intact after the switch to the listed URL.
        assertEquals("lanvolor_", StubServer.last("/api/get_unique_id.php").get("prefix"));
        assertTrue(id[0], id[0].startsWith("lanvolor_"));
        assertEquals(Constant.BASE_ULRS[0], SharedPreferenceUtil.getPreference(app, "cs_gamesdk_base_url", ""));
    }
}
