/*
 * Stand-in for the red-dot badge library the SDK carries under this package (an open-source
 * badge view not served by the registries this build uses). A small working badge: bindTarget
 * puts the target into a FrameLayout in the target's place, with this view drawn over its top
 * right corner.
 */
package com.cs.csgamesdk.ui.view.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number;

    public QBadgeView(Context context) {
        super(context);
        dotPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public Badge bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container;
        if (parent instanceof Container) {
            // Bound before: the old badge gives way to this one.
            container = (Container) parent;
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                if (container.getChildAt(i) instanceof QBadgeView) {
                    container.removeViewAt(i);
                }
            }
        } else {
            container = new Container(getContext());
            if (parent != null) {
                int index = parent.indexOfChild(target);
                ViewGroup.LayoutParams params = target.getLayoutParams();
                parent.removeView(target);
                parent.addView(container, index, params);
            } else if (target.getLayoutParams() != null) {
                container.setLayoutParams(target.getLayoutParams());
            }
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        setVisibility(number == 0 ? GONE : VISIBLE);
        invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = (number < 0 ? 4 : 8) * density;
        float cx = getWidth() - radius;
        float cy = radius;
        canvas.drawCircle(cx, cy, radius, dotPaint);
        if (number > 0) {
            String text = number > 99 ? "99+" : String.valueOf(number);
            canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    /**
     * The FrameLayout that bindTarget puts in the target's place.
     */
    private static class Container extends FrameLayout {
        Container(Context context) {
            super(context);
        }
    }
}
