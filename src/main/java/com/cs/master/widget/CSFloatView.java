/*
 * Shows a draggable floating image button in its own window over the activity, added through
 * WindowManager as soon as it is constructed. init sets up the window params and schedules the
 * first tuck. onTouchEvent moves the button by rewriting params.x/y. On release it picks the
 * nearer side and posts the left or right Runnable, which after 3 s parks the button half off that
 * edge. A click opens CSPopupDialog and then asks CSFloatViewManager to hide the button. The
 * isVisible flag and the shared handler decide whether a posted tuck still runs.
 */
package com.cs.master.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.utils.BitmapUtil;

/**
 * @Description 悬浮按钮的组件
 */

public class CSFloatView extends ImageView {
    /**
     * User data handed to CSPopupDialog when it is first built on click.
     */
    private CSMasterGotUserInfo csMasterGotUserInfo;
    // 屏幕宽高
    private int mScreenWidth;
    private int mScreenHeight;
    private Bitmap mBitmap;
    private Activity mActivity;
    private boolean isAutoScrollToBorder = false;

    private boolean isDroping = false;
    private boolean isAnimation = false;
    /**
     * Set true whenever a tuck is scheduled, and false on touch-down and in hideFloatView; the
     * tuck Runnables do nothing while it is false.
     */
    private boolean isVisible = false;

    /**
     * True from ACTION_DOWN until the first move past the slop, so the synthetic cancel event is
     * sent only once per gesture.
     */
    private boolean mDown;
    /**
     * Measured once in the first global layout pass; it stays 0 until then, so edge math before
     * layout treats the button as zero-wide.
     */
    private int mViewWidth;

    private Handler handler = new Handler();
    /**
     * Side chosen on the last release; updateLayout uses it to re-dock on the same edge.
     */
    private boolean isLeft = true;

    public static final int FLAOTMENU_ITEM_HEIGHT = 66;

    //按下时触点相对于手机屏幕的坐标
    private float initialTouchX;
    private float initialTouchY;
    //按下时悬浮按钮在窗口中的位置
    private int initialX;
    private int initialY;

    /**
     * Skips init, so params and mManager stay null and the view is never added to a window.
     */
    protected CSFloatView(Context context) {
        super(context);
    }

    // 贴靠左边并隐藏一半
    Runnable left = new Runnable() {

        // Moves the button so half its width plus 3 px hangs past the left edge; e.g. width 100
        // gives x = -53.
        @Override
        public void run() {
            if (isVisible) {
                BitmapUtil.setImageRes(mActivity, CSFloatView.this, mBitmap, mScreenWidth);
                params.x = -mViewWidth / 2 - 3;
                mManager.updateViewLayout(CSFloatView.this, params);
            }
        }
    };

    // 贴靠右边并隐藏一半
    Runnable right = new Runnable() {

        @Override
        public void run() {
            if (isVisible) {
                BitmapUtil.setImageRes(mActivity, CSFloatView.this, mBitmap, mScreenWidth);
                // Width 100 on a 1080 px screen gives x = 1080 - 50 + 3 = 1033, leaving 47 px on
                // screen.
                params.x = mScreenWidth - mViewWidth / 2 + 3;
                mManager.updateViewLayout(CSFloatView.this, params);
            }
        }
    };

    /**
     * init adds the view to the window, so constructing the button also shows it.
     */
    public CSFloatView(Activity activity, Bitmap bitmap, CSMasterGotUserInfo csMasterGotUserInfo) {
        super(activity);
        this.mActivity = activity;
        this.mBitmap = bitmap;
        this.csMasterGotUserInfo = csMasterGotUserInfo;
        init(activity, bitmap);
    }

