package com.cs.csgamesdk.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image (http(s) URL or "file://" path) into an ImageView through Glide.
 */
public class ImageLoader {

    private final Context mContext;

    public ImageLoader(Context context) {
        mContext = context;
    }

    public void displayImage(String uri, ImageView imageView) {
        Glide.with(mContext).load(uri).into(imageView);
    }
}
