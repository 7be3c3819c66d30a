/*
 * Checks CSAsyncTaskUtil.replaceUrl, which maps a request URL, an index and a flag to the address
 * to use, and updateHost, which moves BASE_URL addresses to the next host listed in
 * cshostfile.json once HostFreeze has read that file.
 */
package com.cs.master.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cs.master.http.CSMasterHttp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CSAsyncTaskUtilTest {

    /**
     * Second host in the host file, marked false; after updateHost the BASE_URL addresses point
     * here.
     */
    private static final String MIRROR = "https://s-api.mirror.example/";

    @After
    public void tearDown() {
        // urlMap is static, so clearing it keeps a host move made in one test out of the next.
        CSMasterHttp.urlMap.clear();
    }

    @Test
    public void v3UrlKeepsItsHostFirstThenTriesTheMirrors() {
        String url = CSMasterHttp.V3_URL_PAY_NEW;
        assertEquals(url, CSAsyncTaskUtil.replaceUrl(url, 0, true));
        // Index 2 without the flag moves the new pay-order address onto BASE_URL_5, with the path
        // "pay/combine/order".
        assertEquals(CSMasterHttp.BASE_URL_5 + "pay/combine/order", CSAsyncTaskUtil.replaceUrl(url, 2, false));
        // a BASE_URL address has no mirrors by index: it stays until the host file moves it
        assertEquals(CSMasterHttp.URL_PAY, CSAsyncTaskUtil.replaceUrl(CSMasterHttp.URL_PAY, 1, false));
    }

    @Test
    public void updateHostMovesBaseUrlToTheNextHostOfTheHostFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String hosts = "[{\"url\":\"" + CSMasterHttp.BASE_URL + "\",\"state\":true},{\"url\":\"" + MIRROR + "\",\"state\":false}]";
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "cshostfile.json"));
        out.write(hosts.getBytes("UTF-8"));
        out.close();
        HostFreeze.initHostConf(context);

        CSAsyncTaskUtil.updateHost();

        // The host is replaced and the path kept: URL_PAY becomes MIRROR +
        // "api/combine_sdk/pay.php?", and URL_ENTER_DATA changes the same way, for both index and
        // flag pairs given here.
        assertEquals(MIRROR + "api/combine_sdk/pay.php?", CSAsyncTaskUtil.replaceUrl(CSMasterHttp.URL_PAY, 0, true));
        assertEquals(MIRROR + "api/tj.php?", CSAsyncTaskUtil.replaceUrl(CSMasterHttp.URL_ENTER_DATA, 3, false));
    }

    @Test
    public void updateHostWithoutHostFileChangesNothing() {
        HostFreeze.initHostConf(RuntimeEnvironment.getApplication());
        CSAsyncTaskUtil.updateHost();
        assertEquals(CSMasterHttp.URL_PAY, CSAsyncTaskUtil.replaceUrl(CSMasterHttp.URL_PAY, 1, false));
    }
}
