package com.belmenia.xmaster.utils;

import com.cs.master.utils.MD5;

/**
 * MD5 digest as 32 lower-case hex digits, the same as the CS layer's MD5.
 */
public class SuperMD5 {

    public static String getMD5(String text) {
        return MD5.getMD5(text);
    }
}
