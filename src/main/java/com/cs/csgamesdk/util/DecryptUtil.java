/*
 * A pass-through: callers that ask for decryption get back exactly the stored value.
 */
package com.cs.csgamesdk.util;

/**
 * sdk.properties 的值在本构建中以明文发布：原样返回，不做解码
 */
public class DecryptUtil {

    public static String decrypt(String value) {
        return value;
    }
}
