package com.cs.master.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Wraps the preferences file cs_preference_file, the same file SharedPreferenceUtil (of this package
 * and of com.cs.csgamesdk.util) writes, so values saved there (the fallback unique id, updataFile)
 * read back here. Instance methods use the static preferences field, so getInstance(Context) or
 * initSharePreference must run before any getter or setter.
 */
public class AppPreference {

    private static AppPreference appConfigPreference;

    private static SharedPreferences preferences;

    private static final Object[] objects = new Object[0];

    private static final String PERFERENCE_NAME = "cs_preference_file";
    private static final String USERNAME = "userName";
    private static final String NEED_ACTIVATION = "needActivation";
    private static final String CRASH_INFO = "crashHandler";
    private static final String TOKEN_EXPIRES_IN = "tokenExpiresIn";
    private static final String TOKEN_REFLASH_EXPIRES_IN = "reflashTokenExpiresIn";
    private static final String PLATFORM_ID = "platformId";
    private static final String LOGIN_SYSTEM_TIME = "loginSystemTime";

    /**
     * 初始化 SHARE PREFERENCE
     */
    public static void initSharePreference(Context context) {
        AppPreference.getInstance(context);
    }

    /**
     * Never creates the instance. Before initialisation it logs a stack trace and returns null.
     */
    public static AppPreference instance() {
        if (appConfigPreference == null) {
            Log.e("master", "SharePreference 尚未初始化", new Exception("SharePreference 尚未初始化"));
        }
        return appConfigPreference;
    }

    /**
     * 获取实例
     */
    public static AppPreference getInstance(Context context) {
        if (appConfigPreference == null) {
            synchronized (objects) {
                if (appConfigPreference == null) {
                    appConfigPreference = new AppPreference();
                }
            }
        }
        preferences = context.getSharedPreferences(PERFERENCE_NAME, Context.MODE_PRIVATE);
        return appConfigPreference;
    }

    public long getLong(String key, long defVal) {
        return preferences.getLong(key, defVal);
    }

    public void putString(String key, String val) {
        preferences.edit().putString(key, val).commit();
    }

    public String getString(String key, String defstr) {
        return preferences.getString(key, defstr);
    }

    public boolean getBoolean(String key, boolean defbool) {
        return preferences.getBoolean(key, defbool);
    }

    public void putBoolean(String key, boolean val) {
        preferences.edit().putBoolean(key, val).commit();
    }

    public long getTokenExpiresIn() {
        return getLong(TOKEN_EXPIRES_IN, 0);
    }

    public long getLoginSystemTime() {
        return getLong(LOGIN_SYSTEM_TIME, 0L);
    }

    public long getReflashTokenExpiresIn() {
        return getLong(TOKEN_REFLASH_EXPIRES_IN, 0);
    }

    public void setPlatformId(String platformId) {
        putString(PLATFORM_ID, platformId);
    }

    public String getPlatformId() {
        return getString(PLATFORM_ID, "");
    }

    /**
     * 是否需要激活: true until false is stored.
     */
    public boolean isNeedActivation() {
        return getBoolean(NEED_ACTIVATION, true);
    }

    /**
     * 未知异常: CrashHandler stores its report here and clears it with "" after upload.
     */
    public void setCrashInfo(String crashInfo) {
        putString(CRASH_INFO, crashInfo);
    }

    public String getCrashInfo() {
        return getString(CRASH_INFO, "");
    }

    /**
     * CP 透传
     */
    public void setUserName(String userName) {
        putString(USERNAME, userName);
    }
}
