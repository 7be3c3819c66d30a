package com.cs.csgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cs.csgamesdk.application.CSApplication;
import com.cs.csgamesdk.entity.PrivacyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CSApplication.class)
public class ProtocolRequestTest {

    /** The splash's privacy request reaches the platform over HTTPS through the hosts setting; its answer reaches the caller. */
    @Test
    public void privacySettingsComeFromPlatform() throws Exception {
        StubServer.start();
        PrivacyBean.getInstance().setData(null);  // nothing cached by an earlier failed request
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] answer = new Object[3];
        ProtocolRequest.getPrivacy(activity, new ProtocolRequest.IPrivacyCallback() {
            @Override
            public void protocol(boolean isOpen, String user, String privacy) {
                answer[0] = isOpen;
                answer[1] = user;
                answer[2] = privacy;
            }
        });
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, answer[0]);
        assertEquals("https://www.gamesite.example/yhxy.html", answer[1]);
        assertEquals("https://www.gamesite.example/ysxy.html", answer[2]);  // the privacy page, not the cancellation page
        assertEquals("SdkInitDataConfig", StubServer.last("/kefu/getConfig").get("api_code"));
    }
}
