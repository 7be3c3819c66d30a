/*
 * Initialises CSMasterSDK's application and game activity, stores a crash record in AppPreference,
 * and has CrashHandler.checkCrashInfo report it. The test waits for the log form to reach
 * StubServer with the record as its content. It then checks the channel, game id and form name
 * fields, and that the stored record was cleared.
 */
package com.cs.master.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.cs.csgamesdk.application.CSApplication;
import com.cs.master.callback.CSMasterInitCallBack;
import com.cs.master.entity.CSMasterConfig;
import com.lib.csmaster.sdk.CSMasterSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** A crash kept from the last run goes to the log endpoint with the channel and device details, and is then cleared. */
    @Test
    public void storedCrashIsSentToLogEndpoint() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // Saved before initApplication so it can be put back straight after.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        CSMasterConfig config = new CSMasterConfig();
        config.setOpenAccredit(false);
        CSMasterSDK sdk = CSMasterSDK.getInstance();
        sdk.initApplication(app, config);
        // The handler ends the process on an uncaught exception; the test keeps the JVM's own.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.initGameActivity(activity, new CSMasterInitCallBack() {
            @Override
            public void onInitSucces(int code, String msg) {
            }

            @Override
            public void onInitFail(int code, String msg) {
            }
        });
        // The record holds separators and the characters '+', '&' and '=', so the check also shows
        // they reach the server unchanged in the form field.
        String crash = "1700000000@@@@@@@@@java.lang.IllegalStateException: size=1+1 & more";
        AppPreference.getInstance(app).setCrashInfo(crash);

        CrashHandler.getInstance().checkCrashInfo(app, sdk);

        Map<String, String> sent = null;
        // Loops until the latest submission's content is "unknownCrash", a tab, then the record;
        // the deadline is 20 s of wall time, and each pass idles the main looper and sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 20000; sent == null || !("unknownCrash\t" + crash).equals(sent.get("field#[content]")); ) {
            if (System.currentTimeMillis() > end) {
                fail("no crash report sent: " + sent);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            sent = StubServer.last("/form/submit.php");
        }
        assertEquals("9377", sent.get("field#[referer]"));
        assertEquals("1000", sent.get("field#[gid]"));
        assertEquals("sdk_log", sent.get("name"));
        // An empty string, not null, marks the cleared record.
        assertEquals("", AppPreference.getInstance(app).getCrashInfo());
    }
}
