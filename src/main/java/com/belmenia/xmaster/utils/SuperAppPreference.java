/*
 * Keeps SDK session and account state (tokens, expiry times, account, uid, server id, activation
 * and crash text) in one private SharedPreferences file behind a static singleton.
 * getInstance(context), called directly or through initSharePreference, must run before any
 * accessor, because every getter and setter goes through the static preferences field that
 * getInstance fills. Typed pairs such as setAccessToken and getAccessToken map fixed keys onto the
 * generic put and get methods, and each write commits synchronously. SuperCrashHandler stores
 * crash text here and clears it after submitting.
 */
package com.belmenia.xmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SuperAppPreference {

    private static Context mContext;

    /**
     * The single instance, created on the first getInstance call and returned by instance().
     */
    private static SuperAppPreference appConfigPreference;

    /**
     * Null until getInstance runs; every accessor reads and writes through it.
     */
    private static SharedPreferences preferences;

    /**
     * Used only as the monitor while creating the instance.
     */
    private static Object[] objects = new Object[0];


    private static final String PERFERENCE_NAME = "SuperMasterSDK";
    /**
     * Key names in the preferences file; renaming one leaves the value stored under the old name
     * unreadable by the accessors.
     */
    private static final String USERNAME = "userName";
    private static final String ACCOUNT = "account";
    private static final String UID = "uid";
    private static final String SERVERID = "serverId";
    private static final String NEED_ACTIVATION = "needActivation";
    private static final String CRASH_INFO = "crashHandler";
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String ACCESS_TOKEN_REFLASH = "accessTokenReflash";
    private static final String TOKEN_EXPIRES = "tokenExpires";
    private static final String TOKEN_EXPIRES_IN = "tokenExpiresIn";
    private static final String TOKEN_REFLASH_EXPIRES = "reflashTokenExpires";
    private static final String TOKEN_REFLASH_EXPIRES_IN = "reflashTokenExpiresIn";
    private static final String PLATFORM_ID = "platformId";
    private static final String LOGIN_SYSTEM_TIME = "loginSystemTime";
    private static final String LOGIN_OTHER_DEVICE = "loginOtherDevice";


    /**
     * 初始化 SRC SHARE PREFERENCE
     *
     * @param context
     */
    public static void initSharePreference(Context context) {
        // Stores the context and opens the preferences file so that later instance() calls work
        // without a context.
        mContext = context;
        SuperAppPreference.getInstance(context);
    }


    /**
     * Context-free access for code running after initialization; before it, this logs an error
     * with its stack trace and returns null.
     */
    public static SuperAppPreference instance() {
        if (appConfigPreference == null) {
            try {
                throw new Exception("SharePreference 尚未初始化");
            } catch (Exception e) {
                Log.e("master", e.toString());
                e.printStackTrace();
            }
        }
        return appConfigPreference;
    }

    /**
     * 获取实例
     *
     * @param context
     * @return
     */
    public static SuperAppPreference getInstance(Context context) {
        // The instance is created once; later calls reuse it.
        if (appConfigPreference == null) {
            synchronized (objects) {
                appConfigPreference = new SuperAppPreference();
            }
        }
        // Runs on every call, so each call with a context reopens the same file into the static
        // field.
        preferences = context.getSharedPreferences(PERFERENCE_NAME,
                Context.MODE_PRIVATE);
        return appConfigPreference;
    }

    // putLong
    public void putLong(String key, long val) {
        // commit writes to disk before returning, so a value is persisted once the setter returns.
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(key, val);
        edit.commit();
    }

    public long getLong(String key, long defVal) {
        return preferences.getLong(key, defVal);
    }

    // putLong
    public void putLong(String key, Long val) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(key, val);
        edit.commit();
    }

    public void putString(String key, String val) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, val);
        edit.commit();
    }


    public String getString(String key, String defstr) {
        return preferences.getString(key, defstr);
    }

    /**
     * 获取Boolean 类型共享参数
     *
     * @param key
     * @param defbool
     * @return
     */

    public boolean getBoolean(String key, boolean defbool) {
        return preferences.getBoolean(key, defbool);
    }


    /**
     * 设置 BOOLEAN 类型共享参数
     *
     * @param key
     * @param val
     */
    public void putBoolean(String key, boolean val) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, val);
        edit.commit();
    }


    /**
     * access_token
     */
    public void setAccessToken(String accessToken) {
        putString(ACCESS_TOKEN, accessToken);
    }

    public String getAccessToken() {
        // Empty string when no token has been stored.
        return getString(ACCESS_TOKEN, "");
    }

    /**
     * 更新Access_Token
     */
    public void setReflashAccessToken(String reflashToken) {
        putString(ACCESS_TOKEN_REFLASH, reflashToken);
    }

    public String getReflashAccessToken() {
        return getString(ACCESS_TOKEN_REFLASH, "");
    }

    /**
     * account
     */
    public void setAccount(String account) {
        putString(ACCOUNT, account);
    }

    public String getAccount() {
        // Account, uid and server id default to a dash rather than an empty string.
        return getString(ACCOUNT, "-");
    }

    /**
     * uid
     */
    public void setUID(String uid) {
        putString(UID, uid);
    }

    public String getServerId() {
        return getString(SERVERID, "-");
    }

    /**
     * serverId
     *
     * @param serverId
     */
    public void setServerId(String serverId) {
        putString(SERVERID, serverId);
    }

    public String getUID() {
        return getString(UID, "-");
    }

    public void setTokenExpires(long tokenExpires) {
        putLong(TOKEN_EXPIRES, tokenExpires);
    }

    public long getTokenExpires() {
        // Expiry and login times default to 0 when never stored.
        return getLong(TOKEN_EXPIRES, 0);
    }

    public void setTokenExpiresIn(long tokenExpires) {
        putLong(TOKEN_EXPIRES_IN, tokenExpires);
    }

    public long getTokenExpiresIn() {
        return getLong(TOKEN_EXPIRES_IN, 0);
    }

    public void setLoginSystemTime(long time) {
        putLong(LOGIN_SYSTEM_TIME, time);
    }

    public long getLoginSystemTime() {
        return getLong(LOGIN_SYSTEM_TIME, 0L);
    }


    public void setReflashTokenExpires(long tokenExpires) {
        putLong(TOKEN_REFLASH_EXPIRES, tokenExpires);
    }

    public long getReflashTokenExpires() {
        return getLong(TOKEN_REFLASH_EXPIRES, 0);
    }

    public void setReflashTokenExpiresIn(long tokenExpires) {
        putLong(TOKEN_REFLASH_EXPIRES_IN, tokenExpires);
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
     * true 需要激活,false不需要激活
     *
     * @param needActivation
     */
    public void setNeedActivation(boolean needActivation) {
        putBoolean(NEED_ACTIVATION, needActivation);
    }

    /**
     * 是否需要激活
     *
     * @return true 需要激活,false不需要激活
     */
    public boolean isNeedActivation() {
        // Defaults to true, so a device that has never stored this flag is treated as needing
        // activation.
        return getBoolean(NEED_ACTIVATION, true);
    }

    /**
     * 未知异常
     */
    public void setCrashInfo(String crashInfo) {
        // SuperCrashHandler writes a timestamped trace here and resets it to an empty string after
        // submitting it.
        putString(CRASH_INFO, crashInfo);
    }

    /**
     * 未知异常
     */
    public String getCrashInfo() {
        return getString(CRASH_INFO, "");
    }

    /**
     * CP 透传
     */
    public void setUserName(String userName) {
        putString(USERNAME, userName);
    }

    public String getUserName() {
        return getString(USERNAME, "");
    }

    /**
     * 是否在其他设备登录
     */
    public boolean isLoginOtherDevice() {
        // Defaults to false when never set.
        return getBoolean(LOGIN_OTHER_DEVICE, false);
    }

    public void setLoginOtherDevice(boolean state) {
        putBoolean(LOGIN_OTHER_DEVICE, state);
    }

}
