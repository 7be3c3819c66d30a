package com.cs.master.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes the float button's icon to the screen: one eighth of the screen width, at most 56dp.
 */
public class BitmapUtil {

    public static void setImageRes(Context context, ImageView imageView, Bitmap bitmap, int screenWidth) {
        if (imageView == null || bitmap == null) return;
        int size = Math.min(screenWidth / 8, DesityUtil.dp2px(context, 56));
        if (size <= 0) size = DesityUtil.dp2px(context, 56);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, size, size, true));
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            params.width = size;
            params.height = size;
        }
    }
}
