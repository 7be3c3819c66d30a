/*
 * Sizes a dialog's window in pixels and centers it. One side is set to 85% of screen width in
 * portrait, or of screen height otherwise, and the other side follows the design aspect ratio.
 */
package com.cs.csgamesdk.util;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 按设计稿宽高 (designWidth x designHeight) 等比缩放对话框：竖屏占屏宽 85%，横屏占屏高 85%
 */
public class DialogAdjust {

    public static void adjust(Dialog dialog, int designWidth, int designHeight) {
        Window window = dialog.getWindow();
        // A dialog with no window is left unchanged.
        if (window == null) {
            return;
        }
        int screenWidth = CommonUtil.getWidthMetrics(dialog.getContext());
        int screenHeight = CommonUtil.getHeightMetrics(dialog.getContext());
        WindowManager.LayoutParams params = window.getAttributes();
        if (CommonUtil.getScreenDirection(dialog.getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (screenWidth * 0.85f);
            // Integer math: a 1080px-wide portrait screen gives width 918, and with a 600x400
            // design the height is 918*400/600 = 612. designWidth must not be zero.
            params.height = params.width * designHeight / designWidth;
        } else {
            params.height = (int) (screenHeight * 0.85f);
            // Any orientation other than portrait lands here. A 1080px-high screen gives height
            // 918, and for 600x400 the width is 918*600/400 = 1377. designHeight must not be zero.
            params.width = params.height * designWidth / designHeight;
        }
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
