package com.cs.csgamesdk.util;

import static com.cs.csgamesdk.TestDialogs.field;
import static com.cs.csgamesdk.TestDialogs.post;
import static com.cs.csgamesdk.TestDialogs.register;
import static com.cs.csgamesdk.TestDialogs.sent;
import static com.cs.csgamesdk.TestDialogs.shown;
import static com.cs.csgamesdk.TestDialogs.view;
import static com.cs.csgamesdk.TestDialogs.waitFor;
import static com.cs.csgamesdk.TestDialogs.waitPastPopups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.js.CSFloatWebviewJSImpl;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.ui.CSBindMobileNoticeDialog;
import com.cs.csgamesdk.ui.CertificationNotAgeDialog;
import com.cs.csgamesdk.widget.CSBulletinDialog;
import com.cs.csgamesdk.widget.CSCouponDialog;
import com.cs.csgamesdk.widget.CSInviteCodeDialog;
import com.cs.csgamesdk.widget.CSTipDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.NotificationWindowManager;
import com.cs.csgamesdk.widget.WelfareActivityDialog;
import com.cs.csgamesdk.widget.CSShowTipsDialog;
import com.cs.csgamesdk.widget.CertificationDialog;
import com.cs.csgamesdk.widget.ChooseLoginDialog;
import com.cs.csgamesdk.widget.QuitDialog;

import java.time.Duration;
import java.util.UUID;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import server.StubServer;

