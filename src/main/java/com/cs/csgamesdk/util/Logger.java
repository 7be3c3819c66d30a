/*
 * Wraps android.util.Log so that every message, gated by the public isDebugLog switch, can carry
 * its caller's class, method and line and is cut into pieces of at most 3000 characters. Each
 * public i/d/e/v/w method builds getCallerInfo() + text and passes it to printLog with its level
 * and either the fixed tag "cs_log" or a caller-given tag.
 */
package com.cs.csgamesdk.util;

import android.util.Log;

public class Logger {
    /**
     * Checked first in every public method; false silences all output and also skips the stack
     * walk.
     */
    public static boolean isDebugLog = true;
    /**
     * While false, getCallerInfo returns "" at once and no Throwable is built, so no stack trace
     * is captured per log call.
     */
    public static boolean outStackTraceInfo = false;
    private static final String TAG = "cs_log";
    private static final int MAX_LOG_LENGTH = 3000; // 单条日志最大长度

    private Logger() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取调用位置信息
     * @return 调用信息字符串
     */
    private static String getCallerInfo() {
        if (!outStackTraceInfo) return "";
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        return String.format("[%s.%s:%d] ", 
                className, caller.getMethodName(), caller.getLineNumber());
    }

    /**
     * 核心日志打印逻辑
     * @param level 日志级别
     * @param label 日志标签
     * @param text  日志内容
     */
    private static void printLog(int level, String label, String text) {
        // The public methods always pass a concatenation, so a null text arrives here as the
        // string "null", not as null.
        if (text == null) return;

        // 短日志直接打印
        if (text.length() <= MAX_LOG_LENGTH) {
            Log.println(level, label, text);
            return;
        }

        // 长日志分段处理
        int offset = 0, length = text.length();
        while (offset < length) {
            // endIndex is a piece length, not an index: for 7000 characters it is 3000, 3000 and
            // then 1000, while offset moves 0, 3000, 6000, 7000.
            int endIndex = Math.min(length - offset, MAX_LOG_LENGTH);
            String segment = text.substring(offset, offset + endIndex);
            
            // 第一段原样输出，后续段添加(续)标记
            String displayLabel = (offset == 0) ? segment : "\n(续) " + segment;
            Log.println(level, label, displayLabel);
            
            offset += endIndex;
        }
    }

    /**
     * 输出info日志
     *
     * @param text 要输出的信息
     */
    public static void i(String text) {
        if (isDebugLog) printLog(Log.INFO, TAG, getCallerInfo() + text);
    }

    /**
     * 输出debug日志
     *
     * @param text 要输出的信息
     */
    public static void d(String text) {
        if (isDebugLog) {
            final String log = getCallerInfo() + text;
            printLog(Log.DEBUG, TAG, log);
        }
    }

    /**
     * 输出error日志
     *
     * @param text 要输出的信息
     */
    public static void e(String text) {
        if (isDebugLog) {
            final String log = getCallerInfo() + text;
            printLog(Log.ERROR, TAG, log);
        }
    }

    /**
     * 输出verbose日志
     *
     * @param text 要输出的信息
     */
    public static void v(String text) {
        if (isDebugLog) {
            final String log = getCallerInfo() + text;
            printLog(Log.VERBOSE, TAG, log);
        }
    }

    public static void w(String text) {
        if (isDebugLog) printLog(Log.WARN, TAG, getCallerInfo() + text);
    }

    /**
     * 输出info日志
     *
     * @param tag 日志标签
     * @param text 要输出的信息
     */
    public static void i(String tag, String text) {
        if (isDebugLog) {
            final String log = getCallerInfo() + text;
            printLog(Log.INFO, tag, log);
        }
    }

    /**
     * 输出debug日志
     *
     * @param tag 日志标签
     * @param text 要输出的信息
     */
    public static void d(String tag, String text) {
        if (isDebugLog) {
            final String log = getCallerInfo() + text;
            printLog(Log.DEBUG, tag, log);
        }
    }

    /**
     * 输出error日志
     *
     * @param tag 日志标签
     * @param text 要输出的信息
     */
    public static void e(String tag, String text) {
        if (isDebugLog) {
            final String log = getCallerInfo() + text;
            printLog(Log.ERROR, tag, log);
        }
    }

    /**
     * 输出verbose日志
     *
     * @param tag 日志标签
     * @param text 要输出的信息
     */
    public static void v(String tag, String text) {
        if (isDebugLog) {
            final String log = getCallerInfo() + text;
            printLog(Log.VERBOSE, tag, log);
        }
    }

    /**
     * 输出警告日志
     *
     * @param logTag 警告标签
     * @param msg 日志内容
     */
    public static void w(String logTag, String msg) {
        if (isDebugLog) {
            final String log = msg;
            printLog(Log.WARN, logTag, getCallerInfo() + log);
        }
    }
}
