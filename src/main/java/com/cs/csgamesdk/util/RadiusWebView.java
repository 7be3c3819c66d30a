/*
 * Clips the WebView's whole drawing to a rounded rectangle on every draw.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 圆角 WebView (布局中使用)，圆角半径 10dp
 */
public class RadiusWebView extends WebView {

    private final float radius;
    /**
     * Reused across draws, so no Path or RectF is allocated per frame.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RadiusWebView(Context context) {
        this(context, null);
    }

    public RadiusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted to pixels once; 10dp is 28px at density 2.75.
        radius = CommonUtil.dip2px(context, 10);
    }

    @Override
    public void draw(Canvas canvas) {
        path.reset();
        // Offset by the scroll position, matching the scrolled drawing coordinates, so the clip
        // tracks the visible area instead of the page top.
        rect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving here and restoring to this count keeps the clip from affecting later drawing on
        // the same canvas.
        int save = canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
