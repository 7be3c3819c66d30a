/*
 * Thin wrappers over android.util.Base64 with NO_WRAP: output has no line breaks, and input is
 * decoded the same way.
 */
package com.cs.csgamesdk.util;

/**
 * 标准 Base64 (带填充、不换行)：SharedPreferenceUtil 与 MMKVUtil 保存序列化对象共用同一格式
 */
public class Base64 {

    public static char[] encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP).toCharArray();
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }
}
