package com.cs.csgamesdk.util;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts request parameters for the platform with its public key: RSA/ECB/PKCS1Padding over the
 * UTF-8 bytes in blocks of 117 bytes (1024-bit key), the joined cipher blocks as one Base64 line.
 * Only the server's private key reads the result.
 */
public class RsaTool {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCG6ziUgqCQvFc44+cSczzAVAEE9c524i/oEVEirTiReQ9BUI+QTHa5HHjzJz0p+K6A+lEnPw16XXF7JVdyjCZoZGk3ruB+Yd5DfDotODW0eiRnCK+pc27rRirLTbQoSZBjkIJd0p3aN+815Un6txvJbbkWHd+zxdr1DEfazj+j+QIDAQAB";
    private static final int BLOCK = 117;

    /**
     * @return the cipher text in Base64, or null when the platform key cannot be used
     */
    public static String encrypt(String data) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] plain = data.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < plain.length; i += BLOCK) {
                out.write(cipher.doFinal(plain, i, Math.min(BLOCK, plain.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("RsaTool", "encrypt failed: " + e);
            return null;
        }
    }
}
