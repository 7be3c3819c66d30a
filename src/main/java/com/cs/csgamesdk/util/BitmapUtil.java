/*
 * Decodes a drawable resource and scales it by screenWidth over the 720px design width, then sets
 * it on the view.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * 按屏幕宽度缩放图片资源 (设计稿宽 720px)
 */
public class BitmapUtil {

    private static final int DESIGN_WIDTH = 720;

    public static void setImageResource(Context context, ImageView imageView, int resId, int screenWidth) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // If decoding gives null, the resource is set as it is, without scaling.
        if (bitmap == null) {
            imageView.setImageResource(resId);
            return;
        }
        // Multiplying before dividing keeps integer precision: a 360px width on a 1080px screen
        // gives 360*1080/720 = 540. Math.max keeps each side at 1 or more, since
        // createScaledBitmap rejects 0.
        int width = Math.max(1, bitmap.getWidth() * screenWidth / DESIGN_WIDTH);
        int height = Math.max(1, bitmap.getHeight() * screenWidth / DESIGN_WIDTH);
        imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
    }
}
