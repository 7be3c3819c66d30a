package com.cs.master.widget.agreementView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.cs.master.utils.ResourceUtil;
import com.cs.master.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CSGuideAgreeDialogTest {

    private CSGuideAgreeDialog show(Activity activity) {
        CSGuideAgreeDialog dialog = new CSGuideAgreeDialog(activity, "https://u.example/", "https://p.example/", "https://c.example/");
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private Button button(Activity activity, CSGuideAgreeDialog dialog, String id) {
        return (Button) dialog.findViewById(ResourceUtil.getId(activity, id));
    }

    @Test
    public void agreeStoresConsentAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CSGuideAgreeDialog dialog = show(activity);
        TextView content = (TextView) dialog.findViewById(ResourceUtil.getId(activity, "tv_guide_content"));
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

        assertTrue(activity.isFinishing());
        assertTrue(dialog.isShowing());
        assertEquals(false, SharedPreferenceUtil.getPreference(activity, "cs_is_game_argree", false));
    }
}
