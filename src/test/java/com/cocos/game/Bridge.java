package com.cocos.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.cocos.lib.JsbBridgeWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test support: the example's game activity and script side, started anew for each test, and a
 * wait for the script side's replies that runs the main looper meanwhile.
 */
final class Bridge {
    final ActivityController<AppActivity> controller;
    final AppActivity activity;
    final ExampleScript script;
    private final List<JSONObject> pending = new ArrayList<>();

    private Bridge() throws Exception {
        // The engine's bridge and SdkHelper are per process; each test starts them anew.
        JsbBridgeWrapper.getInstance().removeAllListeners();
        setStatic("_hasInit", false);
        ((List<?>) field("_cacheArgs").get(null)).clear();
        // The device's id, which a real device always has.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2c0e1d9a7b3c41");
        script = new ExampleScript();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    static Bridge start() throws Exception {
        return new Bridge();
    }

    /** The first reply with this code within 10 s; replies with other codes are kept for later waits. */
    JSONObject await(int code) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject reply;
            while ((reply = script.nextReply()) != null) {
                pending.add(reply);
            }
            for (JSONObject seen : pending) {
                if (seen.getInt("code") == code) {
                    pending.remove(seen);
                    return seen;
                }
            }
            Thread.sleep(10);
        }
        fail("no reply " + code + "; other replies: " + pending);
        return null;
    }

    /** Whether a reply with this code came (it stays for await). */
    boolean hasReply(int code) throws Exception {
        JSONObject reply;
        while ((reply = script.nextReply()) != null) {
            pending.add(reply);
        }
        for (JSONObject seen : pending) {
            if (seen.getInt("code") == code) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper and the game thread for a while. */
    void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Field field(String name) throws Exception {
        Field field = SdkHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void setStatic(String name, Object value) throws Exception {
        field(name).set(null, value);
    }
}
