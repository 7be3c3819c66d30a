/*
 * Shows a draggable floating ball as an application window over the game, with a side panel for a
 * tip and a coupon message. Construction restores a saved or preset position, inflates a left- or
 * right-facing layout and adds it through WindowManager. Posted runnables wait for measured sizes,
 * then shift the window so the panel fits beside the ball. Dragging moves the window live, snaps
 * it to the nearer edge and rebuilds the layout when the side changes; a tap opens the float
 * dialog. Hiding saves the position for the next instance, and the static existView flag blocks a
 * second ball.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.ui.view.badgeview.QBadgeView;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.ScreenUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UIVersionUtils;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.Timer;
import java.util.TimerTask;

public class CSFloatBallView {
    private final String TAG = CSFloatBallView.class.getSimpleName();
    private View floatView;
    private WindowManager.LayoutParams params;
    private WindowManager mManager;
    /**
     * Static, so it is shared by every instance: initView returns early while it is true, the
     * first post after addView sets it, and hideFloatView clears it.
     */
    private static boolean existView = false;
    /**
     * mViewWidth and mViewheight are the measured ball icon size, so they stay 0 until the first
     * global layout callback fills them; the screen sizes are read once in initView and are not
     * refreshed on rotation.
     */
    private int mViewWidth, mViewheight, mScreenHeigh, mScreenWidth;
    private Context mContext;
    private float initialTouchX, initialTouchY;
    private int initialX, initialY;
    private boolean isLeft = true;
    private ImageView imageview;
    private LinearLayout ll_rool,ll_csfloat_hint_all,ll_csfloat_hint,ll_csfloat_coupon_msg;

    private int ll_csfloat_hint_all_width,ll_csfloat_hint_all_height,ll_csfloat_coupon_msg_width;
    private TextView tv_content,tv_csfloat_coupon_msg;
    private ImageView iv_close_coupon;
    /**
     * Deferred updateView, posted 2 s after the window is added and 1 s after a drag ends; a
     * touch-down and hideFloatView remove it so it cannot move the window mid-drag or after
     * removal.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            updateView();
        }
    };
    private Handler mHandler = new Handler();
    private Timer timer;
    /**
     * Created with the no-argument constructor, so messages run on the thread that built this
     * object; the Timer thread only sends message 1 here, which keeps view changes off the timer
     * thread.
     */
    private Handler timerhandler =  new Handler(){
        public void handleMessage(Message msg) {
            // Message 1 comes 30 s after setTimer. It shows the tip only if hidden, queues message
            // 2 to hide it 3 s later, and stores firstRegistered as false so later instances skip
            // the timer.
            if(msg.what == 1){//超过规定时间
                if (ll_csfloat_hint != null) {
                    if(ll_csfloat_hint.getVisibility() == View.GONE){
                        ll_csfloat_hint.setVisibility(View.VISIBLE);
                        timerhandler.sendEmptyMessageDelayed(2,3 * 1000);
                        //登录注册过一次后就不再显示
                        SharedPreferenceUtil.savePreference(mContext,"firstRegistered",false);
                    }
                }
            }else if(msg.what == 2){
                ll_csfloat_hint.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Mirrors the per-user coupon preference: 1 while the coupon message should show, reset to 0
     * when the user closes or opens it.
     */
    private int show_coupon_mg_tag = 0;
    /**
     * How far updateView last raised the window so a tall panel fits. The next updateView adds it
     * back first, so repeated calls start from the ball's own y and do not keep shifting upward.
     */
    private int hintOffsetY = 0;

    /**
     * Everything, including adding the window, happens here; the caller only needs a context that
     * can supply WindowManager.
     */
    public CSFloatBallView(Context context) {
        Log.e(TAG, "-----------CSFloatView----------------");
        this.mContext = context;
        initView();
    }

    /**
     * Position must be set before the layout is chosen, because the choice between the left and
     * right layout depends on params.x.
     */
    private void initView() {
        if(existView){
            return;
        }
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mScreenHeigh = mContext.getResources().getDisplayMetrics().heightPixels;
        mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Not focusable, so key input stays with the game; not touch-modal, so touches outside the
        // ball pass to windows behind; no-limits, so the window may extend past screen edges while
        // dragging or when placed at x = screenWidth.
        int params_flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.LAST_APPLICATION_WINDOW, params_flag, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        setPosition(mContext, params);
        Logger.e(TAG, "initView 1 mScreenHeigh :" + mScreenHeigh + " ,mScreenWidth :" + mScreenWidth+" ,y坐标的值："+params.y+" ,x坐标的值："+params.x);
        // A preset right-side position puts x at the full screen width, so the right layout is
        // picked; the post in findViewByid later pulls x back by the icon width.
        if (params.x > mScreenWidth/2) { // 右
            findViewByid(2);
        }else{  // 左
            findViewByid(1);
        }
        Logger.e(TAG, "initView 2 mScreenHeigh :" + mScreenHeigh + " ,mScreenWidth :" + mScreenWidth+" ,y坐标的值："+params.y+" ,x坐标的值："+params.x);
        Logger.e(TAG, "initView 悬浮球的实际高度 :" + ScreenUtil.dip2px(mContext, 45));
    }

    /**
     * Reads a preset slot from preferences (0 or unknown selects the default left spot, 1 to 6 are
     * corners and middles), then lets a saved drag position override both coordinates. Both x and
     * y must be saved for the override to apply.
     */
    private void setPosition(Context mContext, WindowManager.LayoutParams params) {
        int preset_position= (int) SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "float_menu_position", 0);
        int tempX = 0;
        // Example: screen height 1920 and 45 dp = 135 px give 1920*2/7 - 67 = 548 - 67 = 481. This
        // value is replaced in every switch branch, including the default.
        int tempY = mScreenHeigh * 2 / 7 - ScreenUtil.dip2px(mContext, 45) / 2;
        // Local value shadowing the field of the same name: the fixed 45 dp ball height in pixels,
        // known before any layout has been measured.
        int mViewheight = ScreenUtil.dip2px(mContext, 45);
        int screenDirection = CommonUtil.getScreenDirection(LanvoLorSDK.mContext);
        switch (preset_position){
            case 1://左上
                tempX = 0;
                tempY = mViewheight / 2;
                break;
            case 2://左中
                tempX = 0;
                tempY = mScreenHeigh / 2 - mViewheight / 2;
                break;
            case 3://左下
                tempX = 0;
                if(screenDirection == Configuration.ORIENTATION_PORTRAIT){
                    Logger.e(TAG,"==竖屏==");
                    tempY = mScreenHeigh - mViewheight ;
                }else {
                    // In landscape the bottom slot sits 15 px lower than in portrait, so the
                    // window may extend slightly below the screen edge; FLAG_LAYOUT_NO_LIMITS
                    // allows this.
                    tempY = mScreenHeigh - mViewheight  + 15;
                }
                break;
            case 4://右上
                tempX = mScreenWidth;
                tempY = mViewheight / 2;
                break;
            case 5://右中
                tempX = mScreenWidth;
                tempY = mScreenHeigh / 2 - mViewheight / 2;
                break;
            case 6://右下
                tempX = mScreenWidth ;
                if(screenDirection == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                    Logger.e(TAG,"==竖屏==");
                    tempY = mScreenHeigh - mViewheight ;
                }else {
                    tempY = mScreenHeigh - mViewheight  + 15;
                }
                break;
            default://默认左侧
                tempX = 0;
                // Example with a 1920 px screen and 135 px ball: 548 - 135 = 413.
                tempY = mScreenHeigh * 2 / 7 - ScreenUtil.dip2px(mContext, 45);
                break;
        }
        // Saved values come from hideFloatView; the preset values are passed as defaults, though
        // both keys are checked first.
        if (SharedPreferenceUtil.contains(mContext,"cs_float_menu_position_x")&&SharedPreferenceUtil.contains(mContext,"cs_float_menu_position_y")){
            params.x = (int) SharedPreferenceUtil.getPreference(mContext, "cs_float_menu_position_x", tempX);
            params.y = (int) SharedPreferenceUtil.getPreference(mContext,"cs_float_menu_position_y",tempY);
        }else {
            params.x = tempX;
            params.y = tempY;
        }
    }

    /**
     * Repositions the window to fit the side panel once sizes are real. The work runs inside
     * ll_rool.post so it happens after the pending layout pass; it returns silently when the
     * window was never built.
     */
    private void updateView() {
        Log.e(TAG,"updateView == x:"+params.x+" y:"+params.y+" ll_csfloat_coupon_msg.width:"+ll_csfloat_hint_all_width);
        Log.e(TAG, "updateView == mScreenWidth:" + mScreenWidth + " , mScreenHeigh:" + mScreenHeigh +" mViewWidth:"+mViewWidth);
        if (floatView == null || mManager == null) {
            return;
        }
        // Same half-screen test as initView, so the branch matches the layout that was inflated.
        if (params.x> mScreenWidth/2) {
            // 右侧
            ll_rool.post(new Runnable() {
                @Override
                public void run() {
                    int w = floatView.getWidth();
                    int h = floatView.getHeight();
                    // A zero size means the window has not been laid out yet; the runnable
                    // re-posts itself and tries again on the next frame instead of placing the
                    // window with empty sizes.
                    if (w == 0 || h == 0) { // 尺寸无效则延迟再试
                        ll_rool.post(this);
                        return;
                    }
                    ll_csfloat_hint_all_width = ll_csfloat_hint_all.getWidth();
                    ll_csfloat_hint_all_height = ll_csfloat_hint_all.getHeight();
                    // The right layout has the panel to the left of the ball, so the window starts
                    // panel-width before the ball. Example: screen 1080, ball 135, panel 300 gives
                    // 1080 - 67 - 300 = 713.
                    params.x = mScreenWidth - mViewWidth / 2 - ll_csfloat_hint_all_width;
                    // Undo the previous lift before computing a new one.
                    params.y = params.y + hintOffsetY;
                    hintOffsetY = 0;
                    // A panel taller than the ball would hang below it, so the window moves up by
                    // the difference. Example: y 500, panel 400, ball 135 gives y = 500 - 265 =
                    // 235 and hintOffsetY = 265.
                    if (ll_csfloat_hint_all_height > mViewheight){
                        int baseY = params.y;
                        params.y = params.y-(ll_csfloat_hint_all_height - mViewheight);
                        if (params.y > mScreenHeigh){
                            params.y = mScreenHeigh - ll_csfloat_hint_all_height;
                        }
                        // A negative y is replaced by the panel height, not by 0; the stored
                        // offset is then computed from that replaced value.
                        if (params.y < 0){
                            params.y = ll_csfloat_hint_all_height;
                        }
                        hintOffsetY = baseY - params.y;
                    }

                    Log.e(TAG, "updateView " + String.format("csfloat_hint_all(width:%d Height:%d) imageview(width:%d Height:%d)   , params.(x:%d y:%d)",
                            ll_csfloat_hint_all_width,ll_csfloat_hint_all_height,
                            imageview.getWidth(),imageview.getHeight(),
                            params.x,params.y));

                    // Swaps the icon image for its right-edge variant before the window moves.
                    UIVersionUtils.setRightFloatIcon(imageview,mContext);
                    mManager.updateViewLayout(floatView, params);
                }
            });
        } else { // 左侧
            ll_rool.post(new Runnable() {
                @Override
                public void run() {
                    int w = floatView.getWidth();
                    int h = floatView.getHeight();
                    if (w == 0 || h == 0) { // 尺寸无效则延迟再试
                        ll_rool.post(this);
                        return;
                    }
                    ll_csfloat_hint_all_width = ll_csfloat_hint_all.getWidth();
                    ll_csfloat_hint_all_height = ll_csfloat_hint_all.getHeight();
                    // Left branch uses the same lift and offset bookkeeping as the right branch,
                    // but x is pinned to 0 because the panel grows to the right of the ball.
                    params.y = params.y + hintOffsetY;
                    hintOffsetY = 0;
                    if (ll_csfloat_hint_all_height > mViewheight){
                        int baseY = params.y;
                        params.y = params.y-(ll_csfloat_hint_all_height - mViewheight);
                        if (params.y > mScreenHeigh){
                            params.y = mScreenHeigh - ll_csfloat_hint_all_height;
                        }
                        if (params.y < 0){
                            params.y = ll_csfloat_hint_all_height;
                        }
                        hintOffsetY = baseY - params.y;
                    }
                    params.x = 0;
                    UIVersionUtils.setLeftFloatIcon(imageview,mContext);

                    mManager.updateViewLayout(floatView, params);
                }
            });
        }

    }

    /**
     * Builds the window content for a side (1 = left, any other value = right), replacing any
     * window already added. It must run after params is set, because addView uses it, and it is
     * the only path that starts the first-run tip timer and the first delayed updateView.
     */
    private  void findViewByid(int type) {
        if(floatView != null){
            mManager.removeView(floatView);
        }
        if (type == 1) {
            // Each side has its own layout with the same view ids, so every lookup below works for
            // either side.
            floatView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_h5_floatview_left"), null, false);
        } else {
            floatView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_h5_floatview_right"), null, false);
        }
        ll_rool = (LinearLayout) floatView.findViewById(ResourceUtil.getId(mContext, "ll_rool"));
        ll_csfloat_hint_all = (LinearLayout) floatView.findViewById(ResourceUtil.getId(mContext, "ll_csfloat_hint_all"));
          //提示
        ll_csfloat_hint = (LinearLayout) floatView.findViewById(ResourceUtil.getId(mContext, "ll_csfloat_hint"));
        //优惠券消息
        ll_csfloat_coupon_msg = (LinearLayout) floatView.findViewById(ResourceUtil.getId(mContext, "ll_csfloat_coupon_msg"));

        imageview = (ImageView) floatView.findViewById(ResourceUtil.getId(mContext, "iv_floatview_left"));
        //提示
        tv_content = (TextView) floatView.findViewById(ResourceUtil.getId(mContext, "tv_content"));
        tv_csfloat_coupon_msg = (TextView) floatView.findViewById(ResourceUtil.getId(mContext, "tv_csfloat_coupon_msg"));
        iv_close_coupon = (ImageView) floatView.findViewById(ResourceUtil.getId(mContext, "iv_close_coupon"));

        // Both the tip and the coupon message start hidden; newTipsOfActivity, the timer and
        // dealCouponMsg turn them on later.
        ll_csfloat_hint.setVisibility(View.GONE);
        ll_csfloat_coupon_msg.setVisibility(View.GONE);

        Logger.e(TAG,"findViewByid ll_csfloat_hint_all_width :"+ll_csfloat_hint_all_width);
        floatView.setAlpha(1.0f);
        // Forces the icon to 45×45 dp, whatever size the layout declares.
        imageview.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.dip2px(mContext,45),CommonUtil.dip2px(mContext,45)));
        // A badge number of -1 is passed to QBadgeView when the red-point flag is set on the SDK
        // class.
        if (LanvoLorSDK.showRedPoint){
            new QBadgeView(mContext)
                    .bindTarget(imageview)
                    .setBadgeNumber(-1);
        }
        if (LanvoLorSDK.mGameParams.isSdk_red_bag_open()) {
            imageview.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_floatmenu_main_red_bag_new")));
        } else {
            imageview.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_floatmenu_main_new")));
        }
        imageview.setOnTouchListener(new ImageviewOnTouch());
        // Fills the measured icon and panel sizes that updateView and handleDragEnd use; before
        // this callback those fields are 0.
        ll_rool.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_csfloat_hint_all_height = ll_csfloat_hint_all.getHeight();
                ll_csfloat_hint_all_width = ll_csfloat_hint_all.getWidth();
                //悬浮球是固定大小
                mViewWidth = imageview.getWidth();
                mViewheight = imageview.getHeight();
                Log.e(TAG, "findViewByid " + String.format("csfloat_hint_all(width:%d Height:%d) imageview(width:%d Height:%d)   , params.(x:%d y:%d)",
                        ll_csfloat_hint_all_width, ll_csfloat_hint_all_height,
                        mViewWidth,mViewheight,
                        params.x,params.y));
                imageview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        Log.e(TAG, "findViewByid mManager is null ?: " + (mManager == null ? "YES" : " not"));
        Log.e(TAG, "findViewByid floatView is null ?: " + (floatView == null ? "YES" : " not"));
        Log.e(TAG, "findViewByid params is null ? :" + (params == null ? "YES" : " not"));
        Log.e(TAG, "findViewByid floatView params.x==" + params.x + " params.y==" + params.y + " params.height==" + params.height + " params.width==" + params.width);
        // addView must come after the views are wired and params is positioned, since the window
        // appears at params.x and params.y at once.
        mManager.addView(floatView, params);

        // Runs after the first layout so the icon width is known.
        ll_rool.post(new Runnable() {
            @Override
            public void run() {
                // Example: a preset right position with x 1080 and icon 135 becomes x = 945, the
                // ball flush with the right edge.
                if (params.x > mScreenWidth / 2) {
                    params.x = mScreenWidth - imageview.getWidth();
                    mManager.updateViewLayout(floatView, params);
                    Logger.e(TAG, "findViewByid floatView params.x==" + params.x + " params.y==" + params.y + " floatView.height==" + floatView.getHeight() + " floatView.width==" + floatView.getWidth()
                            + " imageview.height==" + imageview.getHeight() + " imageview.width==" + imageview.getWidth());
                }
                existView = true;
                // The timer only starts when the preference exists and is true, so a missing key
                // means no tip; message 1 sets it to false after the tip has shown once.
                if (SharedPreferenceUtil.contains(mContext,"firstRegistered")) {
                    boolean firstRegistered = (boolean) SharedPreferenceUtil.getPreference(mContext, "firstRegistered", true);
                    if (firstRegistered){
                        setTimer();
                    }
                }
                mHandler.postDelayed(run, 2000);
            }
        });
    }

    /**
     * Re-reads the panel size on the next frame, after a visibility change has been laid out; it
     * updates only the cached width and height and does not move the window.
     */
    void refreshViewHW() {
        ll_rool.post(new Runnable() {
            @Override
            public void run() {
                //重新测量提示区域尺寸
                ll_csfloat_hint_all_width = ll_csfloat_hint_all.getWidth();
                ll_csfloat_hint_all_height = ll_csfloat_hint_all.getHeight();
                Logger.e(TAG,"refreshViewHW " + String.format("csfloat_hint_all width:%d Height:%d  , mViewheight:%d ,mViewWidth:%d",
                        ll_csfloat_hint_all_width,ll_csfloat_hint_all_height,
                        mViewheight,mViewWidth));

            }
        });
    }

    /**
     * 优惠券消息处理
     */
    private void dealCouponMsg() {
        //消息
        show_coupon_mg_tag = (int) SharedPreferenceUtil.getPreference(mContext, "cs_show_fv_side_coupon_msg_"+LanvoLorSDK.userId, 0);
        Log.e(TAG, "dealCoupon show_coupon_mg:" + show_coupon_mg_tag);
        if (show_coupon_mg_tag == 1) {
            ll_csfloat_coupon_msg.setVisibility(View.VISIBLE);
            // On the right side the panel width sets the window x, so its cached size is refreshed
            // after the coupon row appears.
            if (params.x> mScreenWidth/2){
                refreshViewHW();
            }
        } else {
            ll_csfloat_coupon_msg.setVisibility(View.GONE);
        }

        // Closing clears the flag and reruns updateView so the window shrinks back toward the
        // ball.
        iv_close_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_csfloat_coupon_msg.setVisibility(View.GONE);
                SharedPreferenceUtil.savePreference(mContext,"cs_show_fv_side_coupon_msg_"+LanvoLorSDK.userId,0);
                show_coupon_mg_tag = 0;
                updateView();
            }
        });
        // Tapping the message also clears the flag, then hides the float menu and opens the same
        // dialog as tapping the ball.
        tv_csfloat_coupon_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_csfloat_coupon_msg.setVisibility(View.GONE);

                refreshViewHW();
                SharedPreferenceUtil.savePreference(mContext,"cs_show_fv_side_coupon_msg_"+LanvoLorSDK.userId,0);
                show_coupon_mg_tag = 0;
                FloatMenuManager.getInstance().hideFloatMenu();
                LanvoLorSDK.isCSFloatDialogShowing = true;
                CSFloatViewManage.showFloatDialog(mContext);
            }
        });
        // Runs on every call, so the window is repositioned whether or not the coupon row became
        // visible.
        updateView();
    }

    /**
     * Saves the current position first, so the next instance restored by setPosition reappears
     * where this one was. It then removes the window and stops the pending updateView, the timer
     * and both timer messages.
     */
    public void hideFloatView() {
        if(params != null){
            Logger.e("hideFloatView","params != null");
            // Saved even if the window was never added, in which case the stored values come from
            // setPosition.
            SharedPreferenceUtil.savePreference(mContext,"cs_float_menu_position_x",params.x);
            SharedPreferenceUtil.savePreference(mContext,"cs_float_menu_position_y",params.y);
        }else {
            Logger.e("hideFloatView","params == null");
        }
        if (mManager != null && floatView != null) {
            mHandler.removeCallbacks(run);
            // removeViewImmediate takes the window off synchronously; existView is cleared only
            // when a window was actually removed.
            mManager.removeViewImmediate(floatView);
            existView=false;
        }
        if (timer != null) {
            timer.cancel();
        }
        if (timerhandler != null) {
            timerhandler.removeMessages(1);
            timerhandler.removeMessages(2);
        }
    }


    /**
     * Touch handler on the ball icon. Its four position fields shadow the outer fields of the same
     * name, so dragging does not touch the outer ones.
     */
    class ImageviewOnTouch implements View.OnTouchListener{
        private int initialX; // 悬浮球初始X
        private int initialY; // 悬浮球初始Y
        private float initialTouchX; // 触摸初始X
        private float initialTouchY; // 触摸初始Y
        private boolean wasOnLeftAtStart; // 标记拖动开始时的侧边
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialX = params.x;
                    initialY = params.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    // Stops a queued updateView from moving the window while the finger is down;
                    // handleDragEnd and handleClick paths decide what happens next.
                    mHandler.removeCallbacks(run); // 拖动时暂停位置更新
                    // 记录拖动开始时的侧边（左/右）
                    wasOnLeftAtStart = params.x < mScreenWidth / 2;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    UIVersionUtils.setFloatIcon(imageview,mContext);
                    // 计算移动偏移量
                    int xOffset = (int) (event.getRawX() - initialTouchX);
                    int yOffset = (int) (event.getRawY() - initialTouchY);
                    params.x = initialX + xOffset;
                    params.y = initialY + yOffset;
                    mManager.updateViewLayout(floatView, params); // 实时跟随手指移动
                    return true;
                case MotionEvent.ACTION_UP:
                    // 点击事件处理（不拖动时）
                    if (isAClick(event.getRawX(), event.getRawY())) {
                        handleClick();
                    } else {
                        handleDragEnd(); // 拖动结束时处理侧边切换和位置修正
                    }
                    return true;
                default:
                    return false;
            }
        }

        /**
         * True when the finger moved at most 10 raw pixels on both axes; 10 px exactly still
         * counts as a click.
         */
        private boolean isAClick(float finalRawX, float finalRawY) {
            int clickThreshold = 10;
            float dx = Math.abs(finalRawX - initialTouchX);
            float dy = Math.abs(finalRawY - initialTouchY);
            return dx <= clickThreshold && dy <= clickThreshold;
        }

        // 处理点击事件：打开悬浮窗口
        private void handleClick() {
            Logger.e(TAG, "悬浮球被点击");
            FloatMenuManager.getInstance().hideFloatMenu();
            LanvoLorSDK.isCSFloatDialogShowing = true;
            // Reports the tap to the report center before opening the dialog; the event fields are
            // passed exactly as written.
            ReportCenterManager.getInstance().reportEvent(new EventItem(270, "float_click", 0, "", "", true),null);
            CSFloatViewManage.showFloatDialog(mContext);
        }

        // 处理拖动结束：修正位置并切换侧边（如果需要）
        private void handleDragEnd() {
            Logger.e(TAG, "拖动结束，原始位置: x=" + params.x + ", y=" + params.y);

            // 1. 位置修正（确保完全显示，不超出屏幕边界）
            int maxY = mScreenHeigh - Math.max(mViewheight, ll_csfloat_hint_all_height);
            params.x = Math.max(0, Math.min(params.x, mScreenWidth - mViewWidth));
            params.y = Math.max(0, Math.min(params.y, maxY));

            // 2. 水平方向判断侧边（判断悬浮球中心在屏幕左侧还是右侧）
            boolean isOnLeftAtEnd;
            int screenCenterX = mScreenWidth / 2;
            // Example: screen 1080, ball 135, x 500 gives centre 567, which is not below 540, so
            // the ball snaps right to x = 945.
            int floatCenterX = params.x + mViewWidth / 2; // 悬浮球中心X坐标

            if (floatCenterX < screenCenterX) {
                // 中心在屏幕左半部分：吸附到左侧边缘
                params.x = 0; // 完全贴紧左边缘（0px）
                isOnLeftAtEnd = true;
            } else {
                // 中心在屏幕右半部分：吸附到右侧边缘
                params.x = mScreenWidth - mViewWidth; // 完全贴紧右边缘
                isOnLeftAtEnd = false;
            }

            Log.e(TAG, "修正并吸附后位置: x=" + params.x + ", y=" + params.y
                    + ", 最终侧: " + (isOnLeftAtEnd ? "左" : "右"));

            // 3. 重建布局（如果侧边有变化）或更新位置
            if (wasOnLeftAtStart != isOnLeftAtEnd) {
                recreateFloatViewForSide(isOnLeftAtEnd); // 切换侧边
            } else {
                mManager.updateViewLayout(floatView, params); // 仅更新位置
                updateView(); // 刷新布局
            }

            // 恢复位置更新轮询
            mHandler.postDelayed(run, 1000);
        }
    }

    // 显示优惠券消息
    public void ShowFloatViewCouponMsg() {
        dealCouponMsg();

    }

    /**
     * Shows the given text in the tip area for 3 s, calling updateView both when it appears and
     * after it hides, so the window resizes each time.
     */
    public void newTipsOfActivity(String tagMsg) {
         ll_csfloat_hint.setVisibility(View.VISIBLE);
         tv_content.setText(tagMsg);
        updateView();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_csfloat_hint.setVisibility(View.GONE);
                updateView();
            }
        }, 3000);
    }
    /**
     * Clears any pending tip messages and replaces any earlier Timer before scheduling, so only
     * one 30 s countdown is active at a time.
     */
    private void setTimer() {
        if (timerhandler != null) {
            timerhandler.removeMessages(1);
            timerhandler.removeMessages(2);
        }
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }

        int delay = 30*1000;
        timer.schedule(new TimerTask() {
            public void run() {
                // Runs on the Timer thread, so it only sends a message; the view work happens in
                // timerhandler.
                timerhandler.sendEmptyMessage(1);
            }
        }, delay);

    }

    /**
     * 根据左右侧边重建悬浮球布局，保留之前的显示状态（提示框、优惠券框等）
     */
    private void recreateFloatViewForSide(boolean wasOnLeftAtEnd) {
        if (mManager == null || floatView == null) {
            return;
        }

        Log.e(TAG, "开始重建悬浮球布局，目标侧: " + (wasOnLeftAtEnd ? "左" : "右"));

        // 保存当前状态（提示框、优惠券框等的可见性）
        int hintVisibility = ll_csfloat_hint != null ? ll_csfloat_hint.getVisibility() : View.GONE;
        int couponVisibility = ll_csfloat_coupon_msg != null ? ll_csfloat_coupon_msg.getVisibility() : View.GONE;
        // CharSequence captured before removal; the old TextView is dropped with the old view
        // tree.
        CharSequence hintText = tv_content != null ? tv_content.getText() : "";

        // 移除当前布局
        mManager.removeViewImmediate(floatView);

        // 根据侧边加载对应布局
        int layoutType = wasOnLeftAtEnd ? 1 : 2; // 1=左, 2=右
        if (layoutType == 1) {
            floatView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_h5_floatview_left"), null, false);
        } else {
            floatView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_h5_floatview_right"), null, false);
        }

        // 重新获取控件引用
        ll_rool = (LinearLayout) floatView.findViewById(ResourceUtil.getId(mContext, "ll_rool"));
        ll_csfloat_hint_all = (LinearLayout) floatView.findViewById(ResourceUtil.getId(mContext, "ll_csfloat_hint_all"));
        ll_csfloat_hint = (LinearLayout) floatView.findViewById(ResourceUtil.getId(mContext, "ll_csfloat_hint"));
        ll_csfloat_coupon_msg = (LinearLayout) floatView.findViewById(ResourceUtil.getId(mContext, "ll_csfloat_coupon_msg"));
        imageview = (ImageView) floatView.findViewById(ResourceUtil.getId(mContext, "iv_floatview_left"));
        tv_content = (TextView) floatView.findViewById(ResourceUtil.getId(mContext, "tv_content"));
        tv_csfloat_coupon_msg = (TextView) floatView.findViewById(ResourceUtil.getId(mContext, "tv_csfloat_coupon_msg"));
        iv_close_coupon = (ImageView) floatView.findViewById(ResourceUtil.getId(mContext, "iv_close_coupon"));

        // 重新初始化悬浮球样式
        floatView.setAlpha(1.0f);
        imageview.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.dip2px(mContext, 45), CommonUtil.dip2px(mContext, 45)));
        if (LanvoLorSDK.showRedPoint) {
            QBadgeView qBadgeView = new QBadgeView(mContext);
            qBadgeView.bindTarget(imageview).setBadgeNumber(-1);
        }
        if (LanvoLorSDK.mGameParams.isSdk_red_bag_open()) {
            imageview.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_floatmenu_main_red_bag_new")));
        } else {
            imageview.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_floatmenu_main_new")));
        }
        imageview.setOnTouchListener(new ImageviewOnTouch());

        // 添加全局布局监听，在测量完成后恢复状态
        floatView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 重新计算尺寸
                mViewWidth = imageview.getWidth();
                mViewheight = imageview.getHeight();
                ll_csfloat_hint_all_width = ll_csfloat_hint_all.getWidth();
                ll_csfloat_hint_all_height = ll_csfloat_hint_all.getHeight();

                Log.e(TAG, "重建布局完成，新尺寸: mViewWidth=" + mViewWidth + ", mViewheight=" + mViewheight);

                // 移除监听，避免重复调用
                floatView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // 恢复之前的显示状态
                ll_csfloat_hint.setVisibility(hintVisibility);
                ll_csfloat_coupon_msg.setVisibility(couponVisibility);
                tv_content.setText(hintText);

                Log.e(TAG, "状态已恢复: hint=" + visibilityToString(hintVisibility) +
                        ", coupon=" + visibilityToString(couponVisibility) +
                        ", text=" + hintText);

                // 应用位置更新
                mManager.updateViewLayout(floatView, params);
            }
        });

        // 重新添加到窗口管理器
        mManager.addView(floatView, params);
        // Reapplies the per-user coupon flag and click listeners on the new views and queues
        // updateView to fit the panel.
        dealCouponMsg();
    }

    // 辅助方法：将可见性状态转换为字符串
    private String visibilityToString(int visibility) {
        switch (visibility) {
            case View.VISIBLE: return "VISIBLE";
            case View.INVISIBLE: return "INVISIBLE";
            case View.GONE: return "GONE";
            default: return "UNKNOWN";
        }
    }

    // 静态工具方法：将dp转换为px
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
