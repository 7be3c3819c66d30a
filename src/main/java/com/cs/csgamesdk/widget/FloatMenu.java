/*
 * Puts a draggable floating image button in its own window via WindowManager; init adds the view
 * to that window. A drag past the touch slop moves the window and cancels the pending click,
 * release clamps the button back on screen, and then the left or right Runnable is scheduled to
 * tuck it mostly past that edge after three seconds. The isVisible flag gates those Runnables, so
 * a new touch or hideFloatMenu makes a queued tuck do nothing. A click opens a NewFloatMenuItem
 * popup beside the button, on whichever half of the screen the button sits.
 */
package com.cs.csgamesdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.cs.csgamesdk.util.BitmapUtil;

public class FloatMenu extends ImageView {
    public static final int FLAOTMENU_ITEM_HEIGHT = 66;
    private WindowManager mManager;
    private WindowManager.LayoutParams params;
    /**
     * Read once in init and used by every edge clamp, side test and tuck position.
     */
    private int mScreenWidth;
    /**
     * Taken from the first global layout; it stays 0 until then, so clamps that run before layout
     * treat the button as zero wide.
     */
    private int mViewWidth;
    /**
     * True from ACTION_DOWN until a move first exceeds the slop, so the click is cancelled only
     * once per gesture.
     */
    private boolean mDown;
    private int mSlop;
    private boolean isAutoScrollToBorder = false;
    private float initialTouchX;
    private float initialTouchY;
    private int initialX; // 初始化拖动前view的x坐标
    private int initialY; // 初始化拖动前view的y坐标
    /**
     * Reused buffer for getLocationOnScreen, shared by the touch and click handling.
     */
    private int[] locations;
    private boolean isDroping = false;
    /**
     * Set while fromAnimation's translation runs; ACTION_UP schedules no tuck during that time.
     */
    private boolean isAnimation = false;
    /**
     * Gate for the left and right Runnables: it is cleared on touch down and in hideFloatMenu, so
     * a tuck posted earlier does nothing.
     */
    private boolean isVisible = false;

    protected FloatMenu(Context context) {
        super(context);
    }

    public FloatMenu(Context context, final int resid) {
        super(context);
        init(context, resid);
    }

