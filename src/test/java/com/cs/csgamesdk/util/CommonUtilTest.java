/*
 * Exercises CommonUtil's static form checks, its password input filter and its saved-account store
 * under Robolectric. A check that refuses input also shows a toast, which ShadowToast reads back
 * right after the call. The account store gets three saves, one update and one delete, then is
 * read back from the login file.
 */
package com.cs.csgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.LanvoLorSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The format rules that decide whether a register or password form is sent, each refusal telling why. */
    @Test
    public void formChecksRefuseBadInputWithTheirMessage() {
        // Eleven digits starting 13 pass; the same number with 2 as its second digit fails, and so
        // does a 10-digit one.
        assertTrue(CommonUtil.isPhoneNumber("13812345678"));
        assertFalse(CommonUtil.isPhoneNumber("12812345678"));
        assertFalse(CommonUtil.isPhoneNumber("1381234567"));
        // A 9-character name with digits and an underscore passes; a 4-character one is under the
        // length the account toast names.
        assertTrue(CommonUtil.isUserNameAndPhoneCorrect("player_01"));
        assertFalse(CommonUtil.isUserNameAndPhoneCorrect("ab12"));

        assertFalse(CommonUtil.checkFormat(context, "ab", "secret12"));
        // getTextOfLatestToast sees only the newest toast, so each message is checked straight
        // after the call that raised it.
        assertEquals("账号请输入6~20位数字、字母或者下划线", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonUtil.checkFormat(context, "player_01", "has space"));
        assertEquals("密码请输入6~32位数字、字母或特殊字符", ShadowToast.getTextOfLatestToast());
        // Letters, digits and the symbols ! and # together are accepted.
        assertTrue(CommonUtil.checkFormat(context, "player_01", "s3cret!#"));

        assertFalse(CommonUtil.checkPasswordSameFormat(context, "secret12", "secret13"));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // With matching passwords, the empty account alone makes the change form fail.
        assertFalse(CommonUtil.checkModifyPassowrdFormat(context, "", "secret12", "secret12"));
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonUtil.checkAuthCode(context, ""));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(CommonUtil.checkAuthCode(context, "123456"));
    }

    /** The password box keeps visible ASCII only, at most 32 characters. */
    @Test
    public void passwordFilterDropsSpacesAndWideCharacters() {
        EditText editText = new EditText(context);
        CommonUtil.getInstance().addPasswordFilters(editText);
        // Input filters run on setText too: the space and the two wide characters are dropped, the
        // rest keep their order, giving "abcd1".
        editText.setText("ab c密码d1");
        assertEquals("abcd1", editText.getText().toString());
        editText.setText("0123456789012345678901234567890123456789");
        assertEquals(32, editText.length());
    }

    /** Saved accounts: one entry a name, the newest last, password updates and deletion kept in the file. */
    @Test
    public void accountStoreKeepsOneEntryPerNameNewestLast() {
        // getAllAccount and the other store calls below take no Context, so the SDK's static
        // context is set first.
        LanvoLorSDK.mContext = context;
        CommonUtil.saveLoginAccount(context, "player_01", "old-pass", "jwt1", Constant.LOGIN_FILE);
        CommonUtil.saveLoginAccount(context, "player_02", "pass-2", "jwt2", Constant.LOGIN_FILE);
        // Saving player_01 again replaces its entry and moves it to the end, so two accounts
        // remain, with player_01 at index 1.
        CommonUtil.saveLoginAccount(context, "player_01", "new-pass", "jwt3", Constant.LOGIN_FILE);

        List<Account> accounts = CommonUtil.getAllAccount(Constant.LOGIN_FILE);
        assertEquals(2, accounts.size());
        assertEquals("player_01", CommonUtil.getLastAccountFormGameid(Constant.LOGIN_FILE).getUserName());
        assertEquals(Account.JQ_LOGIN, accounts.get(1).getType());
        assertEquals("demo", accounts.get(1).getGameName());

        CommonUtil.updateLoginAccount("player_02", "changed", Constant.LOGIN_FILE);
        CommonUtil.deleteLoginAccount("player_01", Constant.LOGIN_FILE);
        accounts = CommonUtil.getAllAccount(Constant.LOGIN_FILE);
        assertEquals(1, accounts.size());
        assertEquals("changed", accounts.get(0).getPassword());
        // A file never written gives null, not an empty list.
        assertNull(CommonUtil.getAllAccount(Constant.REGISTER_FILE));
    }
}
