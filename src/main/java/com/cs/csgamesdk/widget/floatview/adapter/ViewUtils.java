/*
 * Converts dp and sp values to pixels and rescales view sizes, margins, padding and text size by
 * screen density. The Context-free converters use density values cached by init, while the Context
 * overloads read the current DisplayMetrics on each call. autoAdjustView and
 * autoAdjustMarginsAndPadding pass each pixel value through pxToDp and then the cached dpToPx, so
 * init must run before them.
 */
package com.cs.csgamesdk.widget.floatview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewUtils {
    private final static String TAG = ViewUtils.class.getSimpleName();
    /**
     * Both stay 0 until init runs; before then the Context-free dpToPx and spToPx return 0, and
     * pxToDp divides by zero.
     */
    private static float density;
    private static float scaledDensity;

    /**
     * 初始化密度信息
     */
    public static void init(Context context) {
        // Values are taken from the given Context's resources at call time and are not refreshed
        // unless init is called again.
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 将dp单位的值转换为px
     *
     * @param dp dp单位的值
     * @return 转换后的px值
     */
    public static int dpToPx(float dp) {
        // Math.round gives the nearest pixel with halves rounding up, so 10 dp at density 2.75 is
        // 27.5 and becomes 28.
        return Math.round(dp * density);
    }

    /**
     * 将sp单位的值转换为px
     *
     * @param sp sp单位的值
     * @return 转换后的px值
     */
    public static int spToPx(float sp) {
        // Uses scaledDensity, which includes the user's font scale, so 14 sp at scaledDensity 3.0
        // gives 42 px.
        return Math.round(sp * scaledDensity);
    }

    /**
     * 将px单位的值转换为dp
     */
    private static float pxToDp(float px) {
        // Returns an unrounded float so the value can feed dpToPx without losing precision before
        // the final rounding.
        return px / density;
    }

    /**
     * 根据设备的密度调整View的大小
     */
    public static void autoAdjustView(View view) {
        // A view without layout params is left untouched.
        if (view.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // WRAP_CONTENT and MATCH_PARENT are negative sentinel values and must not be scaled; a
            // fixed width of 300 px at density 2.0 becomes 150 dp and then 300 px again.
            if (params.width != ViewGroup.LayoutParams.WRAP_CONTENT && params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                params.width = dpToPx(pxToDp(params.width));
            }
            if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT && params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                params.height = dpToPx(pxToDp(params.height));
            }
            // Setting the params again requests a new layout so the changed size takes effect.
            view.setLayoutParams(params);
        }
    }

    /**
     * 将dp值转换为px值
     *
     * @param context 上下文
     * @param dpValue dp值
     * @return px值
     */
    public static int dpToPx(Context context, float dpValue) {
        // Reads density fresh from the Context, so this overload works without init and ignores
        // the cached field of the same name.
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dpValue * density);
    }

    /**
         * 将sp值转换为px值
         *
         * @param context 上下文
         * @param spValue sp值
         * @return px值
         */
    public static int spToPx(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return Math.round(spValue * scaledDensity);
    }

    /**
         * 根据设备的密度调整字体大小
         *
         * @param context 上下文
         * @param textView 文本视图
         * @param baseSizeSp 基础字体大小，单位为sp
         */
    public static void autoAdjustTextSize(Context context, TextView textView, float baseSizeSp) {
        // 将基础字体大小转换为px值
        float baseSizePx = spToPx(context, baseSizeSp);

        // 根据设备的密度调整字体大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSizePx);
    }

    /**
         * 调整文本视图的字体大小以适应设备分辨率
         *
         * @param textView 文本视图
         */
    public static void autoAdjustTextSize(TextView textView) {
        // 获取当前字体大小
        float textSize = textView.getTextSize();

        // 判断字体大小的单位
        int unit = getTextSizeUnit(textView.getContext(), textSize);

        // 计算新的字体大小
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_DIP:
                textSize = dpToPx(textView.getContext(), textSize / textView.getResources().getDisplayMetrics().density);
                break;
            case TypedValue.COMPLEX_UNIT_SP:
                textSize = spToPx(textView.getContext(), textSize / textView.getResources().getDisplayMetrics().scaledDensity);
                break;
            // 其他单位不需要计算
        }

        // 设置新的字体大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
         * 获取字体大小对应的单位
         *
         * @param context  上下文
         * @param textSize 字体大小
         * @return 目前始终返回0
         */
    private static int getTextSizeUnit(Context context, float textSize) {
        return 0;
    }

    /**
     * 根据设备的密度调整View的边距和padding
     */
    public static void autoAdjustMarginsAndPadding(View view) {
        // instanceof is false for null params and for params without margins, so only existing
        // margins are rescaled, while the padding below is adjusted either way.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.leftMargin = dpToPx(pxToDp(params.leftMargin));
            params.topMargin = dpToPx(pxToDp(params.topMargin));
            params.rightMargin = dpToPx(pxToDp(params.rightMargin));
            params.bottomMargin = dpToPx(pxToDp(params.bottomMargin));
            view.setLayoutParams(params);
        }

        // Each padding side starts as whole pixels and is rounded back to whole pixels after the
        // conversion round trip.
        view.setPadding(
                dpToPx(pxToDp(view.getPaddingLeft())),
                dpToPx(pxToDp(view.getPaddingTop())),
                dpToPx(pxToDp(view.getPaddingRight())),
                dpToPx(pxToDp(view.getPaddingBottom()))
        );
    }
}
