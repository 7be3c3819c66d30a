package com.cs.csgamesdk.http.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cs.csgamesdk.application.CSApplication;
import com.cs.csgamesdk.util.ProtocolRequest;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CSApplication.class)
public class LanvoLorSDKMasterNoChangeDomainAsyTaskTest {

    /**
     * The protocol settings request goes as JSON to the api-v2 host; its answer is read into the
     * kefu config, whose protocol addresses and pop-up switch reach the caller and are stored.
     */
    @Test
    public void protocolConfigIsPostedAndItsAnswerRead() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] answer = new Object[2];
        ProtocolRequest.getPrivacy(activity, new ProtocolRequest.IPrivacyCallback() {
            @Override
            public void protocol(boolean isOpen, String user, String privacy) {
                answer[0] = isOpen;
                answer[1] = user;
            }
        });
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Map<String, String> sent = StubServer.last("/kefu/getConfig");
        assertEquals("SdkInitDataConfig", sent.get("api_code"));
        assertEquals(activity.getPackageName(), sent.get("package_name"));
        assertTrue((Boolean) answer[0]);
        assertEquals("https://www.agreement-site.example/yhxy.html", answer[1]);
        assertEquals("https://www.agreement-site.example/ysxy.html",
                SharedPreferenceUtil.getPreference(activity, "privacy_agreement_url", ""));
        assertEquals(true, SharedPreferenceUtil.getPreference(activity, "control_capr", false));
    }
}
