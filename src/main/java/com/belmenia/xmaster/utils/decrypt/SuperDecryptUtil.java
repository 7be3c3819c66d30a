package com.belmenia.xmaster.utils.decrypt;

/**
 * Values of assets/sdk.properties. This build ships them in plain form, so a value is handed on as
 * it is: nothing is decoded here.
 */
public class SuperDecryptUtil {

    public static String decrypt(String value) {
        return value;
    }
}
