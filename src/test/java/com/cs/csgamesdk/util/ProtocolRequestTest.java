/*
 * Calls ProtocolRequest.getPrivacy from a bare activity with StubServer running and waits for its
 * callback, then checks the privacy URL it reports against the one saved in preferences.
 */
package com.cs.csgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cs.csgamesdk.entity.PrivacyBean;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProtocolRequestTest {

    /** The splash's agreement request hands back the privacy page as the privacy URL (not the account-cancellation page). */
    @Test
    public void privacyUrlIsThePrivacyPage() throws Exception {
        StubServer.start();
        PrivacyBean.getInstance().setData(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the lambda store the URL; only the third callback argument is
        // kept.
        final String[] privacy = new String[1];
        ProtocolRequest.getPrivacy(activity, (isOpen, user, url) -> privacy[0] = url);
        // Up to 300 waits of 50 ms, about 15 s, with the main looper idled on each pass so the
        // callback can run.
        for (int i = 0; i < 300 && privacy[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SharedPreferenceUtil.getPreference(activity, "privacy_agreement_url", ""), privacy[0]);
        assertTrue(privacy[0].endsWith("ysxy.html"));
    }
}
