/*
 * Drives a payment from a game activity. setUp initialises LanvoLorSDK with game "1000" and calls
 * doPay with a total fee of "6", which starts the host activity; openPage builds that host and
 * then the PayActivity it starts. One test closes the page unpaid and expects onFailure. The other
 * reports the order paid through the page's JavaScript bridge before closing, and expects the
 * order id in onSuccess.
 */
package com.cs.csgamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cs.csgamesdk.application.CSApplication;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.LanvoLorPayInfo;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The platform's web pay page, opened by LanvoLorSDK.doPay over its host WeixinPayActivity. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    private Activity game;
    /**
     * Set only by onSuccess; it stays null when the payment is not reported paid.
     */
    private String paidOrder;
    private boolean failed;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameParams gameParams = new GameParams();
        gameParams.setGameId("1000");
        gameParams.setGame("demo");
        gameParams.setReferer("");
        LanvoLorSDK.defaultSDK().init(game, gameParams);
        LanvoLorPayInfo info = new LanvoLorPayInfo();
        info.setBody("60 gems");
        info.setTotal_fee("6");
        info.setUserName("player1");
        info.setServer("s1");
        info.setGame("demo");
        info.setExtra_info("cp-order-1");
        info.setGameID("1000");
        // doPay does not open PayActivity itself; it starts the host, which openPage picks up from
        // the game activity.
        LanvoLorSDK.defaultSDK().doPay(game, info, new CSCallback<String>() {
            @Override
            public void onSuccess(int status, String data) {
                paidOrder = data;
            }

            @Override
            public void onFailure() {
                failed = true;
            }
        });
    }

    /** Closing the page unpaid tells the game the payment failed, and closes the host. */
    @Test
    public void unpaidCloseIsAFailure() {
        PayActivity page = openPage();
        WebView web = (WebView) page.findViewById(ResourceUtil.getId(page, "jq_yibaopay_webview"));
        // The WebView has loaded the platform's pay.php page, with a query string after it.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://s.gamesite.example/pay.php?"));
        page.findViewById(ResourceUtil.getId(page, "txt_pay_close")).performClick();
        assertTrue(failed);
        assertNull(paidOrder);
        assertTrue(page.isFinishing());
        // The static payActivity points at the host built in openPage, which closes along with the
        // page.
        assertTrue(WeixinPayActivity.payActivity.isFinishing());
    }

    /** When the page's script reports the order paid, closing hands the order id to the game. */
    @Test
    public void paidOrderReachesTheGame() {
        PayActivity page = openPage();
        WebView web = (WebView) page.findViewById(ResourceUtil.getId(page, "jq_yibaopay_webview"));
        // The bridge is fetched from the WebView under the name "payCallback" and called directly,
        // as the page's script would call it.
        PayActivity.JSCallback bridge = (PayActivity.JSCallback) shadowOf(web).getJavascriptInterface("payCallback");
        bridge.payFinish(true, "order-42");
        page.findViewById(ResourceUtil.getId(page, "txt_pay_close")).performClick();
        assertEquals("order-42", paidOrder);
    }

    private PayActivity openPage() {
        // getNextStartedActivity removes the intent it returns, so openPage can run only once per
        // test.
        Intent host = shadowOf(game).getNextStartedActivity();
        assertEquals(WeixinPayActivity.class.getName(), host.getComponent().getClassName());
        WeixinPayActivity weixin = Robolectric.buildActivity(WeixinPayActivity.class, host).setup().get();
        Intent pay = shadowOf(weixin).getNextStartedActivity();
        // The host passes the total fee of "6" on to the page's intent.
        assertEquals("6", pay.getStringExtra("total_fee"));
        return Robolectric.buildActivity(PayActivity.class, pay).setup().get();
    }
}
