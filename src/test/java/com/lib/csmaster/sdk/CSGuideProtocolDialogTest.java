/*
 * Runs the launcher splash against the test server, with no cached privacy settings, until the
 * splash shows the consent dialog, then checks each answer. Agreeing stores has_agree_guide and
 * starts the game activity. Denying shows the exit tip dialog and neither stores consent nor
 * starts anything. The second link in the consent text opens the agreement page on the privacy
 * policy. The main looper is advanced in small steps because the dialog depends on timed delays
 * and on server answers from other threads.
 */
package com.lib.csmaster.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import brasaria.android.channels.m9377.SplashActivity;

import com.cocos.game.AppActivity;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.Agreement;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** The privacy consent that the launcher splash asks for when it was not given yet. */
@RunWith(RobolectricTestRunner.class)
public class CSGuideProtocolDialogTest {

    /** A first start: no settings cached from an earlier request; none left for later tests. */
    @Before
    @After
    public void noCachedSettings() {
        // Clearing the data before and after each test makes the splash behave as on a first
        // start.
        PrivacyBean.getInstance().setData(null);
    }

    /**
     * Set by askedConsent and read by the tests for started intents and stored preferences.
     */
    private SplashActivity splash;

    /** Starts the splash and runs it until it asks for consent. */
    private CSGuideProtocolDialog askedConsent() throws Exception {
        StubServer.start();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Gives up after ten seconds of wall time, alternating looper advances with short sleeps
        // so background answers can arrive.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            run();
            // Only the latest dialog is checked, so any other dialog shown first is passed over
            // until the consent dialog becomes the latest.
            if (ShadowDialog.getLatestDialog() instanceof CSGuideProtocolDialog) {
                return (CSGuideProtocolDialog) ShadowDialog.getLatestDialog();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no consent dialog");
    }

    private static void run() {
        // Moves the looper clock forward 100 ms and runs whatever fell due, including delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int id(Dialog dialog, String name) {
        // Ids are looked up by name in the dialog's own context, so no generated R class is
        // needed.
        return dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName());
    }

    @Test
    public void agreeStoresConsentAndStartsTheGame() throws Exception {
        CSGuideProtocolDialog dialog = askedConsent();
        dialog.findViewById(id(dialog, "btn_guide_agree")).performClick();
        run();
        assertFalse(dialog.isShowing());
        assertEquals(true, SharedPreferenceUtil.getPreference(splash, "has_agree_guide", false));
        // After agreement, the next started activity is the game's main activity.
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void denyShowsTheExitTipAndTheGameDoesNotStart() throws Exception {
        CSGuideProtocolDialog dialog = askedConsent();
        dialog.findViewById(id(dialog, "btn_guide_deny")).performClick();
        run();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof CSGuideProtocolTipDialog);
        assertTrue(tip.isShowing());
        assertEquals(false, SharedPreferenceUtil.getPreference(splash, "has_agree_guide", false));
        // Null means the splash started no activity after deny.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() throws Exception {
        CSGuideProtocolDialog dialog = askedConsent();
        TextView content = (TextView) dialog.findViewById(id(dialog, "tv_guide_content"));
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // Index 1 is the second clickable span, which this test expects to open the privacy policy
        // with type ysxy.
        links[1].onClick(content);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Agreement.class.getName(), next.getComponent().getClassName());
        assertEquals("ysxy", next.getStringExtra("type"));
        // Builds the agreement page from the captured intent so the address it loaded can be
        // checked.
        Activity page = Robolectric.buildActivity(Agreement.class, next).setup().get();
        // The page's content root holds the WebView as its first child.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The privacy policy: the address the platform's settings gave, else the default one.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/ysxy.html"));
    }
}
