package com.cs.csgamesdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.HttpUtil;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.widget.CSBulletinDialog;
import com.cs.csgamesdk.widget.CertificationDialog;
import com.cs.csgamesdk.widget.ChooseLoginDialog;
import com.cs.csgamesdk.widget.LoginOfMobileDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** What the tests that drive the SDK's dialogs against the stand-in server share. */
public final class TestDialogs {

    private TestDialogs() {
    }

    /** After the main looper's due work, the dialog of the type shown last that still shows, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    public static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id));
    }

    public static void click(Dialog dialog, String id) {
        assertNotNull(id, dialog);
        view(dialog, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock 100 ms on each turn, until done holds; fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Waits for done, closing the bulletin and the real-name prompt that follow a login. */
    public static void waitPastPopups(String what, BooleanSupplier done) throws InterruptedException {
        waitFor(what, () -> {
            CSBulletinDialog notice = shown(CSBulletinDialog.class);
            if (notice != null && view(notice, "iv_close") != null) {
                view(notice, "iv_close").performClick();
            }
            CertificationDialog prompt = shown(CertificationDialog.class);
            if (prompt != null) {
                prompt.dismiss();
            }
            return done.getAsBoolean();
        });
    }

    /** A field of owner's class or of a superclass. */
    public static Object field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw new IllegalStateException(e);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Whether the stand-in server's last request to path carried key = value. */
    public static boolean sent(String path, String key, String value) {
        Map<String, String> sent = StubServer.last(path);
        return sent != null && value.equals(sent.get(key));
    }

    /** A request through the SDK's own transport; the reply, or "" when it failed. */
    public static String post(Context context, String path, Object... keyValues) throws InterruptedException {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        final String[] reply = new String[1];
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(context, path, params, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                reply[0] = response;
            }

            @Override
            public void onCancel() {
                reply[0] = "";
            }
        });
        waitFor(path, () -> reply[0] != null);
        return reply[0];
    }

    /** An activity with the SDK initialised for the demo game (id 1000), as a game's start leaves it. */
    public static Activity gameActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameParams gameParams = new GameParams();
        gameParams.setGameId("1000");
        gameParams.setGame("demo");
        gameParams.setReferer("");
        LanvoLorSDK.defaultSDK().init(activity, gameParams);
        return activity;
    }

    /**
     * Opens the phone-code login as a game's player does (LanvoLorSDK.login, then the phone choice)
     * and asks a code for phone: the captcha of the server's type shows first.
     */
    public static LoginOfMobileDialog askPhoneCode(Activity activity, CSCallback<LoginResponse> callback, String phone) {
        LanvoLorSDK.defaultSDK().login(activity, callback);
        click(shown(ChooseLoginDialog.class), "cs_choose_login_tv_mobile_login");
        LoginOfMobileDialog dialog = shown(LoginOfMobileDialog.class);
        ((EditText) view(dialog, "et_login_phone")).setText(phone);
        click(dialog, "btn_login_validatecode");
        return dialog;
    }

    /** Registers name on the stand-in server the way the register dialog sends it; the reply. */
    public static String register(Context context, String name, String password) throws InterruptedException {
        Map<String, Object> inner = new HashMap<>();
        inner.put("username", name);
        inner.put("password", password);
        return post(context, "/user/encrypt_register", "data", RsaTool.encrypt(HttpUtil.prepareParam(inner)), "method", "POST");
    }
}
