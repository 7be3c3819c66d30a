package com.cs.verificationcode.utils;

import android.content.Context;

/**
 * Screen facts the dialogs size themselves by.
 */
public class DisplayUtil {

    /**
     * The screen's orientation: 1 portrait, 2 landscape (Configuration.ORIENTATION_*).
     */
    public static int getScreenDirection(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
