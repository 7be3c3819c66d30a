/*
 * Checks role names through JSMasterSensitiveSDK.onSensitive against a local stub server under
 * Robolectric. startServer brings the server up once before any test runs. The check helper turns
 * the callback's answer into a return value, and each test asserts on the SensitiveInfo it gets or
 * on the failure text.
 */
package com.midevio.sensitive.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.midevio.sensitive.callback.JSSensitiveCallBack;
import com.midevio.sensitive.entity.JSMasterSensitiveUserInfo;
import com.midevio.sensitive.entity.SensitiveInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JSMasterSensitiveSDKTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Returns the SensitiveInfo from onSuccess, "failed:" plus the message from onFailed, or null
     * if neither arrives in time; tests cast the result, so an unexpected failure string throws
     * ClassCastException.
     */
    private static Object check(String roleName) throws InterruptedException {
        final Object[] result = new Object[1];
        new JSMasterSensitiveSDK().onSensitive(new JSMasterSensitiveUserInfo(roleName, "android", "t"),
                new JSSensitiveCallBack<SensitiveInfo>() {
                    @Override
                    public void onSuccess(SensitiveInfo info) {
                        result[0] = info;
                    }

                    @Override
                    public void onFailed(String msg) {
                        result[0] = "failed:" + msg;
                    }
                });
        // Polls at most 600 times with a 50 ms sleep, about 30 seconds, idling the main looper
        // each pass so callbacks posted to the main thread get run.
        for (int i = 0; i < 600 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void cleanNameComesBackUnchanged() throws Exception {
        SensitiveInfo info = (SensitiveInfo) check("勇者小明");
        assertFalse(info.isSensitive());
        assertEquals("勇者小明", info.getnRoleName());
    }

    @Test
    public void listedWordIsReportedAndMasked() throws Exception {
        SensitiveInfo info = (SensitiveInfo) check("xxadminyy");
        assertTrue(info.isSensitive());
        assertEquals("xx*****yy", info.getnRoleName());
    }

    @Test
    public void noAnswerAfterThreeTriesReportsFailure() throws Exception {
        // With the replace endpoint down, onFailed is expected with an empty message; the finally
        // brings the endpoint back so later tests see a working server.
        StubServer.outage("/sensitiveword/v1/replace", true);
        try {
            assertEquals("failed:", check("勇者小明"));
        } finally {
            StubServer.outage("/sensitiveword/v1/replace", false);
        }
    }
}
