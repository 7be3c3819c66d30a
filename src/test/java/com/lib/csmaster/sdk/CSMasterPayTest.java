/*
 * Drives a pay request through the SuperMasterSDK entry point, with the test server running, and
 * follows it into the platform's pay pages. setUp initialises the SDK on a fresh activity and
 * zeroes the pay start time. Each test calls pay, whose callbacks record the success bundle or the
 * failure in fields. openPage builds the two pay activities from the intents Robolectric captured.
 * The tests cover closing unpaid, a paid report through the page's script bridge, and a second pay
 * inside the throttle window. The default crash handler is saved before each test and restored
 * after it.
 */
package com.lib.csmaster.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.belmenia.xmaster.callback.SuperMasterCallBack;
import com.belmenia.xmaster.callback.SuperMasterInitCallBack;
import com.belmenia.xmaster.entity.SuperMasterConfig;
import com.belmenia.xmaster.entity.SuperMasterErrorInfo;
import com.belmenia.xmaster.entity.pay.SuperMasterCpPayInfo;
import com.belmenia.xmaster.entity.user.SuperMasterCpUserInfo;
import com.belvoro.xmaster.sdk.SuperMasterSDK;
import com.cs.csgamesdk.application.CSApplication;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.PayActivity;
import com.cs.csgamesdk.widget.WeixinPayActivity;

import java.lang.reflect.Method;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** A game's pay request through CSMasterSDK.doPayBySDK to the platform's pay page and back. */
@RunWith(RobolectricTestRunner.class)
public class CSMasterPayTest {

    /**
     * getInstance hands every test the same SDK object, and setUp initialises it again before each
     * test.
     */
    private final SuperMasterSDK sdk = SuperMasterSDK.getInstance();
    private Activity activity;
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Filled by the success callback; null means the game got no success.
     */
    private Bundle paid;
    /**
     * Filled by the failure callback; null means no failure was reported.
     */
    private SuperMasterErrorInfo failed;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per class, and the server keeps running across all its tests.
        StubServer.start();
    }

    @Before
    public void setUp() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperMasterConfig config = new SuperMasterConfig();
        config.setOpenAccredit(false);
        sdk.initApplication(RuntimeEnvironment.getApplication(), config);
        // Zeroing startTime keeps each test's first pay from being dropped as a repeat of a pay
        // made by an earlier test.
        CSMasterSDK.getInstance().startTime = 0;
        sdk.initGameActivity(activity, new SuperMasterInitCallBack() {
            @Override
            public void onInitSucces(int code, String msg) {
            }

            @Override
            public void onInitFail(int code, String msg) {
            }
        });
        // Runs init's queued main-thread work before a test pays.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /** The page closed unpaid: the game gets the pay failure. */
    @Test
    public void unpaidPageGivesTheGameAFailure() {
        pay();
        PayActivity page = openPage();
        page.findViewById(ResourceUtil.getId(page, "txt_pay_close")).performClick();
        // Closing the page without a paid report gives the game failure code -100201.
        assertEquals(-100201, failed.getErrorCode());
        assertNull(paid);
    }

    /** The page reports the order paid: the game gets the order id. */
    @Test
    public void paidPageGivesTheGameTheOrderId() throws Exception {
        pay();
        PayActivity page = openPage();
        WebView web = (WebView) page.findViewById(ResourceUtil.getId(page, "jq_yibaopay_webview"));
        // what the page's script calls: payCallback.payFinish(paid, orderno)
        Object bridge = shadowOf(web).getJavascriptInterface("payCallback");
        Method payFinish = bridge.getClass().getDeclaredMethod("payFinish", boolean.class, String.class);
        // getDeclaredMethod can return a non-public method, so access is opened before the
        // reflective call.
        payFinish.setAccessible(true);
        // Reports order order-7 as paid; closing the page then hands it to the game under
        // key_order_id.
        payFinish.invoke(bridge, true, "order-7");
        page.findViewById(ResourceUtil.getId(page, "txt_pay_close")).performClick();
        assertEquals("order-7", paid.getString("key_order_id"));
    }

    /** A second pay inside the throttle window opens no second page and answers nothing. */
    @Test
    public void payRepeatedInsideTheThrottleWindowIsDropped() {
        pay();
        Intent first = shadowOf(activity).getNextStartedActivity();
        // The first pay opens WeixinPayActivity, which in turn opens PayActivity.
        assertEquals(WeixinPayActivity.class.getName(), first.getComponent().getClassName());
        pay();
        // The second pay inside the window starts no activity and calls neither callback.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(failed);
        assertNull(paid);
    }

    private void pay() {
        SuperMasterCpPayInfo pay = new SuperMasterCpPayInfo();
        pay.cpUserInfo = new SuperMasterCpUserInfo.Builder().setUserName("u1").setRoleId("r1").setRoleName("hero")
                .setZoneId("z1").setZoneName("zone 1").setGameLevel("10").setVipLevel("1").setBalance("0").build();
        pay.setAmount("6");
        pay.setProductName("60 gems");
        pay.setProductId("p60");
        pay.setExtraData("cp-extra");
        sdk.doPayBySDK(activity, pay, new SuperMasterCallBack<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                paid = result;
            }

            @Override
            public void onFailed(SuperMasterErrorInfo erroInfo) {
                failed = erroInfo;
            }
        });
    }

    private PayActivity openPage() {
        // The activity's first captured intent builds WeixinPayActivity, whose own captured intent
        // then builds the PayActivity page; each intent can be taken only once.
        Intent host = shadowOf(activity).getNextStartedActivity();
        WeixinPayActivity weixin = Robolectric.buildActivity(WeixinPayActivity.class, host).setup().get();
        return Robolectric.buildActivity(PayActivity.class, shadowOf(weixin).getNextStartedActivity()).setup().get();
    }
}
