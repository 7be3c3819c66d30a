/*
 * Supplies a Bitmap on request; SuperMasterBaseSDK stores one through setScreenCapturer.
 */
package com.belmenia.xmaster.api;

import android.graphics.Bitmap;

public interface SuperScreenCapturer {
    public Bitmap caputureImage();
}