/** What follows a login (LoginTools' popup chain, the heartbeat, the order report polling) and the quit dialog, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {

    private Activity activity;

    static class Result<T> implements CSCallback<T> {
        T data;
        boolean failed;

        @Override
        public void onSuccess(int status, T data) {
            this.data = data;
        }

        @Override
        public void onFailure() {
            failed = true;
        }
    }

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameParams gameParams = new GameParams();
        gameParams.setGameId("1000");
        gameParams.setGame("demo");
        gameParams.setReferer("");
        LanvoLorSDK.defaultSDK().init(activity, gameParams);
    }

    /** Chain after login (position 2): picture bulletin, bind-phone notice, real-name prompt; the game hears of the login only when the prompt closes. */
    @Test
    public void chainEndsInTheLoginCallback() throws Exception {
        LoginResponse login = newAccount();
        Result<LoginResponse> result = new Result<>();
        LoginTools.getInstance().setCallback(result);
        LoginTools.getInstance().showLaunchNotice(login.getUsername(), "0", "", login, 2);

        waitFor("bulletin", () -> shown(CSBulletinDialog.class) != null);
        ImageView picture = (ImageView) view(shown(CSBulletinDialog.class), "iv_launch");
        waitFor("bulletin picture", () -> picture.getDrawable() != null);
        assertTrue(picture.isShown());
        close(shown(CSBulletinDialog.class));
        waitFor("bind-phone notice", () -> shown(CSBindMobileNoticeDialog.class) != null);
        view(shown(CSBindMobileNoticeDialog.class), "cs_imageview_close").performClick();
        waitFor("real-name prompt", () -> shown(CertificationDialog.class) != null);
        assertNull(result.data);
        shown(CertificationDialog.class).dismiss();
        waitFor("login callback", () -> result.data != null);
        assertEquals(login.getUsername(), result.data.getUsername());
        // the heartbeat started with the login
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("heartbeat", () -> sent("/user/healthz", "username", login.getUsername()));
        CSHeartBeat.removeCallbacks();
    }

    /** Opening the login shows the launch bulletin (position 1) over the login dialog; closing it hands nothing on. */
    @Test
    public void launchBulletinBeforeLogin() throws Exception {
        Result<LoginResponse> result = new Result<>();
        LanvoLorSDK.defaultSDK().login(activity, result);
        waitFor("bulletin", () -> shown(CSBulletinDialog.class) != null);
        assertEquals("1", StubServer.last("/v2/sdk/notice").get("position"));
        CSBulletinDialog bulletin = shown(CSBulletinDialog.class);
        assertTrue(view(bulletin, "tv_content").isShown());
        assertEquals("欢迎来到游戏 (1)", ((TextView) view(bulletin, "tv_content")).getText().toString());
        close(bulletin);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bulletin.isShowing());
        assertNotNull(shown(ChooseLoginDialog.class));
        assertNull(result.data);
        assertEquals(1, SharedPreferenceUtil.getPreference(activity, "launchNotice_show_num", 0));
    }

    /** A heartbeat whose token the server no longer knows (45555) stops polling and asks the player to sign in again. */
    @Test
    public void heartbeatWithUnknownTokenForcesSwitchAccount() throws Exception {
        final boolean[] loggedOut = new boolean[1];
        LanvoLorSDK.defaultSDK().setOnLogoutListener(() -> loggedOut[0] = true);
        CSHeartBeat.startHeartBeat(activity, "nobody", "expired-token");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("re-login tip", () -> shown(CSShowTipsDialog.class) != null);
        view(shown(CSShowTipsDialog.class), "cs_tips_ok").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loggedOut[0]);
    }

    /** Quit dialog: cancel tells the game no, quit tells it yes. */
    @Test
    public void quitDialogQuitAndCancel() {
        Result<String> cancel = new Result<>();
        LanvoLorSDK.defaultSDK().quit(activity, cancel);
        QuitDialog dialog = shown(QuitDialog.class);
        view(dialog, "tv_cancel").performClick();
        assertTrue(cancel.failed);
        assertFalse(dialog.isShowing());

        Result<String> quit = new Result<>();
        LanvoLorSDK.defaultSDK().quit(activity, quit);
        view(shown(QuitDialog.class), "tv_quit").performClick();
        assertEquals("", quit.data);
        assertFalse(quit.failed);
    }

    /** Quit dialog: the picture and link come from the settings read at init; a tap on the picture opens the link's page. */
    @Test
    public void quitPictureOpensItsLink() throws Exception {
        PrivacyBean.getInstance().setData(null);
        final boolean[] settings = new boolean[1];
        ProtocolRequest.getPrivacy(activity, (isOpen, user, privacy) -> settings[0] = true);
        waitFor("init settings", () -> settings[0]);
        LanvoLorSDK.defaultSDK().quit(activity, new Result<>());
        QuitDialog dialog = shown(QuitDialog.class);
        waitFor("picture", () -> ((ImageView) view(dialog, "iv_quit")).getDrawable() != null);
        view(dialog, "iv_quit").performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/quit.html"));
    }

    /** Real-name prompt as the chain opens it: an adult's check closes it and keeps the age. */
    @Test
    public void realNamePromptAdult() throws Exception {
        newAccount();
        CertificationDialog dialog = realNamePrompt();
        fill(dialog, "110101199001011234");
        waitFor("prompt closed, age kept", () -> !dialog.isShowing()
                && (int) SharedPreferenceUtil.getPreference(activity, "cs_user_age", 0) >= 18);
    }

    /** Real-name prompt: a minor is shown the anti-addiction notice first. */
    @Test
    public void realNamePromptMinor() throws Exception {
        newAccount();
        CertificationDialog dialog = realNamePrompt();
        fill(dialog, "110101201501011234");
        waitFor("anti-addiction notice", () -> shown(CertificationNotAgeDialog.class) != null);
        assertEquals("110101201501011234", StubServer.last("/nppa/check").get("id_card"));
    }

    /** Without the popup rules (the request fails) the chain goes on, and the game hears of the login. */
    @Test
    public void chainGoesOnWithoutPopupRules() throws Exception {
        LoginResponse login = newAccount();
        Result<LoginResponse> result = new Result<>();
        LoginTools.getInstance().setCallback(result);
        StubServer.outage("/v2/sdk/dialogPopRule", true);
        try {
            LoginTools.getInstance().showLaunchNotice(login.getUsername(), "0", "", login, 2);
            waitPastPopups("login callback", () -> result.data != null);
        } finally {
            StubServer.outage("/v2/sdk/dialogPopRule", false);
        }
        assertEquals(login.getUsername(), result.data.getUsername());
    }

    /** Coupon popup (the chain's last step, after the login callback): receiving it draws the coupon on the server and closes the popup. */
    @Test
    public void couponDraw() throws Exception {
        LoginResponse login = newAccount();
        LanvoLorSDK.userId = login.getUser_id();
        SharedPreferenceUtil.savePreference(activity, "launchNotice_show_num" + login.getUsername(), 1);
        SharedPreferenceUtil.savePreference(activity, "is_show_bind_mobile_notice", false);
        LoginTools.getInstance().setCallback(new Result<>());
        LoginTools.getInstance().showLaunchNotice(login.getUsername(), "0", "", login, 2);
        waitPastPopups("coupon popup", () -> shown(CSCouponDialog.class) != null);
        CSCouponDialog dialog = shown(CSCouponDialog.class);
        assertEquals("5", ((TextView) view(dialog, "coupon_amount_tv")).getText().toString());
        view(dialog, "btn_commit").performClick();
        waitFor("coupon drawn", () -> !dialog.isShowing());
        assertEquals("1", StubServer.last("/v1/dudection/drawdown").get("deduction_id"));
        CSHeartBeat.removeCallbacks();
        assertEquals(1, SharedPreferenceUtil.getPreference(activity, "cs_show_fv_side_coupon_msg_" + login.getUser_id(), 0));
    }

    /** Activity tip: after login the game's pushed activity (pushType "2") shows "活动上新" on the float ball. */
    @Test
    public void activityTipShowsOnTheBall() throws Exception {
        LoginResponse login = newAccount();
        LanvoLorSDK.userId = login.getUser_id();
        LanvoLorSDK.isLogined = true;
        FloatMenuManager.getInstance().showFloatMenu(activity);
        waitFor("float ball", () -> field(FloatMenuManager.getInstance(), "mfloatBallView") != null);
        Object ball = field(FloatMenuManager.getInstance(), "mfloatBallView");
        assertEquals(View.GONE, ((View) field(ball, "ll_csfloat_hint")).getVisibility());
        LoginTools.getInstance().setCallback(new Result<>());
        LoginTools.loginSuccessCallBackUser(login);
        waitFor("activity tip", () -> ((View) field(ball, "ll_csfloat_hint")).getVisibility() == View.VISIBLE);
        assertEquals("活动上新", ((TextView) field(ball, "tv_content")).getText().toString());
        assertEquals("1000", StubServer.last("/v2/sdk/activity").get("game_id"));
        CSHeartBeat.removeCallbacks();
        FloatMenuManager.getInstance().hideFloatMenu();
    }

    /** Message toast of the chain: it closes by itself after five seconds and hands the chain on. */
    @Test
    public void messageToastClosesAndHandsOn() {
        final boolean[] closed = new boolean[1];
        new NotificationWindowManager(activity).show("欢迎登录", "", "1", () -> closed[0] = true);
        assertFalse(closed[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(closed[0]);
    }

    /** Anti-addiction tip: a minor's play-time check outside the allowed hours shows it; its left button logs out. */
    @Test
    public void antiAddictionTipForAMinor() throws Exception {
        newAccount();
        realNamePrompt();
        fill(shown(CertificationDialog.class), "110101201501011234");
        waitFor("minor registered", () -> shown(CertificationNotAgeDialog.class) != null);
        final boolean[] loggedOut = new boolean[1];
        LanvoLorSDK.defaultSDK().setOnLogoutListener(() -> loggedOut[0] = true);
        LanvoLorSDK.isLogined = true;
        LanvoLorSDK.defaultSDK().checkLogin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor("anti-addiction tip", () -> shown(CSTipDialog.class) != null);
        view(shown(CSTipDialog.class), "left").performClick();
        assertTrue(loggedOut[0]);
        assertFalse(LanvoLorSDK.isLogined);
    }

    /** Invite code: the code is bound on the server and the dialog closes. */
    @Test
    public void inviteCodeIsBound() throws Exception {
        CSInviteCodeDialog dialog = new CSInviteCodeDialog(activity);
        dialog.show();
        ((EditText) view(dialog, "et_change_pass_oldpass")).setText("ABC123");
        view(dialog, "btn_change_pass_submit").performClick();
        waitFor("code bound", () -> !dialog.isShowing());
        assertEquals("ABC123", StubServer.last("/api.php?m=redBag&c=user&a=bindCode").get("code"));
    }

    /** Welfare page: the page's address loads with the float-page bridge, whose welfare links open in a new one; the close text closes it. */
    @Test
    public void welfarePage() {
        WelfareActivityDialog dialog = new WelfareActivityDialog(activity, true, "https://www.gamesite.example/welfare.html");
        dialog.show();
        WebView web = (WebView) view(dialog, "web_agreement");
        assertEquals("https://www.gamesite.example/welfare.html", shadowOf(web).getLastLoadedUrl());
        CSFloatWebviewJSImpl bridge = (CSFloatWebviewJSImpl) shadowOf(web).getJavascriptInterface("CSFloatWebviewJSImpl");
        // A welfare link from the page: the token goes with one to the page's host only.
        bridge.passEvent("{\"event\":42,\"data\":{\"url\":\"https://www.gamesite.example/gift.html\"}}");
        assertTrue(shadowOf((WebView) view(shown(WelfareActivityDialog.class), "web_agreement")).getLastLoadedUrl().contains("access_token="));
        bridge.passEvent("{\"event\":42,\"data\":{\"url\":\"https://partner.example/gift.html\"}}");
        assertEquals("https://partner.example/gift.html", shadowOf((WebView) view(shown(WelfareActivityDialog.class), "web_agreement")).getLastLoadedUrl());
        view(dialog, "txt_agreement_close").performClick();
        assertFalse(dialog.isShowing());
    }

    /** Order report polling (started at SDK init): a paid order of the player is reported once and confirmed to the server; the stored referer goes whole. */
    @Test
    public void orderReportPollingConfirmsPaidOrder() throws Exception {
        newAccount();
        String reply = post(activity, "/pay/combine/order", "access_token", SharedPreferenceUtil.getPreference(activity, "jwt_token", ""),
                "money", "6", "productName", "60 gems");
        String orderId = JSON.parseObject(reply).getString("order_id");
        StubServer.markPaid(orderId);
        SharedPreferenceUtil.savePreference(activity, "referer", "spring sale & more");

        ToutiaoSDKUtil.initToutiao(activity);
        OrderReportUtil.getInstance().start(activity, "1000", "1", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("report confirmed", () -> sent("/api/ad_order/v1/confirm_sdk_report", "order_id", orderId));
        assertTrue(SdkReportOrderUtil.checkOrderId(activity, orderId));
        assertTrue(sent("/api/ad_order/v1/get_report_order", "referer", "spring sale & more"));
        OrderReportUtil.getInstance().onDestroy();
    }

    // ---- helpers ----

    private CertificationDialog realNamePrompt() {
        CertificationDialog dialog = new CertificationDialog(activity, 1.0F);
        dialog.setParams(false, 0);
        dialog.show();
        return dialog;
    }

    private static void fill(CertificationDialog dialog, String idCard) {
        ((EditText) view(dialog, "et_name")).setText("张三");
        ((EditText) view(dialog, "et_idcard")).setText(idCard);
        view(dialog, "bt_submit").performClick();
    }

    /** A new account on the stand-in server, and its login reply (what the login dialog hands the chain). */
    private LoginResponse newAccount() throws Exception {
        String name = "a" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        String reply = register(activity, name, "secret123");
        LoginResponse login = JSON.parseObject(reply).getObject("data", LoginResponse.class);
        assertNotNull(reply, login);
        login.setUsername(name);
        LanvoLorSDK.userName = name;
        SharedPreferenceUtil.savePreference(activity, "jwt_token", login.getJwt_token());
        return login;
    }

    private static void close(CSBulletinDialog bulletin) {
        for (String id : new String[]{"iv_close", "iv_close2", "iv_close3"}) {
            View v = view(bulletin, id);
            if (v.getVisibility() == View.VISIBLE && v.isShown()) {
                v.performClick();
                return;
            }
        }
        view(bulletin, "iv_close").performClick();
    }

}
