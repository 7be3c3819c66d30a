package com.cs.verificationcode.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Bitmaps of the captcha pictures: a drawable resource, or the base64 picture of a create answer.
 */
public class ImageUtil {

    public static Bitmap getBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        // A data URI prefix ("data:image/png;base64,") is not part of the picture.
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma > 0) {
            base64 = base64.substring(comma + 1);
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
