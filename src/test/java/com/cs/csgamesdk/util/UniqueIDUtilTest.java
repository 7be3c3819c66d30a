package com.cs.csgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cs.csgamesdk.sdk.CSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UniqueIDUtilTest {

    /** The id request goes to the platform's first host over HTTPS (the hosts setting points it here); its id is kept. */
    @Test
    public void uniqueIdComesFromPlatformAndIsKept() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        MMKVUtil.init(context);  // as the SDK's application does at its start
        final String[] id = new String[1];
        UniqueIDUtil.getUniqueId(context, new CSCallback<String>() {
            @Override
            public void onSuccess(int status, String data) {
                id[0] = data;
            }

            @Override
            public void onFailure() {
            }
        });
        for (int i = 0; i < 200 && id[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(StubServer.last("/api/get_unique_id.php"));
        // The platform numbers its ids; the device's own fallback would be a UUID.
        assertTrue(id[0], id[0].matches("lanvolor_\\d+"));
        assertEquals(id[0], SharedPreferenceUtil.getPreference(context, "CSUNIQUEID", ""));
    }
}
