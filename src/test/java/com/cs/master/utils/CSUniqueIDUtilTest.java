package com.cs.master.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CSUniqueIDUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String[] id = new String[1];
    private final CSMasterCallBack<String> callBack = new CSMasterCallBack<String>() {
        @Override
        public void onSuccess(String result) {
            id[0] = result;
        }

        @Override
        public void onFailed(CSMasterErrorInfo erroInfo) {
        }
    };

    @Before
    public void forgetCachedId() throws Exception {
        Field cache = CSUniqueIDUtil.class.getDeclaredField("uniqueid");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /** The first launch asks the server; the id it gives is kept and read back on the next launch without asking again. */
    @Test
    public void idFromServerIsKeptForLaterLaunches() throws Exception {
        StubServer.start();
        CSUniqueIDUtil.getUniqueId(context, callBack);
        for (int i = 0; i < 200 && id[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String first = id[0];
        assertTrue(first, first.startsWith("lanvolor_"));
        forgetCachedId();
        id[0] = null;
        CSUniqueIDUtil.getUniqueId(context, callBack);
        assertEquals(first, id[0]);
    }

    /** The id made on the device when the server gives none is saved by SharedPreferenceUtil and read back through AppPreference. */
    @Test
    public void fallbackIdSavedBySharedPreferenceUtilIsReadBack() {
        SharedPreferenceUtil.savePreference(context, "CSUNIQUEID", "lanvolor_local");
        CSUniqueIDUtil.getUniqueId(context, callBack);
        assertEquals("lanvolor_local", id[0]);
    }
}
