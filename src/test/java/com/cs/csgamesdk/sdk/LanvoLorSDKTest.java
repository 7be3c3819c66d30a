/*
 * Drives the SDK's login paths in Robolectric against StubServer: account and password, the
 * saved-account list, registration, the QQ web page, phone with SMS code, password recovery by SMS
 * or by security question, carrier one-key login, logout, and the activation and role reports.
 * setUp builds a fresh activity, clears LanvoLorSDK's static login fields and runs init, and a
 * test can call it again to play a restart while saved preferences remain. Tests open dialogs
 * through LanvoLorSDK.login, fill fields by resource name through TestDialogs, and wait on a
 * Result callback until its data is set. Account names and phone numbers are random, so tests do
 * not collide with accounts that earlier tests left on the server.
 */
package com.cs.csgamesdk.sdk;

import static com.cs.csgamesdk.TestDialogs.askPhoneCode;
import static com.cs.csgamesdk.TestDialogs.click;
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
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.HttpUtil;
import com.cs.csgamesdk.js.QQLoginJSObject;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.WechatUtil;
import com.cs.csgamesdk.widget.CSLoginSuccessDialog;
import com.cs.csgamesdk.widget.ChooseLoginDialog;
import com.cs.csgamesdk.widget.FindPasswordDialog;
import com.cs.csgamesdk.widget.LoginDialog;
import com.cs.csgamesdk.widget.LoginOfMobileDialog;
import com.cs.csgamesdk.widget.MobileRegisterDialog;
import com.cs.csgamesdk.widget.QQLoginDialog;
import com.cs.csgamesdk.widget.RegisterDialog;
import com.cs.verificationcode.widget.MathDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The platform login as CSMasterSDK.login reaches it: LanvoLorSDK.login and the login dialogs
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LanvoLorSDKTest {

    private Activity activity;
    /**
     * The callback that openAccountLogin and most tests pass to login; JUnit makes a new instance
     * per test, so it starts empty each time.
     */
    private final Result result = new Result();

    /**
     * Records only the last success payload and whether onFailure ran, and ignores the status.
     * Waiting ends on data != null, so a call to onFailure alone never ends waitForLogin.
     */
    static class Result implements CSCallback<LoginResponse> {
        LoginResponse data;
        boolean failed;

        @Override
        public void onSuccess(int status, LoginResponse data) {
            this.data = data;
        }

        @Override
        public void onFailure() {
            failed = true;
        }
    }

    /**
     * Runs once before any test of the class, so every register, SMS and login request in the
     * tests has a server to reach.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Also the next start of the game: its activity made anew and the SDK's init (external storage stays removed). */
    @Before
    public void setUp() {
        // A new activity per setUp; the earlier activity and its dialogs are left behind, which is
        // how nextStartLogsInWithTheLastAccountByItself plays a fresh start.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears any SIM number from an earlier test, so init finds no SIM;
        // oneKeyLoginWithTheCarrierToken sets its own number and calls init again.
        OneKeyLoginManager.setSimNumber(null);
        // These static fields outlive a test, so without the reset a login from an earlier test
        // would still count as active.
        LanvoLorSDK.isLogined = false;
        LanvoLorSDK.userName = null;
        GameParams gameParams = new GameParams();
        gameParams.setGameId("1000");
        gameParams.setGame("demo");
        gameParams.setReferer("");
        // Init runs after the reset; the game id "1000" set here is the one that
        // registerLogsInWithTheNewAccount later expects in the request.
        LanvoLorSDK.defaultSDK().init(activity, gameParams);
    }

    /** A game with the red bag on registers its WeChat app id (sdk.properties) through the real WeChat SDK at init. */
    @Test
    public void initWithRedBagOpenRegistersAtWechat() {
        GameParams gameParams = new GameParams();
        gameParams.setGameId("1000");
        gameParams.setSdk_red_bag_open(true);
        // A second init on the same activity, this time with the red bag flag on; only
        // WechatUtil.OPEN is checked afterwards.
        LanvoLorSDK.defaultSDK().init(activity, gameParams);
        assertTrue(WechatUtil.OPEN);
    }

    @Test
    public void accountLoginWithRightPasswordReachesCallback() throws Exception {
        String name = newAccount("secret123");
        LoginDialog dialog = openAccountLogin();
        login(dialog, name, "secret123");
        waitForLogin();

        assertEquals(name, result.data.getUsername());
        assertTrue(LanvoLorSDK.isLogined);
        assertEquals(name, LanvoLorSDK.userName);
        assertFalse(LanvoLorSDK.userId.isEmpty());
        // The token of the login reply is saved under "jwt_token" in the preferences, where later
        // requests and the logout broadcast test read it.
        assertEquals(result.data.getJwt_token(), SharedPreferenceUtil.getPreference(activity, "jwt_token", ""));
        // A successful login closes the dialog it came from.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nextStartLogsInWithTheLastAccountByItself() throws Exception {
        String name = newAccount("secret123");
        login(openAccountLogin(), name, "secret123");
        waitForLogin();
        // Plays a restart: new activity, static flags cleared, init again, while the saved account
        // and preferences stay, so login below has only those to go on.
        setUp();
        Result next = new Result();
        LanvoLorSDK.defaultSDK().login(activity, next);
        waitForLogin(next);

        assertEquals(name, next.data.getUsername());
        assertTrue(LanvoLorSDK.isLogined);
        // The chooser never appeared, so the saved account was used without asking the player.
        assertNull(shown(ChooseLoginDialog.class));
    }

    /** The login dialog's arrow lists the saved accounts of this game, newest first; a row's button deletes one, a tap fills it in. */
    @Test
    public void savedAccountsAreListedPickedAndDeleted() throws Exception {
        String first = newAccount("secret123");
        String second = newAccount("secret456");
        // Turns auto login off, so the later login calls show LoginDialog instead of logging the
        // saved account straight in.
        SharedPreferenceUtil.savePreference(activity, "is_auto_login", false);
        login(openAccountLogin(), first, "secret123");
        waitForLogin();
        Result again = new Result();
        LanvoLorSDK.defaultSDK().login(activity, again);
        // With a saved account the SDK shows LoginDialog directly, not the chooser, so the second
        // account is typed there.
        login(shown(LoginDialog.class), second, "secret456");
        waitForLogin(again);
        // A third login call only to get the dialog with its account list; its callback is never
        // checked.
        LanvoLorSDK.defaultSDK().login(activity, new Result());
        LoginDialog dialog = shown(LoginDialog.class);
        // The arrow next to the name opens a popup, which is taken as the application's latest
        // PopupWindow.
        click(dialog, "img_login_more");
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(ResourceUtil.getId(activity, "cs_lv_miltiaccount"));

        assertEquals(2, list.getAdapter().getCount());
        // Position 0 is the account logged in last, here second, so the list is newest first.
        assertEquals(second, ((Account) list.getAdapter().getItem(0)).getUserName());
        // Builds the row view for position 0 through the adapter and deletes second with its
        // delete button.
        list.getAdapter().getView(0, null, list).findViewById(ResourceUtil.getId(activity, "img_multiaccount_delete")).performClick();
        // After the deletion position 0 is first, whose name and saved password fill the fields
        // and whose tap closes the popup.
        list.performItemClick(null, 0, 0);
        assertEquals(first, ((EditText) view(dialog, "et_login_username")).getText().toString());
        assertEquals("secret123", ((EditText) view(dialog, "et_login_password")).getText().toString());
        assertFalse(popup.isShowing());
        click(dialog, "img_login_more");
        // Opening the list again shows one account, so the deletion was stored and not only
        // removed from the view.
        ListView reopened = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(ResourceUtil.getId(activity, "cs_lv_miltiaccount"));
        assertEquals(1, reopened.getAdapter().getCount());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndKeepsDialog() throws Exception {
        String name = newAccount("secret123");
        LoginDialog dialog = openAccountLogin();
        login(dialog, name, "wrong999");
        // The toast text is the server's message for a wrong password; waitFor is needed because
        // the reply comes in asynchronously.
        waitFor("toast", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(result.data);
        // Neither callback method ran, so the game only learns of a failed login from the dialog
        // staying open.
        assertFalse(result.failed);
        assertFalse(LanvoLorSDK.isLogined);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void emptyPasswordSendsNothing() {
        LoginDialog dialog = openAccountLogin();
        // An empty password is refused before any request, which is why the toast can be checked
        // at once without waiting.
        login(dialog, "someone", "");

        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void registerLogsInWithTheNewAccount() throws Exception {
        LanvoLorSDK.defaultSDK().login(activity, result);
        // Without a saved account login shows the chooser, whose register entry opens
        // RegisterDialog.
        click(shown(ChooseLoginDialog.class), "cs_choose_login_tv_register");
        waitFor("register dialog", () -> shown(RegisterDialog.class) != null);
        RegisterDialog register = shown(RegisterDialog.class);
        EditText nameField = (EditText) view(register, "et_register_username");
        // The name field is filled by the server, and /user/fast_reg_username is the request
        // checked at the end.
        waitFor("name from the server", () -> nameField.getText().length() > 0);
        String name = nameField.getText().toString();
        // The notices are skipped for the name just received, before the registration makes it the
        // logged-in user.
        skipPopups(name);
        ((CheckBox) view(register, "cbx_register_jq_procotol")).setChecked(true);
        click(register, "btn_register_register");
        // Registering asks a math captcha first, and solve answers it with the token the dialog
        // holds.
        waitFor("math captcha", () -> shown(MathDialog.class) != null);
        solve(shown(MathDialog.class));
        waitForLogin();

        assertEquals(name, result.data.getUsername());
        assertTrue(LanvoLorSDK.isLogined);
        assertEquals(name, LanvoLorSDK.userName);
        assertEquals("1000", StubServer.last("/user/fast_reg_username").get("game_id"));
    }

    @Test
    public void qqWebLoginKeepsTheUserOfThePageReply() {
        LoginDialog dialog = openAccountLogin();
        click(dialog, "txt_login_qq_login");
        QQLoginDialog qq = shown(QQLoginDialog.class);
        WebView page = (WebView) view(qq, "wv_qq_login");
        // The dialog loads the QQ login page in its own WebView; no server reply is needed for
        // this test.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("api/qq.php?_qq_action=login"));
        // The page talks back through a JavaScript interface registered under the name
        // "QQLoginJSObject", which Robolectric's shadow can hand out.
        QQLoginJSObject bridge = (QQLoginJSObject) shadowOf(page).getJavascriptInterface("QQLoginJSObject");
        // Calls the bridge as the page would, with a reply whose status is "0"; the assertions
        // that follow are made right away and need no wait.
        bridge.qqCallback("{\"status\":\"0\",\"username\":\"qq_1\",\"user_id\":\"7\",\"token\":\"t\",\"jwt_token\":\"j\"}");

        assertEquals("qq_1", result.data.getUsername());
        assertTrue(LanvoLorSDK.isLogined);
        assertEquals("7", LanvoLorSDK.userId);
        assertEquals("j", SharedPreferenceUtil.getPreference(activity, "jwt_token", ""));
        assertFalse(qq.isShowing());
    }

    @Test
    public void logoutTellsListenerAndNextLoginAsksForTheAccount() throws Exception {
        String name = newAccount("secret123");
        login(openAccountLogin(), name, "secret123");
        waitForLogin();
        final boolean[] told = new boolean[1];
        LanvoLorSDK.defaultSDK().logout(activity, () -> told[0] = true);
        // Idles the main looper so work that logout posts there runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(told[0]);
        assertFalse(LanvoLorSDK.isLogined);
        assertNull(LanvoLorSDK.userName);
        LanvoLorSDK.defaultSDK().login(activity, new Result());
        LoginDialog dialog = shown(LoginDialog.class);
        assertNotNull(dialog);
        // After logout the next login shows LoginDialog prefilled with the last account rather
        // than logging it in again.
        assertEquals(name, ((EditText) view(dialog, "et_login_username")).getText().toString());
    }

    /** After a login the banner names the user; its switch account ends the session, so the next login asks. */
    @Test
    public void loginBannerSwitchAccountMakesTheNextLoginAsk() throws Exception {
        String name = newAccount("secret123");
        login(openAccountLogin(), name, "secret123");
        waitForLogin();
        // After login a CSLoginSuccessDialog banner is showing with the user's name.
        CSLoginSuccessDialog banner = shown(CSLoginSuccessDialog.class);
        assertEquals(name, ((TextView) view(banner, "login_success_name")).getText().toString());
        final boolean[] told = new boolean[1];
        // The listener must be set before the switch-account click, since that click is what calls
        // it.
        LanvoLorSDK.defaultSDK().setOnLogoutListener(() -> told[0] = true);
        click(banner, "tv_return_accounts");

        assertTrue(told[0]);
        assertFalse(LanvoLorSDK.isLogined);
        Result next = new Result();
        LanvoLorSDK.defaultSDK().login(activity, next);
        LoginDialog dialog = shown(LoginDialog.class);
        assertNotNull(dialog);
        assertEquals(name, ((EditText) view(dialog, "et_login_username")).getText().toString());
        // The new callback stays empty: the session is over and login now waits for the player.
        assertNull(next.data);
    }

    @Test
    public void logoutBroadcastEndsTheSession() throws Exception {
        String name = newAccount("secret123");
        login(openAccountLogin(), name, "secret123");
        waitForLogin();
        // The broadcast is limited to this app's package; the action string is what the SDK
        // listens for.
        activity.sendBroadcast(new Intent("com.cs.csgamesdk.logout").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(LanvoLorSDK.isLogined);
        // The default "x" is only returned if the key is missing, so an empty result means the
        // token was stored as "".
        assertEquals("", SharedPreferenceUtil.getPreference(activity, "jwt_token", "x"));
    }

    @Test
    public void checkLoginAsksThePlayTimeLimitOfTheUser() throws Exception {
        String name = newAccount("secret123");
        login(openAccountLogin(), name, "secret123");
        waitForLogin();
        LanvoLorSDK.defaultSDK().checkLogin();
        // Advances the main looper's clock five minutes so that delayed work scheduled by
        // checkLogin gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));

        waitFor("play-time check", () -> {
            // last gives the parameters of the latest request to that path; matching on the
            // username keeps a check from another account from passing the test.
            Map<String, String> sent = StubServer.last("/nppa/gameLimit");
            return sent != null && name.equals(sent.get("username"));
        });
    }


    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        // "139" plus a number from 10000000 to 99999998 always gives eight digits, so the phone
        // has eleven, for example 13912345678.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        // askPhoneCode opens the phone dialog for this number and asks for a code, which first
        // brings up the math captcha.
        LoginOfMobileDialog dialog = askPhoneCode(activity, result, phone);
        waitFor("math captcha", () -> shown(MathDialog.class) != null);
        solve(shown(MathDialog.class));
        // StubServer.sms returns the code it sent to the phone, or null until one was sent.
        waitFor("SMS code", () -> StubServer.sms(phone) != null);
        ((EditText) view(dialog, "et_login_auth_code")).setText(StubServer.sms(phone));
        click(dialog, "btn_login_mobile_login");
        waitForLogin();

        assertTrue(LanvoLorSDK.isLogined);
        assertEquals(result.data.getUsername(), LanvoLorSDK.userName);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void phoneRegistrationLogsInWithThePhone() throws Exception {
        String phone = "136" + (10000000 + new Random().nextInt(89999999));
        // Here the new account's name will be the phone number, so the notices are skipped for
        // that name before registering.
        skipPopups(phone);
        LanvoLorSDK.defaultSDK().login(activity, result);
        click(shown(ChooseLoginDialog.class), "cs_choose_login_tv_mobile_login");
        // The phone login dialog's register link leads to MobileRegisterDialog.
        click(shown(LoginOfMobileDialog.class), "txt_login_mobile_register");
        MobileRegisterDialog register = shown(MobileRegisterDialog.class);
        ((EditText) view(register, "et_register_username")).setText(phone);
        // Asking for the SMS code needs the captcha solved first.
        click(register, "btn_mobilefindpwd_validatecode");
        waitFor("math captcha", () -> shown(MathDialog.class) != null);
        solve(shown(MathDialog.class));
        waitFor("SMS code", () -> StubServer.sms(phone) != null);
        ((EditText) view(register, "et_register_auth_code")).setText(StubServer.sms(phone));
        ((CheckBox) view(register, "cbx_register_jq_procotol")).setChecked(true);
        click(register, "btn_register_register");
        waitForLogin();

        // A phone registration gives an account named by the phone number itself.
        assertEquals(phone, result.data.getUsername());
        assertTrue(LanvoLorSDK.isLogined);
        assertEquals(phone, LanvoLorSDK.userName);
    }

    @Test
    public void findPasswordBySmsThenLogInWithTheNewOne() throws Exception {
        String phone = "135" + (10000000 + new Random().nextInt(89999999));
        // Asks for a code of send_type "3" directly, without any dialog, to register the phone as
        // an account.
        post(activity, "/v2/user/send_captcha", "mobile", phone, "send_type", "3");
        waitFor("SMS code", () -> StubServer.sms(phone) != null);
        Map<String, Object> inner = new HashMap<>();
        inner.put("username", phone);
        inner.put("password", "oldpass1");
        // The inner map is turned into request parameters and RSA-encrypted into one "data" field;
        // "cellphone" is "1" and "captcha" holds the SMS code.
        inner.put("cellphone", "1");
        inner.put("captcha", StubServer.sms(phone));
        assertTrue(post(activity, "/user/encrypt_register", "data", RsaTool.encrypt(HttpUtil.prepareParam(inner)), "method", "POST").contains("注册成功"));
        skipPopups(phone);
        // Find password is reached from the account login dialog.
        click(openAccountLogin(), "txt_login_find_password");
        FindPasswordDialog find = shown(FindPasswordDialog.class);
        ((EditText) view(find, "et_register_username")).setText(phone);
        // Asks for a new code for the reset; solve runs before the code is read below.
        click(find, "btn_mobilefindpwd_validatecode");
        waitFor("math captcha", () -> shown(MathDialog.class) != null);
        solve(shown(MathDialog.class));
        waitFor("SMS code", () -> StubServer.sms(phone) != null);
        ((EditText) view(find, "et_register_auth_code")).setText(StubServer.sms(phone));
        ((EditText) view(find, "et_register_password")).setText("newpass2");
        click(find, "btn_register_register");
        // A successful reset returns to LoginDialog, where the new password must work.
        waitFor("login dialog", () -> shown(LoginDialog.class) != null);
        login(shown(LoginDialog.class), phone, "newpass2");
        waitForLogin();

        assertEquals(phone, result.data.getUsername());
        assertFalse(find.isShowing());
    }

    @Test
    public void findPasswordBySecurityQuestionThenLogInWithTheNewOne() throws Exception {
        // "q" plus ten hex characters of a random UUID, so every run makes a new account.
        String name = "q" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        String reply = register(activity, name, "oldpass1");
        // The registration reply is JSON whose jwt_token is then sent as access_token to set the
        // security question.
        String token = com.alibaba.fastjson.JSON.parseObject(reply).getString("jwt_token");
        // Sets the question and answer on the server for this account before the dialog is opened.
        post(activity, "/user/sec_question", "do", "pwd_bh", "access_token", token, "question", "你最喜欢的颜色是？", "answer", "蓝色");
        skipPopups(name);
        click(openAccountLogin(), "txt_login_find_password");
        FindPasswordDialog find = shown(FindPasswordDialog.class);
        // This radio button switches the dialog to the security question form, with its own fields
        // ending in _mibao.
        click(find, "rb_find_pass_mibao");
        ((EditText) view(find, "et_register_username_mibao")).setText(name);
        click(find, "img_questionfindpwd_questionoptions");
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView questions = (ListView) popup.getContentView().findViewById(ResourceUtil.getId(activity, "cs_lv_selectquestion"));
        // The question list is filled from a server reply, so the test waits until it has both
        // entries.
        waitFor("questions", () -> questions.getAdapter() != null && questions.getAdapter().getCount() == 2);
        // Picks position 1; the check at the end compares the question the server received with
        // the one set above.
        questions.performItemClick(null, 1, 1);
        ((EditText) view(find, "et_register_answer_mibao")).setText("蓝色");
        ((EditText) view(find, "et_register_password_mibao")).setText("newpass2");
        click(find, "btn_register_register_mibao");
        waitFor("login dialog", () -> shown(LoginDialog.class) != null);
        login(shown(LoginDialog.class), name, "newpass2");
        waitForLogin();

        assertEquals(name, result.data.getUsername());
        assertEquals("你最喜欢的颜色是？", StubServer.last("/user/forget_password").get("question"));
        assertFalse(find.isShowing());
    }

    @Test
    public void oneKeyLoginWithTheCarrierToken() throws Exception {
        // Gives the device a SIM number in the same eleven-digit form as the phone tests use.
        OneKeyLoginManager.setSimNumber("137" + (10000000 + new Random().nextInt(89999999)));
        // Init again so the SDK detects the SIM, which it records as "cs_has_sim".
        LanvoLorSDK.defaultSDK().init(activity, LanvoLorSDK.mGameParams);
        waitFor("SIM found", () -> (boolean) SharedPreferenceUtil.getPreference(activity, "cs_has_sim", false));
        LanvoLorSDK.defaultSDK().login(activity, result);
        // The carrier's auth page is a plain Dialog, searched for by the text of its login button.
        waitFor("auth page", () -> authPageButton("一键登录") != null);
        ((CheckBox) authPageButton(null)).setChecked(true);
        authPageButton("一键登录").performClick();
        waitForLogin();

        assertTrue(LanvoLorSDK.isLogined);
        assertEquals(result.data.getUsername(), LanvoLorSDK.userName);
        // A login through the carrier is stored with the login type "token".
        assertEquals("token", SharedPreferenceUtil.getPreference(activity, "login_type", ""));
    }

    @Test
    public void activationAndRoleReportsReachTheServer() throws Exception {
        // The start time rules out an activation report that an earlier test left as the latest
        // request to the path.
        final long start = System.currentTimeMillis();
        LanvoLorSDK.defaultSDK().dataActive(activity);
        waitFor("activation", () -> {
            Map<String, String> sent = StubServer.last("/encrypt_api/tj.php");
            return sent != null && "active".equals(sent.get("do")) && Long.parseLong(sent.get("timestamp")) >= start;
        });
        final String role = "r" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        // The first of the thirteen strings is the role id, which is what the checks below look
        // for.
        Entrydata entry = new Entrydata(role, "hero", "3", "0", "100", "0", "0", "1", "s1", "0", "", "", "");
        LanvoLorSDK.defaultSDK().enterdata(activity, entry);
        LanvoLorSDK.defaultSDK().reportRole(activity, "create", entry);
        // gameOnline reports under userName, so the flags are set by hand instead of logging in;
        // the role id doubles as the user name.
        LanvoLorSDK.userName = role;
        LanvoLorSDK.isLogined = true;
        LanvoLorSDK.defaultSDK().gameOnline(activity, true);

        waitFor("enter report", () -> sent("/api/tj.php", "role_id", role));
        waitFor("role report", () -> sent("/api.php?m=game&c=ReportRole&a=push", "role_id", role));
        waitFor("online report", () -> sent("/nppa/duration", "username", role));
        assertEquals("create", StubServer.last("/api.php?m=game&c=ReportRole&a=push").get("report_type"));
        // enterdata also keeps the role data in the preferences under "entrydata".
        Entrydata kept = (Entrydata) SharedPreferenceUtil.getPreference(activity, "entrydata", new Entrydata("", "", "", "", "", "", "", "", "", "", "", "", ""));
        assertEquals(role, kept.getRole_id());
        // Ends the online reporting that started with true above.
        LanvoLorSDK.defaultSDK().gameOnline(activity, false);
    }

    // ---- helpers ----

    /** A new account on the stand-in server, registered the way the register dialog sends it. */
    private String newAccount(String password) throws Exception {
        // "t" plus ten hex characters from a random UUID, so names don't repeat across runs.
        String name = "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        String reply = register(activity, name, password);
        // The reply is the assert message, so a failing registration shows what the server sent.
        assertTrue(reply, reply.contains("注册成功"));
        skipPopups(name);
        return name;
    }

    /** The launch notice and bind-phone notice of the after-login chain are not the subject here. */
    private void skipPopups(String name) {
        // The key holds the user name, so the notice is skipped for this account only.
        SharedPreferenceUtil.savePreference(activity, "launchNotice_show_num" + name, 1);
        SharedPreferenceUtil.savePreference(activity, "is_show_bind_mobile_notice", false);
    }

    /**
     * Clicks through the chooser, which is only shown when no account is saved, so it is used at
     * the start of tests.
     */
    private LoginDialog openAccountLogin() {
        LanvoLorSDK.defaultSDK().login(activity, result);
        click(shown(ChooseLoginDialog.class), "cs_choose_login_tv_login");
        return shown(LoginDialog.class);
    }

    private void login(LoginDialog dialog, String name, String password) {
        ((EditText) view(dialog, "et_login_username")).setText(name);
        ((EditText) view(dialog, "et_login_password")).setText(password);
        // Sets both fields first, since the login button reads them on click.
        click(dialog, "btn_login_login");
    }

    /** Waits for the game's callback; the real-name prompt of the chain is closed unanswered. */
    private void waitForLogin() throws InterruptedException {
        waitForLogin(result);
    }

    private void waitForLogin(Result login) throws InterruptedException {
        // Ends once the callback has data; a login that only fails makes the wait run out instead.
        waitPastPopups("login callback", () -> login.data != null);
    }

    /** Answers the math captcha with the stand-in server's answer for its token. */
    private void solve(MathDialog dialog) throws Exception {
        // The token is set on the captcha dialog once the server replies, so it is read only after
        // waiting for it.
        waitFor("captcha token", () -> field(dialog, "token") != null);
        ((EditText) view(dialog, "edit_result")).setText(StubServer.captcha((String) field(dialog, "token")));
        click(dialog, "check");
    }

    /** In the carrier's auth page: the view whose text holds text, or its agreement box for null. */
    private static View authPageButton(String text) {
        // Only dialogs of class Dialog itself count, which keeps the SDK's own Dialog subclasses
        // out of the search.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getClass() != Dialog.class || !dialog.isShowing()) {
                continue;
            }
            // The page's views are the children of the first view under the content frame.
            ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                // With null, the first CheckBox wins; otherwise CheckBox is excluded because it is
                // a TextView too, and a text match is enough.
                if (text == null ? child instanceof CheckBox
                        : !(child instanceof CheckBox) && child instanceof TextView && ((TextView) child).getText().toString().contains(text)) {
                    return child;
                }
            }
        }
        // Null while no page is shown yet, which lets waitFor poll for it.
        return null;
    }

}
