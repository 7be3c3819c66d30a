/*
 * Checks GiftListYiLingAdapter on a row built from a fixed list answer, with no server involved. A
 * gift already claimed (status 1) shows its code and hides its date, and its button copies the
 * code and shows a toast.
 */
package com.cs.csgamesdk.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.response.GiftListResponse;
import com.cs.csgamesdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftListYiLingAdapterTest {

    /** A claimed gift of the list answer shows its code; its button copies the code. */
    @Test
    public void claimedGiftRowCopiesItsCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The only gift has status 1, an empty end_date and gift_number GIFT-1-7. With that empty
        // end_date, the date view is expected to be GONE.
        GiftListResponse list = JSON.parseObject("{\"code\":1,\"msg\":\"\",\"data\":[{\"id\":\"7\",\"name\":\"新手礼包\","
                + "\"content\":\"金币x100\",\"status\":1,\"type\":\"normal\",\"end_date\":\"\",\"gift_number\":\"GIFT-1-7\"}]}",
                GiftListResponse.class);
        GiftListYiLingAdapter adapter = new GiftListYiLingAdapter(activity, list.getData());
        View row = adapter.getView(0, null, new FrameLayout(activity));
        TextView code = row.findViewById(ResourceUtil.getId(activity, "cs_tv_gift_list_code"));
        assertEquals("GIFT-1-7", code.getText().toString());
        assertEquals(View.GONE, row.findViewById(ResourceUtil.getId(activity, "cs_tv_gift_list_date")).getVisibility());

        // The copy happens during the click itself: the clipboard and the toast are read right
        // after, with no looper turn in between.
        row.findViewById(ResourceUtil.getId(activity, "cs_tv_receive_gift")).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-1-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("礼包码已复制！", ShadowToast.getTextOfLatestToast());
    }
}