    /**
     * float动画
     *
     * @param fromY 起始y坐标
     * @param toY   结束y坐标
     */
    protected void fromAnimation(int fromX, int fromY, int toX, int toY) {
        // TranslateAnimation takes fromX, toX, fromY, toY in that order, hence the reordered
        // arguments. Fill-after keeps the drawn offset at the end of the animation, while the
        // window position in params is left unchanged.
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                isAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                isAnimation = false;
            }
        });

        this.setAnimation(translateAnimation);
        this.startAnimation(translateAnimation);
    }

    private void init(Context context, int resid) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        mSlop = vc.getScaledTouchSlop();
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        BitmapUtil.setImageResource(context, this, resid, mScreenWidth);
        mManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The window wraps its content and is anchored at the top-left, so params.x and params.y
        // are pixel offsets from the screen's left and top edges.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 0x63, 0x228, PixelFormat.TRANSPARENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;
        // params.x was just set to 0, so the button starts at the left edge and the left tuck is
        // queued right away.
        if (params.x == 0) {

            isVisible = true;
            //三秒后隐藏悬浮按钮
            handler.postDelayed(left, 3000);
        }

        locations = new int[2];

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                // The width is known only after layout; the listener removes itself so the width
                // is captured once.
                mViewWidth = getWidth();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        setOnClickListener(new FloatMenuClickListener());

        if (Build.VERSION.SDK_INT >= 11) {
            //隐藏状态栏
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        mManager.addView(this, params);
    }

    public WindowManager.LayoutParams getParams() {
        return params;
    }

    public void setParams(WindowManager.LayoutParams params) {
        // Replaces the stored params and applies them at once; later drags and tucks then change
        // this new object.
        this.params = params;
        mManager.updateViewLayout(this, params);
    }

    /**
     * 监听拖放手势事件，如果有抬起操作，判断当前位置对应屏幕的位置，
     * 屏幕左侧对应0以下的数字，右侧对应screenWidth以上的数字，
     * 如果按下后移动超过一定的界限；则不执行点击事件，否则执行点击事件
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isVisible = false;
                mDown = true;

                // Records the window and raw finger positions as the drag origin. If a tuck left
                // the button partly off screen it is pulled back inside first (x = -70 becomes 0),
                // and initialX is read again so the drag starts from the visible spot.
                initialX = params.x;
                initialY = params.y;
                initialTouchX = ev.getRawX();
                initialTouchY = ev.getRawY();
                if (initialX < 0) {
                    params.x = 0;
                    mManager.updateViewLayout(this, params);
                }
                if (initialX > mScreenWidth - mViewWidth) {
                    params.x = mScreenWidth - mViewWidth;
                    mManager.updateViewLayout(this, params);
                }
                initialX = params.x;
                // Cancels any queued tuck so the button stays put while it is touched.
                handler.removeCallbacks(left);
                handler.removeCallbacks(right);
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) ev.getRawX();
                int dy = (int) ev.getRawY();
                int deltaX = (int) (dx - initialTouchX);
                int deltaY = (int) (dy - initialTouchY);
                // Raw screen coordinates are used because the window itself moves during the drag,
                // which would shift coordinates relative to the view.
                if (Math.abs(deltaX) > mSlop
                        || Math.abs(deltaY) > mSlop) { // 偏移距离小于slop认为是点击
                    if (mDown) {
                        // On the first move beyond the slop, a copy of the event sent as
                        // ACTION_CANCEL reaches super.onTouchEvent through this recursive call.
                        // That drops the pending press, so lifting the finger after a drag does
                        // not fire a click.
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                        mDown = false;
                    }
                    // The new position is the origin plus the finger offset: starting from x 200
                    // with the finger moved +150 px, params.x becomes 350.
                    params.x = initialX + (int) (ev.getRawX() - initialTouchX);
                    params.y = initialY + (int) (ev.getRawY() - initialTouchY);
                    mManager.updateViewLayout(this, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (params.x < 0) {
                    //向左拖动超出屏幕;则覆盖到最左侧
                    params.x = 0;
                    mManager.updateViewLayout(this, params);
                }
                if (params.x > mScreenWidth - mViewWidth) {
                    //向右拖动超出屏幕;则覆盖到最右侧
                    params.x = mScreenWidth - mViewWidth;
                    mManager.updateViewLayout(this, params);
                }
                getLocationOnScreen(locations);
                if (!isAnimation) {
                    // The side test uses the button's left edge. On a 1080 px screen with a 100 px
                    // button the split is 540 - 50 = 490, so a left edge at 400 tucks left and one
                    // at 600 tucks right.
                    if (locations[0] < mScreenWidth / 2 - mViewWidth / 2) {
                        //移动的是屏幕左部;则显示在屏幕左边
                        isVisible = true;
                        //三秒后隐藏悬浮按钮
                        handler.postDelayed(left, 3000);

                    } else {
                        //移动的是屏幕右部;则显示在屏幕右边
                        isVisible = true;
                        //三秒后隐藏悬浮按钮
                        handler.postDelayed(right, 3000);

                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Every event still goes to ImageView, so its click detection runs for taps.
        return super.onTouchEvent(ev);
    }

    /**
     * 自动移动悬浮按钮
     */
    Runnable left = new Runnable() {
        @Override
        public void run() {
            if (isVisible) {
                // Pushes the button past the left edge by half its width plus 20 px: a width of
                // 100 gives x = -70, which leaves 30 px visible.
                params.x = -mViewWidth / 2 - 20;
                mManager.updateViewLayout(FloatMenu.this, params);
            }

        }
    };
    Runnable right = new Runnable() {
        @Override
        public void run() {
            if (isVisible) {
                // Mirror of left: 1080 - 50 + 20 = 1050 for a 100 px button on a 1080 px screen,
                // which leaves 30 px visible at the right edge.
                params.x = mScreenWidth - mViewWidth / 2 + 20;
                mManager.updateViewLayout(FloatMenu.this, params);

            }

        }
    };
    /**
     * Bound to the Looper of the thread that constructs the view, so the tucks run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * mManager is set only in init; after the protected constructor, which skips init, this method
     * does nothing.
     */
    public void hideFloatMenu() {
        if (mManager != null) {
            isVisible = false;
            mManager.removeView(this);
        }
    }

    /*
     * 悬浮按钮的点击监听
     */
    private class FloatMenuClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The popup side follows the same half-screen split as ACTION_UP, and the popup is
            // four button widths wide. On the left it is shown one button width in from the left;
            // on the right it drops down shifted left by its own width and up by the button's
            // height, so it sits level with the button and ends at the button's left edge.
            v.getLocationOnScreen(locations);
            NewFloatMenuItem mMenuItem = null;
            if (locations[0] < mScreenWidth / 2 - mViewWidth / 2) {
                mMenuItem = new NewFloatMenuItem(getContext(), 102, v.getWidth() * 4);
                mMenuItem.showAtLocation(v, Gravity.TOP | Gravity.LEFT, v.getWidth(), 0);
            } else {
                mMenuItem = new NewFloatMenuItem(getContext(), 101, v.getWidth() * 4);
                mMenuItem.showAsDropDown(v, -v.getWidth() * 4, -v.getHeight());
            }
        }
    }
}
