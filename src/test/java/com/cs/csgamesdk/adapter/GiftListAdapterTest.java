/*
 * Checks GiftListAdapter against StubServer. The setup logs a player in through the one-key mobile
 * login and shows a plain dialog for the adapter. The test then builds the adapter from the
 * server's gift list and claims the first gift through its row. The claim is checked in three
 * places: the item's status, the clipboard and the toast.
 */
package com.cs.csgamesdk.adapter;

import static com.cs.csgamesdk.TestDialogs.post;
import static com.cs.csgamesdk.TestDialogs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.Gift;
import com.cs.csgamesdk.http.response.GiftListResponse;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GiftListAdapterTest {

    private Activity activity;
    private Dialog giftDialog;

    /** A player signed in (one-key login) looks at the gift list of the float menu. */
    @Before
    public void signedInPlayerWithGiftList() throws Exception {
        // The SDK's static context and game params are set directly, not through init. Game id
        // 1000 matches the game_id sent with the gift list request.
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LanvoLorSDK.mContext = activity;
        GameParams params = new GameParams();
        params.setGameId("1000");
        LanvoLorSDK.mGameParams = params;
        // The token ends in a random number from 100 to 999, so runs differ in the token they log
        // in with. For example, Math.random() of 0.5 gives 100 + 450, so the token ends in
        // 13900000550.
        String token = "sy_13900000" + (100 + (int) (Math.random() * 900));
        LanvoLorSDK.saveLoginState(activity, JSON.parseObject(post(activity, "/user/local_mobile_login", "token", token), LoginResponse.class));
        // The adapter takes this dialog as its third argument, and it is shown so it is a live
        // dialog while rows are clicked.
        giftDialog = new Dialog(activity);
        giftDialog.show();
    }

    private GiftListAdapter listAdapter() throws Exception {
        // Sends type 1 with the user name the SDK holds after saveLoginState. The adapter gets the
        // parsed data list as it is.
        List<Gift> gifts = JSON.parseObject(post(activity, "/v2/sdk/gift/list", "game_id", "1000", "username", LanvoLorSDK.userName, "type", "1"),
                GiftListResponse.class).getData();
        return new GiftListAdapter(activity, gifts, giftDialog);
    }

    /** Claiming a gift copies its code, and the refreshed list shows the gift as claimed. */
    @Test
    public void claimCopiesCodeAndRefreshShowsItClaimed() throws Exception {
        GiftListAdapter adapter = listAdapter();
        // The row for item 0 must start with the unclaimed label, so the test depends on the
        // server listing an unclaimed gift first.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("领取", ((TextView) row.findViewById(ResourceUtil.getId(activity, "cs_tv_receive_gift"))).getText().toString());
        row.findViewById(ResourceUtil.getId(activity, "cs_tv_receive_gift")).performClick();
        // The claim goes over HTTP, so item 0's status is polled until it becomes 1, for at most
        // 20 s.
        waitFor("claimed", () -> adapter.getItem(0).getStatus() == 1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(code, code.startsWith("GIFT-"));
        assertEquals(code, adapter.getItem(0).getGift_number());
        assertEquals("领取成功，礼包码已复制！", ShadowToast.getTextOfLatestToast());
    }
}
