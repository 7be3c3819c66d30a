/*
 * Sends the game script's numbered requests through Bridge and checks replies that need SDK init
 * (request 1000) or a logged-in player. login() walks the platform's dialogs by clicking views
 * found by resource name, then closes the notices that follow until reply 2 arrives. Pay tests go
 * on to send role data and a pay request; payPage then builds the pay activities by hand from
 * their intents, because Robolectric records started activities instead of launching them.
 * StubServer is started before each test, and recorded requests are checked through
 * StubServer.last.
 */
package com.cocos.game;

import static com.cs.csgamesdk.TestDialogs.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.cs.csgamesdk.ui.CSBindMobileNoticeDialog;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.CSBulletinDialog;
import com.cs.csgamesdk.widget.CertificationDialog;
import com.cs.csgamesdk.widget.ChooseLoginDialog;
import com.cs.csgamesdk.widget.LoginDialog;
import com.cs.csgamesdk.widget.PayActivity;
import com.cs.csgamesdk.widget.QuitDialog;
import com.cs.csgamesdk.widget.WeixinPayActivity;
import com.lib.csmaster.sdk.CSMasterSDK;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;

/** The script's requests that need the SDK initialised, and those that need a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class SdkHelperSessionTest {

    private Bridge bridge;
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void setUp() throws Exception {
        // The platform's crash handlers, which init installs, end the JVM on a late thread's exception.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Called before every test here.
        StubServer.start();
        bridge = Bridge.start();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /**
     * Init must come first: the other requests in this class depend on it. Success is reply code 0
     * with resultCode 0.
     */
    private void init() throws Exception {
        bridge.script.send(1000, "{\"DebugModel\":false}");
        assertEquals(0, bridge.await(0).getInt("resultCode"));
    }

    /**
     * Tries at most 200 rounds of settle(20), so at least about 4 s, until a dialog of this type
     * shows. It then fails, naming the class, if none appeared.
     */
    private <T extends Dialog> T awaitShown(Class<T> type) throws Exception {
        for (int i = 0; i < 200 && shown(type) == null; i++) {
            bridge.settle(20);
        }
        assertNotNull(type.getSimpleName(), shown(type));
        return shown(type);
    }

    /**
     * The id is looked up by name through ResourceUtil. The 50 ms settle lets the click's posted
     * work run before the next step.
     */
    private void click(Dialog dialog, String id) throws Exception {
        dialog.findViewById(ResourceUtil.getId(bridge.activity, id)).performClick();
        bridge.settle(50);
    }

    /** Logs in through the platform's login dialogs with the stand-in server's account. */
    private JSONObject login() throws Exception {
        init();
        // Request 1001 starts login, which opens the ChooseLoginDialog awaited next.
        bridge.script.send(1001, "");
        click(awaitShown(ChooseLoginDialog.class), "cs_choose_login_tv_login");
        LoginDialog dialog = awaitShown(LoginDialog.class);
        ((EditText) dialog.findViewById(ResourceUtil.getId(bridge.activity, "et_login_username"))).setText("test_account_1");
        ((EditText) dialog.findViewById(ResourceUtil.getId(bridge.activity, "et_login_password"))).setText("test_password_1");
        click(dialog, "btn_login_login");
        // The platform's notices after login; the game hears of the login when they close.
        for (int i = 0; i < 300 && !bridge.hasReply(2); i++) {
            bridge.settle(20);
            CSBulletinDialog bulletin = shown(CSBulletinDialog.class);
            if (bulletin != null) {
                // The bulletin has three possible close buttons; the first visible one is clicked
                // and the rest skipped.
                for (String close : new String[]{"iv_close", "iv_close2", "iv_close3"}) {
                    View v = bulletin.findViewById(ResourceUtil.getId(bridge.activity, close));
                    if (v.isShown()) {
                        v.performClick();
                        break;
                    }
                }
            }
            if (shown(CSBindMobileNoticeDialog.class) != null) {
                click(shown(CSBindMobileNoticeDialog.class), "cs_imageview_close");
            }
            if (shown(CertificationDialog.class) != null) {
                shown(CertificationDialog.class).dismiss();
            }
        }
        // Reply 2 carries the logged-in user as a JSON string in params.
        return new JSONObject(bridge.await(2).getString("params"));
    }

    @Test
    public void initRepliesAndReplaysCallsSentBeforeIt() throws Exception {
        // Sent before init. The reply 5 awaited after init shows the request was held back and
        // handled once init finished.
        bridge.script.send(1002, "");
        init();
        bridge.await(5);
    }

    @Test
    public void idsAfterInit() throws Exception {
        init();
        bridge.script.send(1006, "");
        // Reply 9 gives serverId "1000" and reply 10 gives channelId "10549" from the platform
        // configuration.
        assertEquals("1000", new JSONObject(bridge.await(9).getString("params")).getString("serverId"));
        bridge.script.send(1007, "");
        assertEquals("10549", new JSONObject(bridge.await(10).getString("params")).getString("channelId"));
    }

    @Test
    public void loginRepliesWithTheUserAndToken() throws Exception {
        JSONObject user = login();
        assertFalse(user.getString("user_id").isEmpty());
        assertFalse(user.getString("token").isEmpty());
    }

    @Test
    public void logoutReplies() throws Exception {
        login();
        bridge.script.send(1002, "");
        bridge.await(5);
    }

    @Test
    public void payCreatesTheOrderForTheRole() throws Exception {
        login();
        // Request 1010 sets the role creation time before request 1009 sends the role itself;
        // dataType 2 is the role data this pay flow needs.
        bridge.script.send(1010, "{\"id\":\"createRoleTime\",\"args\":\"1700000000\"}");
        bridge.script.send(1009, "{\"dataType\":2,\"serverId\":\"s1\",\"serverName\":\"One\",\"roleName\":\"Hero\",\"roleId\":\"r1\",\"roleLv\":3,\"roleVipLv\":0}");
        // Request 1005 is the pay request. Reply 8 returns the order, whose ssid starts with "GO"
        // and whose pbid echoes productId.
        bridge.script.send(1005, "{\"productId\":\"gem60\",\"money\":600,\"currencyType\":1,\"propName\":\"Gem\",\"propCount\":1,"
                + "\"propDes\":\"60 gems\",\"gameurl\":\"https://game.example/notify\",\"extension\":\"x\",\"vip\":0,\"rolelv\":3}");
        JSONObject order = new JSONObject(bridge.await(8).getString("params"));
        assertTrue(order.getString("ssid").startsWith("GO"));
        assertEquals("gem60", order.getString("pbid"));
        Map<String, String> sent = StubServer.last("/pay/create_order");
        assertEquals("r1", sent.get("roleId"));
        // The server receives money exactly as the script sent it, 600, with no conversion.
        assertEquals("600", sent.get("money"));
    }

    @Test
    public void backKeyAfterInitQuitsThroughThePlatformExit() throws Exception {
        init();
        // After init, the back key leads to the platform's QuitDialog instead of the activity's
        // own exit dialog.
        assertTrue(bridge.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        click(awaitShown(QuitDialog.class), "tv_quit");
        // Choosing quit finishes the activity.
        assertTrue(bridge.activity.isFinishing());
    }

    @Test
    public void exitRequestQuitsThroughThePlatformExit() throws Exception {
        init();
        bridge.script.send(1003, "");
        click(awaitShown(QuitDialog.class), "tv_quit");
        assertTrue(bridge.activity.isFinishing());
    }

    /** Logged in with a role in the game, pays, and opens the platform's pay page over its host. */
    private PayActivity payPage() throws Exception {
        login();
        bridge.script.send(1010, "{\"id\":\"createRoleTime\",\"args\":\"1700000000\"}");
        bridge.script.send(1009, "{\"dataType\":2,\"serverId\":\"s1\",\"serverName\":\"One\",\"roleName\":\"Hero\",\"roleId\":\"r1\",\"roleLv\":3,\"roleVipLv\":0}");
        // Cleared right before the pay request so it is not rejected as too close to an earlier
        // pay.
        CSMasterSDK.getInstance().startTime = 0;
        bridge.script.send(1005, "{\"productId\":\"gem60\",\"money\":600,\"currencyType\":1,\"propName\":\"Gem\",\"propCount\":1,"
                + "\"propDes\":\"60 gems\",\"gameurl\":\"https://game.example/notify\",\"extension\":\"x\",\"vip\":0,\"rolelv\":3}");
        bridge.await(8);
        Intent host = null;
        // Walks the started intents for up to 200 rounds and drops any that are not for
        // WeixinPayActivity.
        for (int i = 0; i < 200 && host == null; i++) {
            bridge.settle(20);
            Intent started = shadowOf(bridge.activity).getNextStartedActivity();
            if (started != null && WeixinPayActivity.class.getName().equals(started.getComponent().getClassName())) {
                host = started;
            }
        }
        assertNotNull("pay page host", host);
        // WeixinPayActivity is built from the recorded intent; the PayActivity intent it starts in
        // turn is built the same way.
        WeixinPayActivity weixin = Robolectric.buildActivity(WeixinPayActivity.class, host).setup().get();
        return Robolectric.buildActivity(PayActivity.class, shadowOf(weixin).getNextStartedActivity()).setup().get();
    }

    @Test
    public void payPaidOnThePlatformPageRepliesSuccess() throws Exception {
        PayActivity page = payPage();
        WebView web = (WebView) page.findViewById(ResourceUtil.getId(page, "jq_yibaopay_webview"));
        // what the page's script calls once the order is paid: payCallback.payFinish(paid, orderno)
        Object callback = shadowOf(web).getJavascriptInterface("payCallback");
        // setAccessible lets reflection call the method regardless of its declared access.
        Method payFinish = callback.getClass().getDeclaredMethod("payFinish", boolean.class, String.class);
        payFinish.setAccessible(true);
        payFinish.invoke(callback, true, "order-7");
        // The success reply only comes once the page is closed after payFinish.
        page.findViewById(ResourceUtil.getId(page, "txt_pay_close")).performClick();
        // Reply 6 reports the paid order with the same ssid form and pbid as the order reply.
        JSONObject reply = bridge.await(6);
        assertEquals(0, reply.getInt("resultCode"));
        JSONObject paid = new JSONObject(reply.getString("params"));
        assertTrue(paid.getString("ssid").startsWith("GO"));
        assertEquals("gem60", paid.getString("pbid"));
    }

    @Test
    public void payPageClosedUnpaidRepliesFailure() throws Exception {
        PayActivity page = payPage();
        page.findViewById(ResourceUtil.getId(page, "txt_pay_close")).performClick();
        JSONObject reply = bridge.await(7);
        // Closing without payment gives reply 7 with resultCode 30, and no success reply 6 is
        // queued.
        assertEquals(30, reply.getInt("resultCode"));
        assertFalse(bridge.hasReply(6));
    }

    @Test
    public void createdRoleReachesTheServer() throws Exception {
        login();
        bridge.script.send(1010, "{\"id\":\"createRoleTime\",\"args\":\"1700000000\"}");
        // dataType 1 is reported to the server with report_type "create".
        bridge.script.send(1009, "{\"dataType\":1,\"serverId\":\"s9\",\"serverName\":\"Amber Vale\",\"roleName\":\"Mage\",\"roleId\":\"r9#2\",\"roleLv\":1,\"roleVipLv\":0}");
        Map<String, String> sent = null;
        // Polls for up to 250 rounds until the latest ReportRole push is for server s9.
        for (int i = 0; i < 250 && (sent == null || !"s9".equals(sent.get("server_id"))); i++) {
            bridge.settle(20);
            sent = StubServer.last("/api.php?m=game&c=ReportRole&a=push");
        }
        assertEquals("create", sent.get("report_type"));
        // The '#' in the role id arrives as '_'.
        assertEquals("r9_2", sent.get("role_id"));
        assertEquals("Mage", sent.get("role_name"));
        assertEquals("Amber Vale", sent.get("server_name"));
        // The time sent earlier with request 1010 is the one reported as create_role_time.
        assertEquals("1700000000", sent.get("create_role_time"));
    }

    @Test
    public void lifecycleReachesThePlatformAfterInit() throws Exception {
        init();
        // Cleared so only the log lines from the lifecycle calls below are counted.
        ShadowLog.clear();
        // Stop leaves no line under this tag, so the expected string holds two pauses, one resume
        // and one destroy.
        bridge.controller.pause().resume().pause().stop().destroy();
        String seen = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cs_media_toutiao")) {
            // Each message is trimmed before joining, so padding around the markers does not
            // affect the comparison.
            seen += item.msg.trim();
        }
        assertEquals("===onPause======onResume======onPause======onDestroy===", seen);
    }
}
