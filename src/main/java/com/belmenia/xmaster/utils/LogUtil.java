/*
 * Wraps android.util.Log at four levels (i, d, v, e) and prefixes each message with a marker
 * naming the calling thread, file, line and method. The one-argument overloads always log under
 * the default tag. The two- and three-argument overloads log only while the production flag is on,
 * which setProLog or SuperConfigUtil.loadConfig turns on. The 4CP variants follow the cpDebug
 * switch instead. The two static flags are shared by every caller and read without locking.
 */
package com.belmenia.xmaster.utils;

import android.util.Log;

/**
 * 打印日志工具
 */

public class LogUtil {
    /**
     * Default tag used by other utilities; the same string as UserName.DEFAULT.
     */
    public  static final String TAG = UserName.DEFAULT;
    // 日志开关
    private static boolean isProLogFlag = false;
    /**
     * Starts true, so the 4CP methods print until setCPLogDebug(false) is called.
     */
    private static boolean cpDebug = true;
    // 先统一使用2
    private static final int logLevel = 2;

    public class UserName {
        public static final String DEFAULT = "SuperMaster";
        public static final String TONY = "DevUser";
    }
    public static void setProLog(boolean flag) {
        isProLogFlag = flag;
    }
    public static void setCPLogDebug(boolean flag) {
        cpDebug = flag;
    }

    /**
     * Passes isFilter as true, so this form prints even when the production flag is off, and the
     * default name serves as both tag and marker name.
     */
    public static void i(String logAsObj) {
        logI(true, UserName.DEFAULT, UserName.DEFAULT, logAsObj);
    }

    /**
     * Passes isFilter as false, so nothing prints unless setProLog(true) has run; the default name
     * goes into the marker while logTag becomes the Log tag.
     */
    public static void i(String logTag,String logAsObj) {
        logI(false, UserName.DEFAULT, logTag, logAsObj);
    }
    public static void i(String userName, String logTag,String logAsObj) {
        logI(false, userName, logTag, logAsObj);
    }

    public static void d(String logAsObj) {
        logD(true, UserName.DEFAULT, UserName.DEFAULT, logAsObj);
    }

    public static void d(String logTag,String logAsObj) {
        logD(false, UserName.DEFAULT, logTag, logAsObj);
    }

    public static void d(String userName, String logTag, String logAsObj) {
        logD(false, userName, logTag, logAsObj);
    }

    public static void v(String logAsObj) {
        logV(true, UserName.DEFAULT, UserName.DEFAULT, logAsObj);
    }

    public static void v(String logTag, String logAsObj) {
        logV(false, UserName.DEFAULT, logTag, logAsObj);
    }

    public static void v(String userName, String logTag, String logAsObj) {
        logV(false, userName, logTag, logAsObj);
    }

    public static void e(String logAsObj) {
        logE(true, UserName.DEFAULT, UserName.DEFAULT, logAsObj);
    }
    public static void e(String logTag, String logAsObj) {
        logE(false, UserName.DEFAULT, logTag, logAsObj);
    }
    public static void e(String userName, String logTag, String logAsObj) {
        logE(false, userName, logTag, logAsObj);
    }

    /**
     * The 4CP forms use cpDebug as the filter, so they print when either cpDebug or the production
     * flag is set.
     */
    public static void i4CP(String logAsObj) {
        logI(cpDebug, UserName.DEFAULT, UserName.DEFAULT, logAsObj);
    }

    public static void d4CP(String logAsObj) {
        logD(cpDebug, UserName.DEFAULT, UserName.DEFAULT, logAsObj);
    }

    public static void v4CP(String logAsObj) {
        logV(cpDebug, UserName.DEFAULT, UserName.DEFAULT, logAsObj);
    }

    public static void e4CP(String logAsObj) {
        logE(cpDebug, UserName.DEFAULT, UserName.DEFAULT, logAsObj);
    }

    private static void logI(boolean isFilter, String userName,
                             String logTag, String logAsObj) {
        // The message is built only when it will print, so the stack walk costs nothing while
        // logging is off.
        if (isProLogFlag || isFilter) {
            String functionName = getFunctionName(userName);
            if (functionName != null) {
                Log.i(logTag, functionName + " - " + logAsObj);
            } else {
                // Reached only when no caller frame was found; the message is then logged without
                // a marker.
                Log.i(logTag, logAsObj.toString());
            }
        }
    }

    private static void logD(boolean isFilter, String userName,
                             String logTag, String logAsObj) {
        if (isProLogFlag || isFilter) {
            String functionName = getFunctionName(userName);
            if (functionName != null) {
                Log.d(logTag, functionName + " - " + logAsObj);
            } else {
                Log.d(logTag, logAsObj.toString());
            }
        }
    }

    private static void logV(boolean isFilter, String userName,
                             String logTag, String logAsObj) {
        if (isProLogFlag || isFilter) {
            String functionName = getFunctionName(userName);
            if (functionName != null) {
                Log.v(logTag, functionName + " - " + logAsObj);
            } else {
                Log.v(logTag, logAsObj.toString());
            }
        }
    }

    private static void logE(boolean isFilter, String userName,
                             String logTag, String logAsObj) {
        if (isProLogFlag || isFilter) {
            String functionName = getFunctionName(userName);
            if (functionName != null) {
                Log.e(logTag, functionName + " - " + logAsObj);
            } else {
                Log.e(logTag, logAsObj.toString());
            }
        }
    }

    private static String getFunctionName(String userName) {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        if (sts == null) {
            return null;
        }

        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }

            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            if (st.getClassName().equals(LogUtil.class.getName())) {
                continue;
            }

            return "@@" + userName + "@@" + "[ " + Thread.currentThread().getName() + ": "
                    + st.getFileName() + ":" + st.getLineNumber() + " "
                    + st.getMethodName() + " ]";
        }

        // Null when every frame was skipped.
        return null;
    }
}
