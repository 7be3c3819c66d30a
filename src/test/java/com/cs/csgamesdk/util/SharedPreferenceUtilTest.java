/*
 * Initialises MMKVUtil, then stores a string, an int, the protocol flag and an Account through
 * SharedPreferenceUtil and reads each back, with the getter's default giving the expected type.
 */
package com.cs.csgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cs.csgamesdk.entity.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Once MMKVUtil is initialised, the SDK's settings are kept: typed values and a serialized object. */
    @Test
    public void settingsGoThroughMmkvAndComeBack() {
        MMKVUtil.init(context);

        SharedPreferenceUtil.savePreference(context, "jwt_token", "token-1");
        SharedPreferenceUtil.savePreference(context, "cs_user_age", 17);
        SharedPreferenceUtil.storeProtocolState(context, true);
        SharedPreferenceUtil.savePreference(context, "last_account", new Account("player_01", "pw"));

        assertEquals("token-1", SharedPreferenceUtil.getPreference(context, "jwt_token", ""));
        assertEquals(17, SharedPreferenceUtil.getPreference(context, "cs_user_age", 0));
        assertTrue(SharedPreferenceUtil.getProtocolState(context));
        // SpConfig reads back the same flag that storeProtocolState wrote through
        // SharedPreferenceUtil.
        assertTrue(SpConfig.getProtocolState(context));
        // The object comes back as an Account only through the cast; the default passed in is a
        // fresh empty one.
        Account account = (Account) SharedPreferenceUtil.getPreference(context, "last_account", new Account());
        assertEquals("player_01", account.getUserName());
        assertTrue(SharedPreferenceUtil.contains(context, "jwt_token"));
    }
}
