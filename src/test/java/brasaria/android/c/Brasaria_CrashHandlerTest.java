/*
 * Robolectric tests of Brasaria_CrashHandler against StubServer, with external storage mounted.
 * setUp starts the stub server, sets an ANDROID_ID, clears the default handler and installs the
 * handler through init. One test checks that an uncaught exception is posted to /log/crash and
 * nothing is written to the log folder. The other checks that a report the callback reports as not
 * sent is kept as a file, and that resending it deletes that file.
 */
package brasaria.android.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Brasaria_CrashHandlerTest {

    private Brasaria_CrashHandler handler;
    private File logDir;

    @Before
    public void setUp() {
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives Settings.Secure a fixed ANDROID_ID, so any lookup of the device id during the
        // tests returns a known value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2c0e1d9a7b3c41");
        // No handler before this one: the platform's own would end the process after the report.
        Thread.setDefaultUncaughtExceptionHandler(null);
        handler = Brasaria_CrashHandler.getInstance();
        handler.init(RuntimeEnvironment.getApplication());
        // The folder where kept reports are expected, under external storage.
        logDir = new File(Environment.getExternalStorageDirectory(), "DCIM/data/o_our/carshLogFile/com.cocos.game");
    }

    @Test
    public void uncaughtExceptionIsReportedToTheServer() {
        // init must have installed the handler as the default uncaught-exception handler.
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertNotNull(StubServer.last("/log/crash"));
        // listFiles returns null when the folder does not exist, so a delivered report leaves no
        // folder behind.
        assertNull(logDir.listFiles());
    }

    @Test
    public void unsentReportIsKeptThenResentAndDeleted() throws Exception {
        // Passing false for this report makes the handler keep it as a single file that holds
        // exactly the report text.
        handler.getCrashCallBack().CallBack(false, "IllegalStateException: boom", false, null);
        File[] kept = logDir.listFiles();
        assertEquals(1, kept.length);
        assertEquals("IllegalStateException: boom", new String(Files.readAllBytes(kept[0].toPath()), "UTF-8"));

        // What CrashLogScanner does with each kept report.
        handler.sendCrashReport("IllegalStateException: boom", handler.getCrashCallBack(), true, kept[0]);
        // After a resend that reaches the stub server, the kept file is deleted.
        assertFalse(kept[0].exists());
    }
}
