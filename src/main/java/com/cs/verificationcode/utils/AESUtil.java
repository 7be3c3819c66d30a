package com.cs.verificationcode.utils;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a captcha answer for the check: AES/ECB/PKCS5Padding with the UTF-8 bytes of the
 * secret_key of the create answer (16, 24 or 32 characters), Base64 without line breaks.
 * Null when there is no usable key (no challenge loaded): the check then fails and reloads.
 */
public class AESUtil {

    public static String encode(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("captcha", "AES encode failed: " + e);
            return null;
        }
    }
}
