/*
 * Drives the app's start-up under Robolectric against StubServer and prints each step: the
 * launcher splash and its consent dialog, then the game activity, then numbered script requests,
 * the login dialogs and finally the back key. Every wait polls the main looper through run().
 * run() advances the looper's clock by 100 ms and then pauses briefly in real time. Each request
 * goes through request() or login(), which send a code on ExampleScript and drain its replies.
 * Dialog buttons and fields are found by resource name at run time. Consent, account and password
 * come from system properties.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import brasaria.android.channels.m9377.SplashActivity;

import com.cocos.lib.JsbBridgeWrapper;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.CertificationDialog;
import com.cs.csgamesdk.widget.CSBulletinDialog;
import com.cs.csgamesdk.widget.CSLoginSuccessDialog;
import com.cs.csgamesdk.widget.ChooseLoginDialog;
import com.cs.csgamesdk.widget.LoginDialog;
import com.lib.csmaster.sdk.CSGuideProtocolDialog;
import com.lib.csmaster.sdk.CSGuideProtocolTipDialog;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/**
 * The program's start as its users run it, with Robolectric as the device and the stand-in
 * server as the platform: the manifest's Application, the launcher splash, the privacy consent,
 * the game activity and the example's script side, printing each step and each reply.
 *
 *   mvn -o test -Dtest=StartProgram [-Dconsent=agree|deny|given] [-Daccount=NAME -Dpassword=PASSWORD]
 *
 * consent: agree (default) or deny answers the consent dialog; given starts as if it was given
 * on an earlier run, so the splash asks nothing. account/password: the login the player types
 * (default: the stand-in server's account).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    /**
     * Every line gets a fixed tag, so the run's narrative can be picked out of the test output.
     */
    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    /**
     * One polling turn runs the main-looper tasks that fall due within the next 100 ms of its
     * clock. It then sleeps 10 ms of real time so work on other threads can advance before the
     * next check. Ten turns move the looper clock by one second.
     */
    private static void run() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
    }

    @Test
    public void start() throws Exception {
        // Only "deny" and "given" are compared below, so any other value is treated as agree.
        String consent = System.getProperty("consent", "agree");
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // A fixed Android ID, so anything the SDK derives from it is the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c0e1d9a7b3c41");
        say("application " + app.getClass().getName() + " started; crash capture "
                + Thread.getDefaultUncaughtExceptionHandler());
        // The flag is written before the splash activity is built, so it is already in preferences
        // when the splash starts.
        if ("given".equals(consent)) {
            SharedPreferenceUtil.savePreference(app, "has_agree_guide", true);
        }

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume, so the splash's start-up
        // code has run when this returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        say("launcher " + launcher.getComponent().getClassName() + " shows the splash image");

        Intent game = null;
        boolean asked = false;
        // The splash gets 20 s of real time to start the next activity. Each turn looks first at
        // the latest dialog, then at the intents the splash has started.
        long end = System.currentTimeMillis() + 20000;
        while (game == null && System.currentTimeMillis() < end) {
            run();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // asked stops the consent dialog from being answered twice if it is still the latest
            // dialog on a later turn.
            if (!asked && dialog instanceof CSGuideProtocolDialog && dialog.isShowing()) {
                asked = true;
                say("privacy consent asked; answer: " + consent);
                // The button id is looked up by name in the dialog's resources at run time. "deny"
                // picks the deny button; every other value picks the agree button.
                int button = dialog.getContext().getResources().getIdentifier(
                        "deny".equals(consent) ? "btn_guide_deny" : "btn_guide_agree", "id", app.getPackageName());
                dialog.findViewById(button).performClick();
                run();
                // After a deny the tip dialog shows, and seeing it ends the run here without
                // pressing any of its buttons.
                if (ShadowDialog.getLatestDialog() instanceof CSGuideProtocolTipDialog) {
                    say("denied: the exit tip shows; its deny button ends the process, so the game does not start");
                    return;
                }
            }
            // Gives the next intent the splash started, or null while it has started none, which
            // keeps the loop going.
            game = shadowOf(splash).getNextStartedActivity();
        }
        if (game == null) {
            say("the splash started no activity");
            return;
        }
        if (!asked) {
            say("privacy consent not asked (given before)");
        }
        say("splash finished: " + splash.isFinishing() + "; it starts " + game.getComponent().getClassName());

        // Clears the listeners of the shared bridge instance before the script and the game
        // activity are built, so earlier registrations do not also receive the requests below.
        JsbBridgeWrapper.getInstance().removeAllListeners();
        ExampleScript script = new ExampleScript();
        // The intent the splash started is passed on, so the game activity starts with that same
        // intent.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, game).setup().get();
        run();
        say("game activity " + activity.getClass().getName() + " resumed; bridge listener registered; globalThis.costum_os_type = "
                + script.global("costum_os_type"));

        // Each request waits up to 5 s for replies before the next is sent, so replies print in
        // request order. Init (1000) goes first, with debug mode off.
        request(script, 1000, "{\"DebugModel\":false}", "init");
        request(script, 1006, "", "service id");
        request(script, 1007, "", "channel id");
        request(script, 1008, "", "service code");
        login(script, activity);
        // The role creation time is sent in whole seconds; for example, 12345678 ms becomes
        // "12345" in the args string.
        request(script, 1010, "{\"id\":\"createRoleTime\",\"args\":\"" + System.currentTimeMillis() / 1000 + "\"}", "channel call: role create time");
        request(script, 1009, "{\"dataType\":2,\"serverId\":\"s1\",\"serverName\":\"One\",\"roleName\":\"Hero\","
                + "\"roleId\":\"r1\",\"roleLv\":3,\"roleVipLv\":0}", "role info: entered the game");
        request(script, 1005, "{\"productId\":\"gem60\",\"money\":600,\"currencyType\":1,\"propName\":\"Gem\",\"propCount\":1,"
                + "\"propDes\":\"60 gems\",\"gameurl\":\"https://game.example/notify\",\"extension\":\"x\",\"vip\":0,\"rolelv\":3}", "pay");
        say("back key");
        // The back key goes to the activity's own onKeyDown. Whatever dialog follows is printed,
        // not answered, so the run ends with it still showing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run();
        Dialog quit = ShadowDialog.getLatestDialog();
        say("  showing " + (quit != null && quit.isShowing() ? quit.getClass().getName() : "nothing"));
    }

    /**
     * Logs in through the platform's login dialogs with the account of -Daccount/-Dpassword (the
     * stand-in server's account by default), closing the notices that follow a login.
     */
    private static void login(ExampleScript script, AppActivity activity) throws Exception {
        // These defaults apply when the properties are not given on the command line.
        String account = System.getProperty("account", "test_account_1");
        String password = System.getProperty("password", "test_password_1");
        say("script requests login (1001); the player logs in as " + account);
        script.send(1001, "");
        // awaitDialog also closes a bulletin that shows first, so the chooser is found even when a
        // notice comes before it.
        Dialog choose = awaitDialog(ChooseLoginDialog.class);
        click(choose, "cs_choose_login_tv_login");
        Dialog dialog = awaitDialog(LoginDialog.class);
        ((EditText) dialog.findViewById(ResourceUtil.getId(activity, "et_login_username"))).setText(account);
        ((EditText) dialog.findViewById(ResourceUtil.getId(activity, "et_login_password"))).setText(password);
        click(dialog, "btn_login_login");
        // Waits up to 15 s after the login button. Each turn first closes any notice the platform
        // shows, then drains the script's replies.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            run();
            Dialog shown = ShadowDialog.getLatestDialog();
            // Any showing dialog other than the two login dialogs is taken as a notice that
            // follows the login.
            if (shown != null && shown.isShowing() && !(shown instanceof LoginDialog) && !(shown instanceof ChooseLoginDialog)) {
                say("  the platform shows " + shown.getClass().getSimpleName() + "; the player closes it");
                // CertificationDialog is dismissed and CSLoginSuccessDialog is backed out of.
                // Other dialogs fall through to the close buttons.
                if (shown instanceof CertificationDialog) {
                    shown.dismiss();
                }
                if (shown instanceof CSLoginSuccessDialog) {
                    shown.onBackPressed();
                }
                // Tries the close button ids in this order and clicks only the first one present
                // and visible. For example, a dialog showing both iv_close2 and iv_close3 gets
                // only iv_close2 clicked.
                for (String close : new String[]{"iv_close", "iv_close2", "iv_close3", "cs_imageview_close"}) {
                    View button = shown.findViewById(ResourceUtil.getId(activity, close));
                    if (button != null && button.isShown()) {
                        button.performClick();
                        break;
                    }
                }
            }
            JSONObject reply;
            while ((reply = script.nextReply()) != null) {
                say("  reply " + reply);
                // A reply with code 2 or 3 ends the wait; other replies are only printed. getInt
                // throws when a reply has no numeric code, which fails the run.
                if (reply.getInt("code") == 2 || reply.getInt("code") == 3) {
                    return;
                }
            }
        }
        // Reached only when 15 s pass without a reply of code 2 or 3.
        say("  no login reply");
    }

    private static Dialog awaitDialog(Class<? extends Dialog> type) throws Exception {
        // At most 200 turns, about 20 s of looper clock, then AssertionError. Each turn scans
        // every dialog shown so far: a showing CSBulletinDialog is dismissed, and the first
        // showing dialog of the wanted type is returned.
        for (int i = 0; i < 200; i++) {
            run();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof CSBulletinDialog && dialog.isShowing()) {
                    say("  the launch bulletin shows before login; the player closes it");
                    dialog.dismiss();
                } else if (type.isInstance(dialog) && dialog.isShowing()) {
                    return dialog;
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Runs one turn after the click, so work the click posts to the main looper is done before the
     * caller looks at the dialogs.
     */
    private static void click(Dialog dialog, String id) throws Exception {
        dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id)).performClick();
        run();
    }

    /** Sends one request and prints the replies that come within 5 s. */
    private static void request(ExampleScript script, int code, String params, String what) throws Exception {
        say("script requests " + what + " (" + code + ")");
        script.send(code, params);
        // Waits up to 5 s of real time. The first turn that yields any reply drains every queued
        // reply and returns, so replies that arrive later are printed under the next request.
        long end = System.currentTimeMillis() + 5000;
        boolean replied = false;
        while (System.currentTimeMillis() < end) {
            run();
            JSONObject reply;
            while ((reply = script.nextReply()) != null) {
                replied = true;
                say("  reply " + reply);
            }
            if (replied) {
                return;
            }
        }
        // With no reply, it names the dialog that is showing, if any, to show whether the request
        // opened a dialog instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        say("  no reply" + (dialog != null && dialog.isShowing() ? "; showing " + dialog.getClass().getName() : ""));
    }
}
