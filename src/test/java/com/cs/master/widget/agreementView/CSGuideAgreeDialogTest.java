/*
 * Covers the privacy consent dialog in two ways. First, it builds the dialog directly on a plain
 * activity to check what agree and deny store and do. Second, it reaches the dialog through a
 * splash subclass of CSMasterActivity that shows it after a two-second wait and a server request.
 * Consent is read back from shared preferences under one key, which stays at its false default
 * unless agree was tapped.
 */
package com.cs.master.widget.agreementView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cs.csgamesdk.TestDialogs.shown;
import static com.cs.csgamesdk.TestDialogs.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.cs.master.api.CSMasterActivity;
import com.cs.master.utils.ResourceUtil;
import com.cs.master.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CSGuideAgreeDialogTest {

    /**
     * The three addresses feed the dialog's agreement links; idling the main looper lets the shown
     * dialog finish its layout before tests look up its views.
     */
    private CSGuideAgreeDialog show(Activity activity) {
        CSGuideAgreeDialog dialog = new CSGuideAgreeDialog(activity, "https://u.example/", "https://p.example/", "https://c.example/");
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private Button button(Activity activity, CSGuideAgreeDialog dialog, String id) {
        // View ids are resolved by name at run time, so each name passed here must match an id in
        // the dialog's layout.
        return (Button) dialog.findViewById(ResourceUtil.getId(activity, id));
    }

    @Test
    public void agreeStoresConsentAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CSGuideAgreeDialog dialog = show(activity);
        TextView content = (TextView) dialog.findViewById(ResourceUtil.getId(activity, "tv_guide_content"));
        // The content must contain the privacy policy title, which shows the text was built and
        // bound.
        assertTrue(content.getText().toString().contains("《隐私政策》"));

        button(activity, dialog, "btn_guide_agree").performClick();

        assertFalse(dialog.isShowing());
        assertEquals(true, SharedPreferenceUtil.getPreference(activity, "cs_is_game_argree", false));
    }

    @Test
    public void denyLeavesTheGameWithoutConsent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CSGuideAgreeDialog dialog = show(activity);

        button(activity, dialog, "btn_guide_deny").performClick();

        // Deny finishes the host activity while the dialog itself stays up, and consent remains at
        // the false default.
        assertTrue(activity.isFinishing());
        assertTrue(dialog.isShowing());
        assertEquals(false, SharedPreferenceUtil.getPreference(activity, "cs_is_game_argree", false));
    }

    /** A game's splash on CSMasterActivity; the privacy dialog comes two seconds after start. */
    public static class Splash extends CSMasterActivity {
        @Override
        public void onSplashBefore(Context baseContent, Bundle savedInstanceState) {
        }
    }

    /** Leaving the splash while the privacy dialog shows stores no consent. */
    @Test
    public void leavingTheSplashStoresNoConsent() throws Exception {
        StubServer.start();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Moves the main looper's clock past the splash's two-second delay so the delayed show
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("privacy dialog", () -> shown(CSGuideAgreeDialog.class) != null);

        // Finishing the splash while the dialog is up must not count as agreement.
        splash.finish();
        ShadowLooper.idleMainLooper();

        assertEquals(false, SharedPreferenceUtil.getPreference(splash, "cs_is_game_argree", false));
    }

    /** A splash left within its two seconds shows no dialog on the finished activity. */
    @Test
    public void splashLeftDuringTheWaitShowsNoDialog() throws Exception {
        StubServer.start();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Finishes before the delay elapses, so the delayed work later runs against a finished
        // activity.
        splash.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Waits until the protocol request has reached the server, so the dialog has had its
        // chance to appear.
        waitFor("protocol answer", () -> StubServer.last("/api/sdk/v1/kefu_info.php") != null);
        // Checks about fifty times over roughly half a second, because the dialog could appear
        // asynchronously after the request is answered.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            assertNull(shown(CSGuideAgreeDialog.class));
        }
    }
}
