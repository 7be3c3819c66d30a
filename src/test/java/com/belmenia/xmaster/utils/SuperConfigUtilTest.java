/*
 * Robolectric test of SuperConfigUtil.loadConfig on the shipped properties: a present key returns
 * its value, an absent key returns an empty string, the error code is 0 and the game name is demo.
 */
package com.belmenia.xmaster.utils;

import static org.junit.Assert.assertEquals;

import com.belmenia.xmaster.entity.SuperMasterSDKConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuperConfigUtilTest {

    @Test
    public void loadConfigReadsShippedProperties() {
        SuperMasterSDKConfigInfo info = SuperConfigUtil.loadConfig(RuntimeEnvironment.getApplication(),
                new String[]{"gameId", "absent"});
        assertEquals(0, info.getErrorCode());
        assertEquals("1000", info.getSdkConfigMap().get("gameId"));
        assertEquals("", info.getSdkConfigMap().get("absent"));
        assertEquals("demo", info.getGameName());
    }
}
