/*
 * Builds the permission explanation dialog directly with a callback that records the player's
 * answer. It shows the dialog, checks that the text view got filled, taps deny, and checks that
 * false reaches the callback and the dialog closed.
 */
package com.cs.master.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cs.master.utils.CSPermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CSPermissionDialogTest {

    /** The permission explanation binds its layout by name and hands the player's answer on. */
    @Test
    public void denyIsHandedOnAndClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the anonymous callback write the answer that the test reads back;
        // the slot stays null if the callback never runs.
        final Boolean[] answer = new Boolean[1];
        CSPermissionDialog dialog = new CSPermissionDialog(activity, new CSPermissionUtil.IAgreemPermissionCallback() {
            @Override
            public void isAgreemPermission(boolean agree) {
                answer[0] = agree;
            }
        });
        dialog.show();
        // Runs pending main-thread work so the dialog's layout and text are set before they are
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) dialog.findViewById("tv_permission")).getText().length() > 0);

        dialog.findViewById("btn_deny").performClick();

        assertEquals(Boolean.FALSE, answer[0]);
        assertFalse(dialog.isShowing());
    }
}
