package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import brasaria.android.channels.m9377.SplashActivity;

import com.cocos.lib.JsbBridgeWrapper;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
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
 *   mvn -o test -Dtest=StartProgram [-Dconsent=agree|deny|given]
 *
 * consent: agree (default) or deny answers the consent dialog; given starts as if it was given
 * on an earlier run, so the splash asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    private static void run() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
    }

    @Test
    public void start() throws Exception {
        String consent = System.getProperty("consent", "agree");
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c0e1d9a7b3c41");
        say("application " + app.getClass().getName() + " started; crash capture "
                + Thread.getDefaultUncaughtExceptionHandler());
        if ("given".equals(consent)) {
            SharedPreferenceUtil.savePreference(app, "has_agree_guide", true);
        }

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        say("launcher " + launcher.getComponent().getClassName() + " shows the splash image");

        Intent game = null;
        boolean asked = false;
        long end = System.currentTimeMillis() + 20000;
        while (game == null && System.currentTimeMillis() < end) {
            run();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (!asked && dialog instanceof CSGuideProtocolDialog && dialog.isShowing()) {
                asked = true;
                say("privacy consent asked; answer: " + consent);
                int button = dialog.getContext().getResources().getIdentifier(
                        "deny".equals(consent) ? "btn_guide_deny" : "btn_guide_agree", "id", app.getPackageName());
                dialog.findViewById(button).performClick();
                run();
                if (ShadowDialog.getLatestDialog() instanceof CSGuideProtocolTipDialog) {
                    say("denied: the exit tip shows; its deny button ends the process, so the game does not start");
                    return;
                }
            }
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

        JsbBridgeWrapper.getInstance().removeAllListeners();
        ExampleScript script = new ExampleScript();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, game).setup().get();
        run();
        say("game activity " + activity.getClass().getName() + " resumed; bridge listener registered; globalThis.costum_os_type = "
                + script.global("costum_os_type"));

        request(script, 1000, "{\"DebugModel\":false}", "init");
        request(script, 1006, "", "service id");
        request(script, 1007, "", "channel id");
        request(script, 1008, "", "service code");
        request(script, 1001, "", "login");
    }

    /** Sends one request and prints the replies that come within 5 s. */
    private static void request(ExampleScript script, int code, String params, String what) throws Exception {
        say("script requests " + what + " (" + code + ")");
        script.send(code, params);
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        say("  no reply" + (dialog != null && dialog.isShowing() ? "; showing " + dialog.getClass().getName() : ""));
    }
}
