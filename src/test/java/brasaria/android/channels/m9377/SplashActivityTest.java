/*
 * Robolectric test that the launcher activity is SplashActivity, that it shows its splash image,
 * and that once consent is saved it starts AppActivity and finishes. The cached PrivacyBean data
 * is cleared before and after each test, so every run fetches settings as on a first start.
 * awaitNext drives the paused main looper and gives the network threads real time until a next
 * activity starts or ten seconds pass.
 */
package brasaria.android.channels.m9377;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.cocos.game.AppActivity;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** A first start: no settings cached from an earlier request; none left for later tests. */
    @Before
    @After
    public void noCachedSettings() {
        PrivacyBean.getInstance().setData(null);
    }

    /** Runs the main looper, its clock and the network threads until the splash starts the next activity. */
    static Intent awaitNext(SplashActivity splash) throws Exception {
        // A ten-second real-time budget; null is returned when no activity is started within it.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Advances the main looper's clock by 100 ms and runs whatever became due in that
            // time, such as delayed splash steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // A short real sleep lets background network calls finish and post their results back
            // to the main looper.
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void splashStartsTheGameActivityOnceConsentWasGiven() throws Exception {
        StubServer.start();
        // has_agree_guide set to true marks consent as already given for this run.
        SharedPreferenceUtil.savePreference(RuntimeEnvironment.getApplication(), "has_agree_guide", true);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher entry must point to SplashActivity.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        // setup drives the activity through create, start and resume before the image is checked.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        int imageId = splash.getResources().getIdentifier("iv_splash", "id", splash.getPackageName());
        assertNotNull(((ImageView) splash.findViewById(imageId)).getDrawable());

        Intent next = awaitNext(splash);
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it has started the game activity.
        assertTrue(splash.isFinishing());
    }
}
