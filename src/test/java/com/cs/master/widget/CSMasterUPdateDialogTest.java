/*
 * Drives the SDK's init while the test server offers a required update, then checks the update
 * dialog that appears. The cancel button is hidden, tapping update starts a view intent for the
 * offered download address, and the dialog stays up afterwards. The finally block puts back the
 * default crash handler and turns the update offer off, so later tests in the same process start
 * from a normal state.
 */
package com.cs.master.widget;

import static com.cs.csgamesdk.TestDialogs.shown;
import static com.cs.csgamesdk.TestDialogs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belmenia.xmaster.callback.SuperMasterInitCallBack;
import com.belmenia.xmaster.entity.SuperMasterConfig;
import com.belvoro.xmaster.sdk.SuperMasterSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CSMasterUPdateDialogTest {

    /** A required update, offered at the game's init, offers no way out: no cancel button, and the dialog stays after "update". */
    @Test
    public void forcedUpdateAtInitCannotBeSkipped() throws Exception {
        StubServer.start();
        // The first argument marks the update as required; the finally block withdraws the offer
        // because the server outlives this test.
        StubServer.offerUpdate(true, "https://www.gamesite.example/game.apk");
        // Saved before init so the finally block can put back whatever handler was in place before
        // the SDK started.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            SuperMasterConfig config = new SuperMasterConfig();
            config.setOpenAccredit(false);
            SuperMasterSDK.getInstance().initApplication(RuntimeEnvironment.getApplication(), config);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SuperMasterSDK.getInstance().initGameActivity(activity, new SuperMasterInitCallBack() {
                @Override
                public void onInitSucces(int code, String msg) {
                }

                @Override
                public void onInitFail(int code, String msg) {
                }
            });
            // The dialog shows only after init has heard from the server, so the test polls for it
            // rather than reading it at once.
            waitFor("update dialog", () -> shown(CSMasterUPdateDialog.class) != null);
            CSMasterUPdateDialog dialog = shown(CSMasterUPdateDialog.class);
            assertEquals(View.GONE, dialog.findViewById("btn_update_cancel").getVisibility());

            dialog.findViewById("btn_update").performClick();

            // Robolectric records started activities instead of launching them; the next recorded
            // intent is the one the update button fired.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("https://www.gamesite.example/game.apk", started.getDataString());
            // Still showing after update means a required update gives the player no way to
            // dismiss the dialog.
            assertTrue(dialog.isShowing());
        } finally {
            // The channel's crash handler ends the process on an uncaught exception.
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
            StubServer.offerUpdate(false, null);
        }
    }
}
