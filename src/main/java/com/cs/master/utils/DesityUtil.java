/*
 * Converts dp to whole pixels by the screen's density.
 */
package com.cs.master.utils;

import android.content.Context;

public class DesityUtil {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 5dp at density 2.75 is 13.75, then 14.25, cast to 14.
        return (int) (dp * density + 0.5f);
    }
}
