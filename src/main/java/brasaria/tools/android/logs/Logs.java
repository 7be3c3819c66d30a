/*
 * Static pass-throughs: each call hands its tag and message unchanged to android.util.Log.
 */
package brasaria.tools.android.logs;

import android.util.Log;

/**
 * The framework's log calls.
 */
public class Logs {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
