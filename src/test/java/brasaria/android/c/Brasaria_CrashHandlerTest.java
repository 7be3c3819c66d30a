package brasaria.android.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Brasaria_CrashHandlerTest {

    @Test
    public void unsentCrashReportIsKeptForResend() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2c0e1d9a7b3c41");
        Brasaria_CrashHandler handler = Brasaria_CrashHandler.getInstance();
        handler.init(RuntimeEnvironment.getApplication());
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/data/o_our/carshLogFile/com.cocos.game");
        File[] kept = dir.listFiles();
        assertEquals(1, kept.length);
        assertTrue(new String(Files.readAllBytes(kept[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
    }
}
