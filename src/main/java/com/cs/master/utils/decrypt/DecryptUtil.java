package com.cs.master.utils.decrypt;

/**
 * Values of assets/sdk.properties. This build ships them in plain form, so a value is handed on as
 * it is: nothing is decoded here.
 */
public class DecryptUtil {

    public static String decrypt(String value) {
        return value;
    }

    /**
     * key names the sdk.properties entry the value came from.
     */
    public static String decrypt(String key, String value) {
        return value;
    }
}
