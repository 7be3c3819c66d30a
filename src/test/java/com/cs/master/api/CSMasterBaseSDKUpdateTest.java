/*
 * Runs CSMasterBaseSDK.onCheckUpdate against StubServer through a minimal subclass, with the
 * static application and activity set by hand. The check helper passes in a callback and polls the
 * main looper until it answers. One test expects false and the removal of a file recorded as a
 * leftover update; the other makes the server offer an update and expects true plus the update
 * dialog.
 */
package com.cs.master.api;

import static com.cs.csgamesdk.TestDialogs.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cs.master.callback.CSMasterUpdateCallback;
import com.cs.master.utils.AppPreference;
import com.cs.master.widget.CSMasterUPdateDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CSMasterBaseSDKUpdateTest {

    /**
     * An anonymous subclass supplies platform version "2.1.7", channel "9377", an empty key list
     * and true for hadPlatformQuitUI; the update check under test is inherited.
     */
    private final CSMasterBaseSDK sdk = new CSMasterBaseSDK() {
        @Override
        public String getPlatformVersion() {
            return "2.1.7";
        }

        @Override
        public String getChannelName() {
            return "9377";
        }

        @Override
        public String[] getConfigKeys() {
            return new String[0];
        }

        @Override
        public boolean hadPlatformQuitUI() {
            return true;
        }
    };

    private Activity activity;

    @Before
    public void setUp() {
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CSMasterBaseSDK.application = activity.getApplication(); // as initApplication and
        CSMasterBaseSDK.mActivity = activity;                     // initGameActivity leave them
    }

    /** The update check asks the platform; with no update it answers false and drops a stale update file. */
    @Test
    public void noUpdateAnswersFalseAndDropsStaleFile() throws Exception {
        File stale = new File(activity.getFilesDir(), "update.apk");
        stale.createNewFile();
        // The file's path is recorded under the "updataFile" key, where the check finds the file
        // it then deletes.
        AppPreference.getInstance(activity).putString("updataFile", stale.getAbsolutePath());

        assertEquals(Boolean.FALSE, check());
        assertFalse(stale.exists());
    }

    /** An update the platform offers: the check answers true and shows the update dialog, which the player may cancel. */
    @Test
    public void offeredUpdateShowsTheDialog() throws Exception {
        // Makes StubServer answer with an update at this APK URL; the finally block sets it back
        // to none so later tests see no update.
        StubServer.offerUpdate(false, "https://www.gamesite.example/game.apk");
        try {
            assertEquals(Boolean.TRUE, check());
            CSMasterUPdateDialog dialog = shown(CSMasterUPdateDialog.class);
            // The dialog looks up its cancel button by id name.
            dialog.findViewById("btn_update_cancel").performClick();
            assertFalse(dialog.isShowing());
        } finally {
            StubServer.offerUpdate(false, null);
        }
    }

    /** The update check's answer, or null when it gives none within 20 s. */
    private Boolean check() throws InterruptedException {
        // A one-slot Boolean array stays null until the callback runs, which tells no answer apart
        // from false.
        final Boolean[] result = new Boolean[1];
        sdk.onCheckUpdate(activity, new CSMasterUpdateCallback() {
            @Override
            public void checkFinish(boolean hasUpdate) {
                result[0] = hasUpdate;
            }
        });
        for (int i = 0; i < 400 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
