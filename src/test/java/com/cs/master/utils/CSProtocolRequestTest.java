/*
 * Sets the static application and activity, asks CSProtocolRequest.getPrivacy for the agreement
 * settings with StubServer running, and waits until the callback has given the open flag and the
 * child-protection URL.
 */
package com.cs.master.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.cs.master.api.CSMasterBaseSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CSProtocolRequestTest {

    /** The channel layer's agreement request reaches the platform over HTTPS through the hosts setting; its answer is kept. */
    @Test
    public void agreementSettingsComeFromPlatform() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // as the SDK's initApplication and initGameActivity set them before the agreement request
        CSMasterBaseSDK.application = context;
        CSMasterBaseSDK.mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Slot 0 holds the open flag and slot 1 the child URL; the callback fills slot 1 first, so
        // once the loop sees slot 0 set, both are there.
        final Object[] answer = new Object[2];
        CSProtocolRequest.getPrivacy(context, new CSProtocolRequest.IPrivacyCallback() {
            @Override
            public void protocol(boolean isOpen, String url, String privateUrl, String childUrl) {
                answer[1] = childUrl;
                answer[0] = isOpen;
            }
        });
        // At most 200 waits of 50 ms, about 10 s.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The test checks for true here, not just for any answer, since the loop exits on either
        // value.
        assertEquals(true, answer[0]);
        assertEquals("https://www.agreement-site.example/etbhzc.html", answer[1]);
        assertEquals(answer[1], SharedPreferenceUtil.getPreference(context, "cs_child_protect_url", ""));
        assertEquals("SdkInitDataConfig", StubServer.last("/api/sdk/v1/kefu_info.php").get("kefu_type"));
    }
}
