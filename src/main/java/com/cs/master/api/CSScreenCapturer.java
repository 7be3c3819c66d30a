/*
 * Supplies a Bitmap of the screen on request.
 */
package com.cs.master.api;

import android.graphics.Bitmap;

public interface CSScreenCapturer {
    public Bitmap caputureImage();
}
