package com.cs.master.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cs.master.utils.UpdateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CSMasterUPdateDialogTest {

    /** A required update offers no way out: no cancel button, and the dialog stays after "update". */
    @Test
    public void forcedUpdateCannotBeSkipped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CSMasterUPdateDialog dialog = new CSMasterUPdateDialog(activity);
        dialog.setStatueCode(UpdateUtil.UPDATE_FORCE);
        dialog.setFileUrl("https://cdn.example/game.apk");
        dialog.show();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, dialog.findViewById("btn_update_cancel").getVisibility());

        dialog.findViewById("btn_update").performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://cdn.example/game.apk", started.getDataString());
        assertTrue(dialog.isShowing());
    }
}
