/*
 * Initialises CSMasterSDK against the test server and asks it to create a pay order for a native
 * game. It then checks both the answer and what the SDK sent. The callback writes into a one-slot
 * array, and the test pumps the main looper until either result lands or 20 seconds pass. The
 * order id must start with SO, the amount must match, and the server must have received game id
 * 1000 and the game's extra data.
 */
package com.lib.csmaster.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterInitCallBack;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterCpUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CSMasterSDKTest {

    /** A native game's pay order: the server creates it for the player and the game gets its order id and amount. */
    @Test
    public void payOrderIsCreatedOnServer() throws Exception {
        StubServer.start();
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        CSMasterConfig config = new CSMasterConfig();
        config.setOpenAccredit(false);
        CSMasterSDK sdk = CSMasterSDK.getInstance();
        sdk.initApplication(RuntimeEnvironment.getApplication(), config);
        // The channel's crash handler ends the process on an uncaught exception.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.initGameActivity(activity, new CSMasterInitCallBack() {
            @Override
            public void onInitSucces(int code, String msg) {
            }

            @Override
            public void onInitFail(int code, String msg) {
            }
        });
        CSMasterCpPayInfo pay = new CSMasterCpPayInfo();
        pay.setCpUserInfo(new CSMasterCpUserInfo.Builder().setUserName("test_account_1").setRoleId("r1")
                .setRoleName("hero").setZoneId("z1").setZoneName("zone 1").build());
        pay.setAmount("6");
        pay.setZoneId("z1");
        pay.setZoneName("zone 1");
        pay.setExtraData("cp-extra");
        // Holds whichever callback fires; a failure object makes the later cast throw
        // ClassCastException, which fails the test.
        final Object[] got = new Object[1];
        sdk.onGotOrderInfo(activity, sdk.getChannelName(), pay, new HashMap<String, Object>(),
                new CSMasterCallBack<CSMasterGotPayInfo>() {
                    @Override
                    public void onSuccess(CSMasterGotPayInfo result) {
                        got[0] = result;
                    }

                    @Override
                    public void onFailed(CSMasterErrorInfo erroInfo) {
                        got[0] = erroInfo;
                    }
                });
        // Idles the main looper each round, with 10 ms sleeps between rounds, because the answer
        // is delivered through it.
        for (long end = System.currentTimeMillis() + 20000; got[0] == null; Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                fail("no order answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        CSMasterGotPayInfo order = (CSMasterGotPayInfo) got[0];
        // The order id doubles as the assertion message, so a failure shows the id that came back.
        assertTrue(order.getOrderId(), order.getOrderId().startsWith("SO"));
        assertEquals("6", order.getAmount());
        Map<String, String> sent = StubServer.last("/api/combine_sdk/pay.php");
        // This test never sets game_id, so the value comes from the SDK's own setup.
        assertEquals("1000", sent.get("game_id"));
        assertEquals("cp-extra", sent.get("extra_info"));
    }
}
