package com.cs.csgamesdk.widget.floatview.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Rescales every leaf view under the content root by screen size / base size, then divides by
 * density. Width, left/right margins, left/right padding and text size use the width ratio. Height
 * and top/bottom margins and padding use the height ratio. ViewGroups themselves keep their sizes,
 * and WRAP_CONTENT and MATCH_PARENT are kept as they are. Each pass scales the current values, so
 * applying it twice to the same tree compounds. Every leaf must have MarginLayoutParams or none,
 * since margins are adjusted through a cast. Text size is read and written in pixels.
 */
public class EffectivePixelAdapter {

    private static final String TAG = EffectivePixelAdapter.class.getSimpleName();

    // 有效像素宽度和高度
    private double effectiveWidthPixel;
    private double effectiveHeightPixel;

    // 屏幕密度
    private float density;

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which becomes 28.
     */
    public int dpToPx(float dp)
    {
        return Math.round(dp * density);
    }

    public int pxToDp(float px)
    {
        return Math.round(px / density);
    }

    /**
     * 应用有效像素适配，对给定的Activity进行适配。
     *
     * @param activity 要适配的Activity
     * @param baseWidth 基准宽度
     * @param baseHeight 基准高度
     */
    public static void applyEffectivePixelAdapter(Activity activity, int baseWidth, int baseHeight) {
        // 创建EffectivePixelAdapter实例，传入Activity、基准宽度和基准高度
        EffectivePixelAdapter adapter = new EffectivePixelAdapter(activity, baseWidth, baseHeight);
        // 应用适配器到Activity的根布局
        adapter.applyAdapter(activity.findViewById(android.R.id.content));
    }

    /**
     * Ratios of screen to base size. A base width of 360 on a 1080px screen gives 3. At density
     * 3, a 300px width then stays 300 × 3 / 3 = 300; on a 1440px screen it becomes 400.
     */
    private EffectivePixelAdapter(Activity activity, int baseWidth, int baseHeight)
    {
        // 获取屏幕宽度和高度
        int screenWidth = getDeviceWidth(activity);
        int screenHeight = getDeviceHeight(activity);
        // 获取屏幕密度
        density = activity.getResources().getDisplayMetrics().density;
        // 计算屏幕宽度与基准宽度的比例
        effectiveWidthPixel = screenWidth / (double)baseWidth;
        // 计算屏幕高度与基准高度的比例
        effectiveHeightPixel = screenHeight / (double)baseHeight;
    }

    /**
     * Both screen sizes are read once, at construction, from the default display. A rotation
     * afterwards is not reflected in the stored ratios.
     */
    private static int getDeviceWidth(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        return width;
    }

    private static int getDeviceHeight(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        return height;
    }

    /**
     * 递归应用适配器到指定视图及其子视图。
     *
     * @param view 要应用适配器的视图
     */
    private void applyAdapter(View view)
    {
        // 如果视图是ViewGroup类型
        if (view instanceof ViewGroup)
        {
            // 转换为ViewGroup类型
            ViewGroup vg = ((ViewGroup) view);
            // 遍历ViewGroup中的每个子视图
            for (int i = 0; i < vg.getChildCount(); i++)
            {
                // 递归调用applyAdapter方法对子视图应用适配器
                applyAdapter(vg.getChildAt(i));
            }
        }
        // 如果视图不是ViewGroup类型
        else {
            // 调用adjustViewSize方法调整视图的大小
            adjustViewSize(view);
            // 调用adjustTextSize方法调整文本大小
            adjustTextSize(view);
            // 调用adjustMarginAndPadding方法调整视图的边距和内边距
            adjustMarginAndPadding(view);
        }
    }

    /**
     * 调整视图的大小。
     *
     * @param view 要调整大小的视图
     */
    private void adjustViewSize(View view)
    {
        // 获取视图的布局参数
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // 如果布局参数不为null
        if (lp != null) {
            // 如果宽度不是ViewGroup.LayoutParams.WRAP_CONTENT且不是ViewGroup.LayoutParams.MATCH_PARENT
            if (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT && lp.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                // 调整宽度，根据有效像素适配比例和屏幕密度进行计算
                lp.width = (int) (lp.width * effectiveWidthPixel / (double) density);
            }
            // 如果高度不是ViewGroup.LayoutParams.WRAP_CONTENT且不是ViewGroup.LayoutParams.MATCH_PARENT
            if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT && lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                // 调整高度，根据有效像素适配比例和屏幕密度进行计算
                lp.height = (int) (lp.height * effectiveHeightPixel / (double) density);
            }
            // 将调整后的布局参数应用到视图上
            view.setLayoutParams(lp);
        }
    }

    /**
     * 调整文本大小。
     *
     * @param view 要调整文本大小的视图
     */
    private void adjustTextSize(View view)
    {
        // 如果视图是TextView类型
        if (view instanceof TextView) {
            // 将视图转换为TextView类型
            TextView tv = ((TextView) view);
            // 根据有效像素适配比例和屏幕密度计算新的文本大小，并应用到TextView上
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(tv.getTextSize() * effectiveWidthPixel / (double)density));
        }
    }

    /**
     * 调整视图的边距和内边距。
     *
     * @param view 要调整边距和内边距的视图
     */
    private void adjustMarginAndPadding(View view)
    {
        // 获取视图的边距参数
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // 如果边距参数不为null
        if (params != null) {
            // 根据有效像素适配比例和屏幕密度计算新的左边距，并应用到布局参数上
            params.leftMargin = (int)(params.leftMargin * effectiveWidthPixel / density);
            // 根据有效像素适配比例和屏幕密度计算新的顶部边距，并应用到布局参数上
            params.topMargin = (int)(params.topMargin * effectiveHeightPixel / density);
            // 根据有效像素适配比例和屏幕密度计算新的右边距，并应用到布局参数上
            params.rightMargin = (int)(params.rightMargin * effectiveWidthPixel / density);
            // 根据有效像素适配比例和屏幕密度计算新的底部边距，并应用到布局参数上
            params.bottomMargin = (int)(params.bottomMargin * effectiveHeightPixel / density);

            // 根据有效像素适配比例和屏幕密度计算新的左内边距，并应用到视图上
            int paddingLeft = (int)(view.getPaddingLeft() * effectiveWidthPixel / density);
            // 根据有效像素适配比例和屏幕密度计算新的顶部内边距，并应用到视图上
            int paddingTop = (int)(view.getPaddingTop() * effectiveHeightPixel / density);
            // 根据有效像素适配比例和屏幕密度计算新的右内边距，并应用到视图上
            int paddingRight = (int)(view.getPaddingRight() * effectiveWidthPixel / density);
            // 根据有效像素适配比例和屏幕密度计算新的底部内边距，并应用到视图上
            int paddingBottom = (int)(view.getPaddingBottom() * effectiveHeightPixel / density);
            // 设置视图的新内边距
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            // 将调整后的边距参数应用到视图上
            view.setLayoutParams(params);
        }
    }
}
