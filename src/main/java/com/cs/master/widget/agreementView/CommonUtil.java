/*
 * Reads screen size, orientation and density from the context's resources each time it is called,
 * keeping no state between calls.
 */
package com.cs.master.widget.agreementView;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen figures the dialogs size themselves by.
 */
public class CommonUtil {

    /**
     * The orientation of the screen: Configuration.ORIENTATION_PORTRAIT (1) or
     * ORIENTATION_LANDSCAPE (2).
     */
    public static int getScreenDirection(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Gives the same value as getWidthMetrics: the pixel width in the current orientation, which
     * swaps with the height on rotation.
     */
    public static int getScreenWidth(Context context) {
        return getWidthMetrics(context);
    }

    public static int getScreenHeight(Context context) {
        return getHeightMetrics(context);
    }

    public static int getWidthMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getHeightMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. At
        // density 2.75, for example, 10 dp gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
