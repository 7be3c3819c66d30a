/*
 * Shows the float button through the CSFloatViewManager singleton on a Robolectric activity, taps
 * it, and checks that the menu popup replaces the button until the popup is dismissed.
 */
package com.cs.master.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.entity.user.CSMasterGotUserInfo;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CSFloatViewManagerTest {

    private final CSFloatViewManager manager = CSFloatViewManager.getInstance();

    @After
    public void tearDown() {
        // The manager is a singleton, so a button left by a failed test is removed here; a null
        // activity is accepted.
        manager.destroyFloatView(null);
    }

    /** A tap opens the menu popup and hides the button; closing the popup brings the same button back. */
    @Test
    public void tapOpensPopupAndClosingItShowsTheButtonAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CSMasterBaseSDK.application = activity.getApplication(); // as initApplication leaves it
        manager.setCSMasterGotUserInfo(new CSMasterGotUserInfo());
        manager.showFloatView(activity);
        CSFloatView view = manager.getFloatView();
        assertNotNull(view.getDrawable());

        view.performClick();
        // Runs main-looper tasks due in the next 500 ms, so a delayed step after the click has run
        // before the popup is read.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof CSPopupDialog);
        assertTrue(popup.isShowing());
        assertEquals(View.GONE, view.getVisibility());

        popup.dismiss();
        // Idles so the dismiss handling has run before the button is checked.
        ShadowLooper.idleMainLooper();
        // The same view object is reused, not rebuilt.
        assertSame(view, manager.getFloatView());
        assertEquals(View.VISIBLE, view.getVisibility());

        manager.destroyFloatView(activity);
        assertNull(manager.getFloatView());
    }
}
