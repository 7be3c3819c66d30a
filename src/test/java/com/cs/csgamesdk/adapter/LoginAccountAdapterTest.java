/*
 * Checks one row of LoginAccountAdapter for a found account. The login time shows only its day,
 * after a fixed label. The copy button puts the user name on the clipboard, not the password, and
 * shows a toast.
 */
package com.cs.csgamesdk.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginAccountAdapterTest {

    /** A found account shows its game, name and login day; its button copies the user name. */
    @Test
    public void foundAccountRowCopiesUserName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Account account = new Account("cs12345678", "secret");
        account.setGameName("demo");
        account.setLoginTime("2026-12-01 10:00:00");
        List<Account> accounts = new ArrayList<>();
        accounts.add(account);
        // getView with a null convertView builds a fresh row; the FrameLayout serves only as its
        // parent.
        View row = new LoginAccountAdapter(activity, accounts).getView(0, null, new FrameLayout(activity));
        TextView day = row.findViewById(ResourceUtil.getId(activity, "txt_accountfind_logintime"));
        // The time of day is dropped; only the day part of the login time follows the label.
        assertEquals("最后登录  : 2026-12-01", day.getText().toString());

        row.findViewById(ResourceUtil.getId(activity, "tv_account_find_copy")).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("cs12345678", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
    }
}
