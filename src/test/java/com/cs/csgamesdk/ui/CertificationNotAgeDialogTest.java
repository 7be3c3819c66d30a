/*
 * Tests CertificationNotAgeDialog with a plain message and with an HTML message. Each test builds
 * an activity, calls MMKVUtil.init, creates and shows the dialog and idles the main looper before
 * looking at buttons. The plain message keeps the leave button and its bt_kefu button starts
 * CSServerActivity; the HTML message hides the leave button and turns bt_kefu into a close button
 * that calls the listener.
 */
package com.cs.csgamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.MMKVUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificationNotAgeDialogTest {

    /**
     * Finds a button by resource name through ResourceUtil; a view that is not a Button fails with
     * a ClassCastException.
     */
    private static Button button(CertificationNotAgeDialog dialog, Activity activity, String id) {
        return (Button) dialog.findViewById(ResourceUtil.getId(activity, id));
    }

    /** The minor's notice: a plain message offers leaving and customer service; the service button opens the kefu page. */
    @Test
    public void plainNoticeOffersCustomerService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MMKVUtil is set up before the dialog is created.
        MMKVUtil.init(activity);
        CertificationNotAgeDialog dialog = new CertificationNotAgeDialog(activity, "", "根据实名认证信息，您尚未成年。");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, button(dialog, activity, "bt_leave").getVisibility());
        button(dialog, activity, "bt_kefu").performClick();

        // The click started CSServerActivity with type "kefu", which Robolectric records as the
        // next started intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSServerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("kefu", started.getStringExtra("type"));
    }

    /** An HTML message is shown as a page with one "知道了" button, which hands the close to the caller. */
    @Test
    public void htmlNoticeClosesThroughTheCallersListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKVUtil.init(activity);
        // A message beginning with an HTML tag takes the page layout.
        CertificationNotAgeDialog dialog = new CertificationNotAgeDialog(activity, "", "<p>今日游戏时间已用完</p>");
        final boolean[] closed = new boolean[1];
        dialog.setOnDismissListener(new CertificationNotAgeDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                closed[0] = true;
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, button(dialog, activity, "bt_leave").getVisibility());
        // The same bt_kefu view now carries the "知道了" label and closes instead of starting an
        // activity.
        Button gotIt = button(dialog, activity, "bt_kefu");
        assertEquals("知道了", gotIt.getText().toString());
        gotIt.performClick();
        // The close goes through the listener given to the dialog.
        assertEquals(true, closed[0]);
    }
}
