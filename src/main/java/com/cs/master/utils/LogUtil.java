package com.cs.master.utils;

import android.util.Log;

/**
 * 打印日志工具. The one-argument forms always print under the tag CSMaster; the two- and
 * three-argument forms print only once setProLog(true) has run (sdk.properties debug != "0").
 * Each line is prefixed with the user name and the calling file, line and method.
 */
public class LogUtil {

    private static final String DEFAULT = "CSMaster";

    // 日志开关
    private static boolean isProLogFlag = false;

    public static void setProLog(boolean flag) {
        isProLogFlag = flag;
    }

    public static void i(String logAsObj) {
        log(Log.INFO, true, DEFAULT, DEFAULT, logAsObj);
    }

    public static void i(String logTag, String logAsObj) {
        log(Log.INFO, false, DEFAULT, logTag, logAsObj);
    }

    public static void i(String userName, String logTag, String logAsObj) {
        log(Log.INFO, false, userName, logTag, logAsObj);
    }

    public static void d(String logAsObj) {
        log(Log.DEBUG, true, DEFAULT, DEFAULT, logAsObj);
    }

    public static void d(String logTag, String logAsObj) {
        log(Log.DEBUG, false, DEFAULT, logTag, logAsObj);
    }

    public static void d(String userName, String logTag, String logAsObj) {
        log(Log.DEBUG, false, userName, logTag, logAsObj);
    }

    public static void e(String logAsObj) {
        log(Log.ERROR, true, DEFAULT, DEFAULT, logAsObj);
    }

    public static void e(String logTag, String logAsObj) {
        log(Log.ERROR, false, DEFAULT, logTag, logAsObj);
    }

    public static void e(String userName, String logTag, String logAsObj) {
        log(Log.ERROR, false, userName, logTag, logAsObj);
    }

    private static void log(int priority, boolean always, String userName, String logTag, String logAsObj) {
        if (isProLogFlag || always) {
            Log.println(priority, logTag, getFunctionName(userName) + " - " + logAsObj);
        }
    }

    /**
     * The first stack frame outside Thread and this class: the caller of the log method.
     */
    private static String getFunctionName(String userName) {
        for (StackTraceElement st : Thread.currentThread().getStackTrace()) {
            if (st.isNativeMethod() || st.getClassName().equals(Thread.class.getName())
                    || st.getClassName().equals(LogUtil.class.getName())) {
                continue;
            }
            return "@@" + userName + "@@" + "[ " + Thread.currentThread().getName() + ": "
                    + st.getFileName() + ":" + st.getLineNumber() + " " + st.getMethodName() + " ]";
        }
        return "@@" + userName + "@@";
    }
}
