/*
 * Feeds UpdateUtil.parse three answers and checks the type and URL it hands the callback.
 */
package com.cs.master.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cs.master.callback.CSMasterTypeCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest {

    /**
     * Start values that the callback overwrites, so a change shows it ran.
     */
    private int code = -1;
    private String data = "unset";

    private final CSMasterTypeCallBack<String> callBack = new CSMasterTypeCallBack<String>() {
        @Override
        public void onSuccess(int statueCode, String d) {
            code = statueCode;
            data = d;
        }

        @Override
        public void onCancel() {
        }
    };

    @Test
    public void forcedUpdateGivesItsTypeAndFile() {
        UpdateUtil.parse("{\"status\":\"0\",\"data\":{\"update\":2,\"url\":\"https://cdn.example/g.apk\"}}", callBack);
        assertEquals(UpdateUtil.UPDATE_FORCE, code);
        assertEquals("https://cdn.example/g.apk", data);
    }

    @Test
    public void updateWithoutFileOrBadAnswerMeansNoUpdate() {
        // An update of 1 with an empty URL is reported as UPDATE_NONE with null data.
        UpdateUtil.parse("{\"status\":\"0\",\"data\":{\"update\":1,\"url\":\"\"}}", callBack);
        assertEquals(UpdateUtil.UPDATE_NONE, code);
        assertNull(data);
        // Reset so that a null after the bad answer comes from that call and not from the one
        // before.
        data = "unset";
        UpdateUtil.parse("not json", callBack);
        assertNull(data);
    }
}
