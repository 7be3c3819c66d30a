/*
 * Tests the float ball that is shown after login and the user centre panel it opens, with
 * StubServer holding the accounts. Before each test, loginAndTapBall mounts external storage,
 * initialises the SDK, registers a new account, logs it in through the chooser and LoginDialog,
 * shows the float menu from the success callback as a game would, and taps the ball so that panel
 * holds the CSFloatDialog. The drag test is the one exception and taps the ball itself. Tests then
 * open account security or grid entries by position, drive their dialogs, and check what
 * StubServer received, toasts, started intents and the clipboard. Private fields of the ball view
 * and dialogs are read through TestDialogs.field.
 */
package com.cs.csgamesdk.ui;

import static com.cs.csgamesdk.TestDialogs.click;
import static com.cs.csgamesdk.TestDialogs.field;
import static com.cs.csgamesdk.TestDialogs.register;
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
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.CSWebViewActivity;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.BindPhoneDialog;
import com.cs.csgamesdk.widget.ChooseLoginDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.LoginDialog;
import com.cs.csgamesdk.widget.floatview.CSFloatViewActivity;
import com.cs.verificationcode.widget.BlockPuzzleDialog;
import com.cs.verificationcode.widget.MathDialog;

import java.util.Random;
import java.util.UUID;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The float ball after login and the user centre it opens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    private Activity activity;
    private String name;
    /**
     * The panel that tapBall opened; several tests check that a later panel is a new instance.
     */
    private CSFloatDialog panel;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Rule
    public final TestName test = new TestName();

    /** Logs a new account in, shows the ball as the login path does, and taps it. */
    @Before
    public void loginAndTapBall() throws Exception {
        // Mounts external storage before init.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LanvoLorSDK.isLogined = false;
        GameParams gameParams = new GameParams();
        gameParams.setGameId("1000");
        gameParams.setGame("demo");
        gameParams.setReferer("");
        LanvoLorSDK.defaultSDK().init(activity, gameParams);
        name = newAccount("secret123");
        final LoginResponse[] login = new LoginResponse[1];
        LanvoLorSDK.defaultSDK().login(activity, new CSCallback<LoginResponse>() {
            @Override
            public void onSuccess(int status, LoginResponse data) {
                login[0] = data;
                // The game, not the SDK, shows the ball, and does so from the success callback.
                FloatMenuManager.getInstance().showFloatMenu(activity);
            }

            @Override
            public void onFailure() {
            }
        });
        click(shown(ChooseLoginDialog.class), "cs_choose_login_tv_login");
        LoginDialog dialog = shown(LoginDialog.class);
        ((EditText) view(dialog, "et_login_username")).setText(name);
        ((EditText) view(dialog, "et_login_password")).setText("secret123");
        click(dialog, "btn_login_login");
        // Waits past the after-login popups until the callback has the login reply.
        waitPastPopups("login", () -> login[0] != null);
        // The ball view is created asynchronously, so its field is polled.
        waitFor("float ball", () -> field(FloatMenuManager.getInstance(), "mfloatBallView") != null);
        // The drag test must find the ball unopened, so the tap is skipped for it alone.
        if (!"draggedBallSnapsToTheNearerEdge".equals(test.getMethodName())) {
            tapBall();
        }
    }

    /** A tap on the ball: it closes and the panel opens. */
    private void tapBall() {
        // The touchable image inside the ball view, reached through two private fields.
        View ball = (View) field(field(FloatMenuManager.getInstance(), "mfloatBallView"), "imageview");
        long now = SystemClock.uptimeMillis();
        // A press at (5,5) and a lift 50 ms later at (6,6): a one-pixel move that counts as a tap.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 6, 6, 0));
        panel = shown(CSFloatDialog.class);
        assertNotNull(panel);
        // The SDK records the panel as showing.
        assertTrue(LanvoLorSDK.isCSFloatDialogShowing);
    }

    @Test
    public void tappedBallShowsUserOfUserInfo() throws Exception {
        TextView user = (TextView) view(panel, "cs_float_dialog_username");
        waitFor("user name", () -> user.getText().toString().contains(name));
        // The panel's grid holds eight entries once the menu reply arrived.
        waitFor("menu", () -> ((AdapterView<?>) view(panel, "gridview_float_dialog")).getCount() == 8);
    }

    @Test
    public void draggedBallSnapsToTheNearerEdge() throws Exception {
        Object ballView = field(FloatMenuManager.getInstance(), "mfloatBallView");
        View ball = (View) field(ballView, "imageview");
        // The screen width the ball view uses for its edge decision.
        int width = (Integer) field(ballView, "mScreenWidth");
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Drags to 80 % of the width, nearer the right edge, so the ball should snap right.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, width * 0.8f, 300, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, width * 0.8f, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
        android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) field(ballView, "params");
        // On the right edge the ball's hint (the activity tip after login) stands left of it.
        int hint = (Integer) field(ballView, "ll_csfloat_hint_all_width");
        int ballWidth = (Integer) field(ballView, "mViewWidth");
        // x = width − ballWidth/2 − hint with integer division, e.g. 1080 − 150/2 − 200 = 805, so
        // the hint fits left of the ball.
        assertEquals(width - ballWidth / 2 - hint, params.x);
        tapBall();
        // A tap after the drag still opens the panel and removes the ball view.
        assertNull(field(FloatMenuManager.getInstance(), "mfloatBallView"));
    }

    @Test
    public void changePasswordClosesAndAsksForNewLogin() throws Exception {
        CSAccountSecurity security = openSecurity();
        click(security, "cs_relativeLayout_change_pass");
        CSChangePassDialog change = shown(CSChangePassDialog.class);
        ((EditText) view(change, "et_change_pass_oldpass")).setText("secret123");
        ((EditText) view(change, "et_change_pass_newpass")).setText("secret456");
        ((EditText) view(change, "et_change_pass_newpass_repeat")).setText("secret456");
        click(change, "btn_change_pass_submit");
        // The server accepted the change and the toast asks for a new login.
        waitFor("changed", () -> "密码修改成功，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret456", StubServer.last("/user/modify_password").get("new_password"));
        assertFalse(change.isShowing());
        // The locally saved account for this game now carries the new password.
        assertEquals("secret456", CommonUtil.getLastAccountFormGameid(Constant.LOGIN_FILE).getPassword());
    }

    @Test
    public void bindMobileWithSmsCode() throws Exception {
        String phone = "138" + (10000000 + new Random().nextInt(89999999));
        CSAccountSecurity security = openSecurity();
        click(security, "cs_relativeLayout_bind_mobile");
        CSBindMobileDialog bind = shown(CSBindMobileDialog.class);
        // Passes this dialog's ids for phone, send button, code field and submit.
        bindWithSmsCode(bind, phone, "et_mobile", "tv_mobile_auth_code", "et_code", "btn_commit");
        // Binding closes and reopens account security as a new dialog, so the check demands a
        // different instance.
        waitFor("security again", () -> shown(CSAccountSecurity.class) != null && shown(CSAccountSecurity.class) != security);
        TextView mobile = (TextView) view(shown(CSAccountSecurity.class), "tv_bind_mobile");
        // substring(7) is the last four digits of the eleven-digit phone, e.g. "13812345678" gives
        // "5678".
        waitFor("bound phone", () -> mobile.getText().toString().contains(phone.substring(7)));
    }

    @Test
    public void setSecurityQuestion() throws Exception {
        CSAccountSecurity security = openSecurity();
        click(security, "cs_relativeLayout_set_question");
        CSSetQuestionDialog set = shown(CSSetQuestionDialog.class);
        click(set, "img_questionfindpwd_questionoptions");
        ListView questions = (ListView) waitForPopupList();
        // Picks the first question through the list's shadow.
        shadowOf(questions).performItemClick(0);
        TextView question = (TextView) view(set, "txt_questionfindpwd_question");
        assertEquals("你的出生地是？", question.getText().toString());
        ((EditText) view(set, "et_register_answer_mibao")).setText("上海");
        click(set, "btn_bind_mobile_submit");
        waitFor("saved", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("你的出生地是？", StubServer.last("/user/sec_question").get("question"));
    }

    @Test
    public void realNameOfAdultReturnsToPanel() throws Exception {
        // Real name sits at position 1 of the grid.
        CSRealNameDialog real = (CSRealNameDialog) openMenuItem(1, CSRealNameDialog.class);
        submitRealName(real, idCard(1990));
        waitFor("panel again", () -> shown(CSFloatDialog.class) != null && shown(CSFloatDialog.class) != panel);
        assertFalse(real.isShowing());
        // The year difference from 1990 is the age that the adult's id card gives and that is
        // saved as "cs_user_age".
        int age = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1990;
        waitFor("age kept", () -> Integer.valueOf(age).equals(SharedPreferenceUtil.getPreference(activity, "cs_user_age", 0)));
    }

    @Test
    public void realNameOfMinorShowsNotice() throws Exception {
        CSRealNameDialog real = (CSRealNameDialog) openMenuItem(1, CSRealNameDialog.class);
        // A birth year twelve years back makes the user a minor, which brings up the notice
        // dialog.
        submitRealName(real, idCard(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 12));
        waitFor("minor notice", () -> shown(CertificationNotAgeDialog.class) != null);
    }

    @Test
    public void giftClaimCopiesCode() throws Exception {
        CSGiftListDialog gifts = (CSGiftListDialog) openMenuItem(0, CSGiftListDialog.class);
        ListView list = (ListView) view(gifts, "lv_gift_list");
        // The gift list comes from the server and holds three gifts.
        waitFor("gift list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        // Claiming the first gift copies a code beginning with "GIFT-" to the clipboard.
        row.findViewById(ResourceUtil.getId(activity, "cs_tv_receive_gift")).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor("code copied", () -> clip.getPrimaryClip() != null
                && clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("GIFT-"));
    }

    @Test
    public void wrongOldPasswordKeepsDialogWithServerMessage() throws Exception {
        CSAccountSecurity security = openSecurity();
        click(security, "cs_relativeLayout_change_pass");
        CSChangePassDialog change = shown(CSChangePassDialog.class);
        ((EditText) view(change, "et_change_pass_oldpass")).setText("wrong999");
        ((EditText) view(change, "et_change_pass_newpass")).setText("secret456");
        ((EditText) view(change, "et_change_pass_newpass_repeat")).setText("secret456");
        click(change, "btn_change_pass_submit");
        waitFor("server message", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The server refused the old password, so the dialog stays open for another try.
        assertTrue(change.isShowing());
    }

    @Test
    public void phoneGiftWithoutPhoneOpensBindMobile() throws Exception {
        CSGiftListDialog gifts = (CSGiftListDialog) openMenuItem(0, CSGiftListDialog.class);
        ListView list = (ListView) view(gifts, "lv_gift_list");
        waitFor("gift list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        // The second gift needs a bound phone, and this account has none.
        row.findViewById(ResourceUtil.getId(activity, "cs_tv_receive_gift")).performClick();
        waitFor("bind mobile", () -> shown(CSBindMobileDialog.class) != null);
        // The gift list closes and the bind dialog opens in its place, with a toast.
        assertFalse(gifts.isShowing());
        assertEquals("请先绑定手机", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kefuOpensOnlineService() throws Exception {
        // Customer service sits at position 2 of the grid.
        CSKefuDialog kefu = (CSKefuDialog) openMenuItem(2, CSKefuDialog.class);
        click(kefu, "cs_relativeLayout_zaixian_kefu");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSServerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("kefu", started.getStringExtra("type"));
    }

    @Test
    public void wechatAccountBackReturnsToPanel() throws Exception {
        // The WeChat account page needs the image URL from the server's config, which is stored in
        // the preferences once it arrives.
        waitFor("config", () -> !"".equals(SharedPreferenceUtil.getPreference(activity, "wechat_public_image_url", "")));
        CSWechatPublicDialog wechat = (CSWechatPublicDialog) openMenuItem(4, CSWechatPublicDialog.class);
        click(wechat, "relativeLayout_titlebar_back");
        assertFalse(wechat.isShowing());
        // Back reopens the panel as a new instance.
        assertTrue(shown(CSFloatDialog.class) != panel && shown(CSFloatDialog.class) != null);
    }

    @Test
    public void shareSendsServerTextToWechat() throws Exception {
        PackageInfo wechatApp = new PackageInfo();
        wechatApp.packageName = "com.tencent.mm";
        // Installs a package with WeChat's name so the share dialog finds the app.
        shadowOf(activity.getPackageManager()).installPackage(wechatApp);
        CSShareDialog share = (CSShareDialog) openMenuItem(5, CSShareDialog.class);
        // The share text is read from a private field and set only after the server replied.
        waitFor("share text", () -> String.valueOf(field(share, "shareText")).endsWith("/share.html"));
        click(share, "iv_wechat");
        // The share is an ACTION_SEND intent to WeChat's package with the server's text.
        Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share.html"));
    }

    @Test
    public void vipKefuShowsServerNameAndOpensItsPage() throws Exception {
        CSVIPKefuDialog vip = (CSVIPKefuDialog) openMenuItem(6, CSVIPKefuDialog.class);
        TextView title = (TextView) view(vip, "cs_top_title_name");
        // The title takes the name from the server's VIP config.
        waitFor("vip config", () -> "VIP客服".equals(title.getText().toString()));
        click(vip, "iv_vip_kefu");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url").endsWith("/vip.html"));
    }

    @Test
    public void tappedRedPointItemIsReadAndBallLosesItsDot() throws Exception {
        android.widget.GridView grid = (android.widget.GridView) view(panel, "gridview_float_dialog");
        waitFor("menu", () -> grid.getCount() == 8);
        // Entry 7 is the one with a red point; its view is built anew from the adapter.
        View item = grid.getAdapter().getView(7, null, grid);
        // The badge is the second child of the image's parent view.
        View badge = ((android.view.ViewGroup) item.findViewById(
                ResourceUtil.getId(activity, "cs_head_portrait_item_image")).getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        grid.performItemClick(item, 7, 7);
        waitFor("badge hidden", () -> badge.getVisibility() == View.GONE);
        // Reading sends the ids of the item's notice and menu entry.
        assertEquals("n10", StubServer.last("/v2/sdk/redPointRead").get("notify_id"));
        assertEquals("10", StubServer.last("/v2/sdk/redPointRead").get("menu_id"));
        // The flag stays set until the ball is rebuilt.
        assertTrue(LanvoLorSDK.showRedPoint);
        FloatMenuManager.getInstance().showFloatMenu(activity);
        waitFor("ball again", () -> field(FloatMenuManager.getInstance(), "mfloatBallView") != null);
        // Showing the ball again after the read clears the flag.
        assertFalse(LanvoLorSDK.showRedPoint);
    }

    /** The manifest's float web centre (no code of the program starts it): the page of the logged-in user. */
    @Test
    public void floatWebCentreShowsTheIndexPageOfTheUser() {
        // Built directly, since no code of the program starts this activity.
        CSFloatViewActivity centre = Robolectric.buildActivity(CSFloatViewActivity.class).setup().get();
        android.view.ViewGroup main = centre.findViewById(ResourceUtil.getId(centre, "main_view"));
        String url = shadowOf((android.webkit.WebView) main.getChildAt(0)).getLastLoadedUrl();
        // The loaded page is the index URL with the logged-in user and the game id from init.
        assertTrue(url, url.startsWith(CSFloatViewManage.getSdkFloatViewIndex() + "?username=" + name + "&game_id=1000"));
    }

    /** The float menu's options screen (no code of the program starts it): binding a phone there. */
    @Test
    public void bindPhoneInFloatOptionsWithSmsCode() throws Exception {
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        // Also built directly; the account row appears once the page is ready.
        Activity options = Robolectric.buildActivity(FloatButtonOptionsActivity.class).setup().get();
        int row = ResourceUtil.getId(options, "rlayout_accountmanager_bindphone");
        waitFor("account page", () -> options.findViewById(row) != null);
        options.findViewById(row).performClick();
        BindPhoneDialog bind = shown(BindPhoneDialog.class);
        bindWithSmsCode(bind, phone, "et_bindphone_phonenumber", "btn_bindphone_validatecode", "et_bindphone_validate", "btn_bindphone_bind");
        // The bind dialog closes on success.
        waitFor("bound", () -> !bind.isShowing());
        assertEquals(phone, StubServer.last("/user/bind_mobile").get("mobile"));
    }

    // ---- helpers ----

    private CSAccountSecurity openSecurity() throws Exception {
        // The name in the panel shows that the user info has loaded before account security is
        // opened.
        waitFor("user name", () -> ((TextView) view(panel, "cs_float_dialog_username")).getText().toString().contains(name));
        click(panel, "cs_style_view_l1");
        return shown(CSAccountSecurity.class);
    }

    /**
     * Taps the grid entry at position (the stand-in's grid: gift list, real name, kefu, activity,
     * wechat account, share, VIP kefu, news with a red point).
     */
    private Dialog openMenuItem(int position, Class<? extends Dialog> type) throws Exception {
        // Entries by position: 0 gift list, 1 real name, 2 kefu, 3 activity, 4 wechat account, 5
        // share, 6 VIP kefu, 7 news with a red point.
        AdapterView<?> grid = (AdapterView<?>) view(panel, "gridview_float_dialog");
        waitFor("menu", () -> grid.getCount() == 8);
        grid.performItemClick(null, position, position);
        // Idles so the dialog opened by the click is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog opened = shown(type);
        // The class name is the failure message when the expected dialog did not open.
        assertNotNull(type.getSimpleName(), opened);
        return opened;
    }

    /** Asks a bind dialog for the SMS code of phone, answers the captcha, and sends the code that arrives. */
    private void bindWithSmsCode(Dialog bind, String phone, String phoneField, String send, String codeField, String commit)
            throws Exception {
        ((EditText) view(bind, phoneField)).setText(phone);
        // Sending a code first asks a captcha, which solveCaptcha answers before the code is read.
        click(bind, send);
        solveCaptcha();
        waitFor("SMS code", () -> StubServer.sms(phone) != null);
        ((EditText) view(bind, codeField)).setText(StubServer.sms(phone));
        click(bind, commit);
    }

    /** Answers the captcha the bind dialog picked (the kind follows the server's game config). */
    private void solveCaptcha() throws Exception {
        // The server's game config decides whether a math captcha or a block puzzle appears, so
        // either one is accepted.
        waitFor("captcha", () -> shown(MathDialog.class) != null || shown(BlockPuzzleDialog.class) != null);
        Dialog captcha = shown(MathDialog.class) != null ? shown(MathDialog.class) : shown(BlockPuzzleDialog.class);
        // The token arrives with the server's reply; StubServer.captcha gives the answer for it.
        waitFor("captcha token", () -> field(captcha, "token") != null);
        String answer = StubServer.captcha((String) field(captcha, "token"));
        if (captcha instanceof MathDialog) {
            ((EditText) view(captcha, "edit_result")).setText(answer);
            click(captcha, "check");
        } else {
            // The puzzle's answer is a slider position.
            SeekBar slider = (SeekBar) field(captcha, "sbSlider");
            slider.setProgress(Integer.parseInt(answer));
            // setProgress alone is not enough, so the test calls the stop-tracking callback as a
            // finished drag would.
            shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        }
    }

    private void submitRealName(CSRealNameDialog real, String idCard) throws Exception {
        // Waits for the empty form and for the user info request, so the form is filled after the
        // page has set itself up.
        waitFor("form", () -> view(real, "cs_linearlayout_not_realname").getVisibility() == View.VISIBLE
                && StubServer.last("/user/info") != null);
        ((EditText) view(real, "et_realname_name")).setText("张三");
        ((EditText) view(real, "et_realname_idcard")).setText(idCard);
        click(real, "btn_realname_submit");
    }

    /** An 18-digit id number of someone born on 1 January of the year. */
    private static String idCard(int year) {
        // 6 + 4 + 4 + 3 + 1 = 18 characters, e.g. 1990 gives "110101199001011234".
        return "110101" + year + "0101" + "123" + "4";
    }

    private View waitForPopupList() throws Exception {
        // A one-element array lets the lambda hand the list out.
        final View[] found = new View[1];
        waitFor("question list", () -> {
            android.widget.PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
            if (popup == null) {
                return false;
            }
            View list = popup.getContentView().findViewById(ResourceUtil.getId(activity, "cs_lv_selectquestion"));
            found[0] = list;
            // Ends the wait only when the list is filled from the server's questions.
            return list != null && ((ListView) list).getCount() > 0;
        });
        return found[0];
    }

    /**
     * Unlike the login test's helper, the registration reply is not checked here; the notice
     * preferences are set for the new name.
     */
    private String newAccount(String password) throws Exception {
        String user = "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        register(activity, user, password);
        SharedPreferenceUtil.savePreference(activity, "launchNotice_show_num" + user, 1);
        SharedPreferenceUtil.savePreference(activity, "is_show_bind_mobile_notice", false);
        return user;
    }

}
