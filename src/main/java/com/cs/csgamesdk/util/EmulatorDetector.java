/*
 * Asks the backend whether this game blocks emulators from logging in or registering, and gives
 * the answer through DetectCallback. isEmulator decides locally from system properties, known
 * files and VerifyDevice, then caches the result in a static flag and a shared preference. check
 * sends that result, with the game ID and public device data, to EMULATOR_LIMIT. Only an emulator
 * can be reported as limited, and any failure while reading the response reports not limited. Each
 * parsed response also updates the captcha type returned by getRegCaptcha_type.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.http.response.EmulatorLimitResponse;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.LanvoLorSDK;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class EmulatorDetector {
    /**
     * Set once per process. The answer itself lives in the EMULATOR_CHECKED preference, so after a
     * restart the checks run again and overwrite it.
     */
    private static boolean isChecked;
    private static final String EMULATOR_CHECKED = "emulator_checked";
    /**
     * Values of the flag passed to check, each choosing which server field decides the answer.
     */
    private static final int login = 0;
    private static final int register = 1;
    /**
     * Starts at 1 and is replaced by each parsed response, so it is only current after a check has
     * returned.
     */
    private static int reg_captcha_type = 1;
    public interface DetectCallback {
        void hasLimited(boolean limited);
    }

    public static void isRegisterLimited(Context context, DetectCallback detectCallback) {
        check(context, detectCallback, register);
    }

    public static void isLoginLimited(Context context, DetectCallback detectCallback) {
        check(context, detectCallback, login);
    }

    public static int getRegCaptcha_type(){
        return reg_captcha_type;
    }

    private static void check(final Context context, final DetectCallback detectCallback, final int flag) {
        // With a null argument the method returns without ever calling the callback.
        if (context == null || detectCallback == null) {
            return;
        }
        // Computed before the request, so the response handler uses the same answer that was sent.
        final boolean isEmulator = isEmulator(context);
        Map<String, Object> params = new HashMap<>();
        params.put("gid", LanvoLorSDK.mGameParams.getGameId());
        params.put("cellphone", "");
        params.put("is_emulator", isEmulator ? "1" : "0");
        params.put("alias", CommonUtil.getProperties(context, true, "gameName"));
        // Public device data is merged last, so any of its keys overwrite the ones set above.
        params.putAll(DevicesUtil.getpublicData(context));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doGet(context, Constant.EMULATOR_LIMIT, params, "正在处理...", false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String s) {
                try {
                    EmulatorLimitResponse data = JSON.parseObject(s, EmulatorLimitResponse.class);
                    // A null response, or a null data object inside it, throws when read. The
                    // generic catch below then reports not limited.
                    if (data != null) {
                        reg_captcha_type = data.getData().getCaptcha_type();
                    }
                    if (isEmulator) {
                        int loginLimited = data.getData().getSIMULATOR_LOGIN_DISABLE();
                        int registerLimited = data.getData().getSIMULATOR_REG_DISABLE();
                        reg_captcha_type = data.getData().getCaptcha_type();
                        switch (flag) {
                            case register:
                                // Only the exact value 1 counts as disabled; any other number lets
                                // the action through.
                                detectCallback.hasLimited(registerLimited == 1);
                                break;
                            case login:
                                detectCallback.hasLimited(loginLimited == 1);
                                break;
                        }
                    } else {
                        // A real device is never limited, whatever the server returns.
                        detectCallback.hasLimited(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    detectCallback.hasLimited(false);
                }catch (Exception e){
                    e.printStackTrace();
                    detectCallback.hasLimited(false);
                }
            }

            @Override
            public void onCancel() {
                // The callback is not called on cancel, so a caller waiting on it gets no answer.
                // A network hint is shown only when the SDK context is an Activity.
                if (LanvoLorSDK.mContext != null && LanvoLorSDK.mContext instanceof Activity){
                    NetWorkUtil.checkNetworkTip((Activity) LanvoLorSDK.mContext);
                }
                Logger.e("DriverType","==============onCancel=========");
            }
        });
    }

    /**
     * Reads gameName from the sdk.properties asset and decrypts it. A missing asset or blank value
     * yields "".
     */
    private static String getAlias(Context context) {
        Properties pro = new Properties();
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return "";
        }
        if (TextUtils.isEmpty(pro.getProperty("gameName", "").trim())) {
            return "";
        }
        String dmpAppkey = DecryptUtil.decrypt(pro.getProperty("gameName", "").trim());
        return dmpAppkey;
    }


    public static boolean isEmulator(Context context) {
        // Later calls in this process read the stored preference instead of running the checks
        // again.
        if (isChecked) {
            if ((Boolean) SharedPreferenceUtil.getPreference(context, EMULATOR_CHECKED, false)){
                Logger.e("DriverType","当前是模拟器");
            }else{
                Logger.e("DriverType","当前不是模拟器");
            }
            return (Boolean) SharedPreferenceUtil.getPreference(context, EMULATOR_CHECKED, false);
        }
        isChecked = true;
        // Short-circuit order: the cheap property and file checks run first, and VerifyDevice runs
        // only when all three before it return false.
        boolean result = checkPlatform() || checkFlavor() || checkFile() || VerifyDevice.verify(context);
        SharedPreferenceUtil.savePreference(context, EMULATOR_CHECKED, result);
        if (result){
            Logger.e("DriverType","当前是模拟器");
        }else{
            Logger.e("DriverType","当前不是模拟器");
        }
        return result;
    }


    //第一种方式：检查已知Android模拟器平台参数
    private static boolean checkPlatform() {
        String hardware = getProperty("ro.hardware");
        if (hardware == null) {
            return false;
        }
        // Matches the whole value after lower-casing, so "Vbox86" matches but a value that merely
        // contains "vbox" does not.
        switch (hardware.toLowerCase()) {
            case "ttvm_x86":
            case "ttvm":
            case "nox":
            case "mumu":
            case "cancro":
            case "intel":
            case "vbox":
            case "vbox86":
            case "android_x86":
                return true;
        }
        return false;
    }

    //第二种方式：检查已知Android模拟器产品参数
    private static boolean checkFlavor() {
        // Uses the same whole-value, lower-cased matching as checkPlatform, applied to the build
        // flavor.
        String hardware = getProperty("ro.build.flavor");
        if (hardware == null) {
            return false;
        }
        switch (hardware.toLowerCase()) {
            case "aosp_shamu-user":
            case "aosp-user":
            case "vbox":
            case "sdk_gphone":
                return true;
        }
        return false;
    }

    //第三种方式：检查已知Android模拟器文件
    private static boolean checkFile() {
        String[] filePath = new String[]{
                "/sys/module/vboxguest",
                "/sys/module/vboxsf",
                "/system/app/com.mumu.launcher/com.mumu.launcher.apk",
                "/system/bin/TianTian.ini",
                "/init.shamu.rc"
        };
        // Any one existing path is enough.
        for (String path : filePath) {
            File file = new File(path);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    private static String getProperty(String propName) {
        String property = null;
        try {
            // SystemProperties is a hidden platform class, so its static get is reached by
            // reflection. Any failure leaves property null.
            Method getMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            Object roSecureObj = getMethod.invoke(null, propName);
            if (roSecureObj != null) {
                property = (String) roSecureObj;
            } else {
                property = null;
            }
        } catch (Exception ignored) {
        }
        // Empty values become null, so callers only need a null test.
        return !TextUtils.isEmpty(property) ? property : null;
    }
}