    /**
     * 悬浮按钮从一个地方移动到另一个地方，通过补间动画实现的
     *
     * @param x1 开始时的x偏移
     * @param y1 开始时的y偏移
     * @param x2 结束时的x偏移
     * @param y2 结束时的y偏移
     */
    @SuppressLint("NewApi")
    protected void fromAnimation(int x1, int y1, int x2, int y2) {
        // Slides the view by the given pixel offsets over 1000 ms. fillAfter keeps it at the end
        // offset. isAnimation stays true while it runs, and during that time ACTION_UP schedules
        // no tuck.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(x1, x2,
                y1, y2);
        mTranslateAnimation.setDuration(1000);
        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimation = true;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;

            }
        });
        this.setAnimation(mTranslateAnimation);
        this.startAnimation(mTranslateAnimation);

    }

    /**
     * 计算出初始化悬浮按钮的参数 后 ，对悬浮按钮进行初始化
     */
    private int mSlop;

    /**
     * Reads the touch slop and screen size, sets the image, builds TOP|LEFT window params,
     * schedules the first left tuck, and adds the view last so the window starts with the finished
     * params.
     */
    private void init(Context context, Bitmap bitmap) {
        final ViewConfiguration vc = ViewConfiguration.get(context);
        // Pixel distance a finger must move on either axis before a press counts as a drag rather
        // than a click.
        mSlop = vc.getScaledTouchSlop();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;

        BitmapUtil.setImageRes(context, this, bitmap, mScreenWidth);

        // 获取WindowManager
        mManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // FLAG_LAYOUT_NO_LIMITS lets x go negative or past the screen, which the half-hidden tuck
        // needs. FLAG_NOT_TOUCH_MODAL passes touches outside the button to the windows behind it.
        // FLAG_NOT_FOCUSABLE keeps key focus in the activity.
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.LAST_APPLICATION_WINDOW,
                LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes params.x/y plain pixel offsets from the screen's top-left,
        // matching the edge math elsewhere.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = mScreenHeight / 2 + 35;
        // x was just set to 0, so this branch always runs and the button tucks left 3 s after
        // creation.
        if (params.x == 0) {
            isVisible = true;
            handler.postDelayed(left, 3000);

        }
        locations = new int[2];
        ViewTreeObserver observer = getViewTreeObserver();

        // Records the laid-out width once and then unregisters itself, so later layouts do not
        // overwrite mViewWidth.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mViewWidth = CSFloatView.this.getWidth();
                CSFloatView.this.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
            }
        });
        this.setOnClickListener(new FloatMenuClickListener());
        if (Build.VERSION.SDK_INT >= 11) {
            this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        mManager.addView(this, params);

    }

    public LayoutParams getParams() {
        return params;
    }

    /**
     * 对悬浮按钮的属性进行赋值
     */
    public void setParams(LayoutParams params) {
        if (params != null) {
            this.params = params;
        }
        // With a null argument the current params are kept but re-applied; mManager must not yet
        // have been cleared by hideFloatView.
        mManager.updateViewLayout(this, this.params);
    }


    /**
     * Reused buffer for getLocationOnScreen on each release.
     */
    private int[] locations;
    private WindowManager mManager;
    private LayoutParams params;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event still goes to super.onTouchEvent, which is what fires the click listener.
        // Drags are kept from clicking by feeding super a cancel event.
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                BitmapUtil.setImageRes(mActivity, this, mBitmap, mScreenWidth);
                isVisible = false;
                mDown = true;
                //按下时悬浮按钮在窗口中的位置
                initialX = params.x;
                initialY = params.y;
                //按下悬浮按钮的坐标位置，相对屏幕
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();

                // A tucked button is pulled fully on screen when pressed; e.g. x = -53 becomes 0,
                // and initialX is reset so drag deltas start from the visible position.
                if (initialX < 0) {
                    params.x = 0;
                    mManager.updateViewLayout(this, params);
                }
                if (initialX > mScreenWidth - mViewWidth) {
                    params.x = mScreenWidth - mViewWidth;
                    mManager.updateViewLayout(this, params);
                }
                initialX = params.x;
                //不断地抬起时执行左右缓动补间动画的判断，所以当按下时就应该把计算的线程给移除
                handler.removeCallbacks(left);
                handler.removeCallbacks(right);
                break;
            case MotionEvent.ACTION_UP:
                // 修正边界
                if (params.x < 0) {
                    params.x = 0;
                    mManager.updateViewLayout(this, params);
                }
                if (params.x > mScreenWidth - mViewWidth) {
                    params.x = mScreenWidth - mViewWidth;
                    mManager.updateViewLayout(this, params);
                }
                // Uses the on-screen position rather than params.x. With a 1080 px screen and 100
                // px button the threshold is 490, so a left edge under 490 tucks left.
                getLocationOnScreen(locations);
                if (!isAnimation) {
                    if (locations[0] < mScreenWidth / 2 - mViewWidth / 2) {
                        isVisible = true;
                        isLeft = true;
                        handler.postDelayed(left, 3000);
                    } else {
                        isVisible = true;
                        isLeft = false;
                        handler.postDelayed(right, 3000);
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // 移动超过最小滑动距离时取消点击，并让按钮跟随手指移动
                int curX = (int) event.getRawX();
                int curY = (int) event.getRawY();
                int offsetX = (int) (curX - initialTouchX);
                int offsetY = (int) (curY - initialTouchY);
                // Either axis past the slop starts dragging; smaller jitter leaves the press as a
                // possible click.
                if (Math.abs(offsetX) > mSlop || Math.abs(offsetY) > mSlop) {
                    if (mDown) {
                        // The cancel is a copy of this event sent back through this method, so
                        // super drops the pending click; the copy is recycled after use.
                        final MotionEvent cancellation = MotionEvent.obtain(event);
                        cancellation.setAction(MotionEvent.ACTION_CANCEL);
                        onTouchEvent(cancellation);
                        cancellation.recycle();

                        mDown = false;
                    }
                    // Position is the press position plus the total finger travel since
                    // ACTION_DOWN, not an incremental step, so rounding does not build up. It is
                    // not clamped here; ACTION_UP clamps it to the screen.
                    int xx = initialX + (int) (event.getRawX() - initialTouchX);
                    int yy = initialY + (int) (event.getRawY() - initialTouchY);

                    params.x = xx;
                    params.y = yy;
                    mManager.updateViewLayout(this, params);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Built lazily on the first click and reused; hideFloatView clears it, so the next click
     * builds a fresh one.
     */
    private CSPopupDialog popupDialog;

    private class FloatMenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //点击后显示悬浮弹窗
            if (popupDialog == null) {
                popupDialog = new CSPopupDialog(mActivity, csMasterGotUserInfo);
            }
            // initView runs on every click, including for a reused dialog, before show.
            popupDialog.initView();
            popupDialog.show();

            //隐藏按钮
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            CSFloatViewManager.getInstance().hideFloatView();
                        }
                    }, 400);
        }
    }


    /**
     * Clearing mManager after removal turns repeat calls into no-ops. isVisible = false stops any
     * tuck that is still pending.
     */
    public void hideFloatView() {
        if (mManager != null) {
            isVisible = false;
            popupDialog = null;
            // 从WindowManager中移除FloatView
            mManager.removeViewImmediate(this);
            mManager = null;

        }
    }


    /**
     * 当屏幕发生改变时，悬浮按钮的位置大小也应该发生改变；
     */
    public void updateLayout() {
        handler.removeCallbacks(left);
        handler.removeCallbacks(right);
        BitmapUtil.setImageRes(mActivity, this, mBitmap, mScreenWidth);
        handler.postDelayed(
                new Runnable() {

                    @Override
                    public void run() {
                        if (isLeft) {
                            params.x = 0;
                            mManager.updateViewLayout(CSFloatView.this, params);
                            handler.postDelayed(left, 3000);
                        } else {
                            params.x = mScreenWidth - mViewWidth;
                            mManager.updateViewLayout(CSFloatView.this, params);
                            handler.postDelayed(right, 3000);
                        }
                    }

                },
                0);
    }

    /**
     * 文件上传结果返回
     */
    public void uploadFile(int requestCode, int resultCode, Intent data) {
        if (popupDialog != null) {
            popupDialog.uploadFile(requestCode, resultCode, data);
        }
    }
}
