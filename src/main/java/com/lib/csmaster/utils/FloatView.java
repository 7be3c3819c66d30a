package com.lib.csmaster.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The test float button: one small labelled view over the activity's window, kept per process.
 */
public class FloatView {

    private static FloatView instance;

    private final Context context;
    private TextView view;

    private FloatView(Context context) {
        this.context = context;
    }

    public static synchronized FloatView getInstance(Context context) {
        if (instance == null) {
            instance = new FloatView(context);
        }
        return instance;
    }

    /**
     * Adds the button to the window the first time and makes it visible again afterwards. It needs
     * an Activity context, whose window the button sits on.
     */
    public void showFloat() {
        if (view == null) {
            view = new TextView(context);
            view.setText("悬浮");
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.DKGRAY);
            view.setGravity(Gravity.CENTER);
            int size = DisplayUtil.dip2px(context, 48);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.START | Gravity.TOP;
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
        }
        view.setVisibility(TextView.VISIBLE);
    }
}
