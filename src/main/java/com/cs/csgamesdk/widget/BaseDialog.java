/*
 * Abstract dialog that, in onCreate, removes the title, sets fullscreen flags, runs the subclass's
 * four view hooks in a fixed order, and then sizes and centers its window from the stored sizing
 * fields. sizeWindow picks one of three modes, in this priority: full screen, both screen
 * fractions nonzero, or an orientation-based size. The orientation-based size comes from two
 * dimension resources and screen thresholds of 720 and 480, and mScale derives the other side from
 * it. Layouts and views are found by resource name through ResourceUtil, so subclasses pass
 * strings rather than generated ids.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Base dialog that sizes itself from the screen orientation. In onCreate, subclasses fill in
 * loadLayout, findViewById, processLogic and setListener, in that order.
 * Sized by: mMatchParent (full screen), mWidthPro/mHeightPro (fractions of the screen), or
 * mScale/mPro as below; with no scale the free side wraps its content.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    /**
     * Height-to-width ratio. In portrait, height = width * mScale. In landscape, width = height /
     * mScale. With 0, that side wraps its content.
     */
    private float mScale ;     //展示比例
    /**
     * Landscape-only multiplier for the dialog height; 0 falls back to 0.75 of the chosen
     * dimension, or to 31/36 of the height metrics on small screens.
     */
    private float mPro;
    private int mHeight;
    private boolean mMatchParent;  //是否全屏展示
    /**
     * Used only when both mWidthPro and mHeightPro are nonzero; if just one is set, sizing falls
     * through to the orientation branch.
     */
    private float mWidthPro;   //宽占屏宽比例
    private float mHeightPro;  //高占屏高比例
    private static final String TAG = BaseDialog.class.getSimpleName();

    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,"CSDialogStyle"));
    }

    public BaseDialog(Context context,float scale){
        super(context,ResourceUtil.getStyleId(context,"CSDialogStyle"));
        mScale = scale;
    }

    public BaseDialog(Context context,float scale,float pro) {
        super(context,ResourceUtil.getStyleId(context,"CSDialogStyle"));
        mScale = scale;
        mPro = pro;
    }

    public BaseDialog(Context context,float scale,int height) {
        super(context,ResourceUtil.getStyleId(context,"CSDialogStyle"));
        mScale = scale;
        mHeight = height;
    }

    public BaseDialog(Context context, boolean matchParent) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        mMatchParent = matchParent;
    }

    public BaseDialog(Context context, boolean matchParent, float scale) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        mMatchParent = matchParent;
        mScale = scale;
    }

    /**
     * @param widthPro  width as a fraction of the screen width
     * @param heightPro height as a fraction of the screen height
     */
    public BaseDialog(Context context, float scale, float widthPro, float heightPro) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        mScale = scale;
        mWidthPro = widthPro;
        mHeightPro = heightPro;
    }

    /**
     * onCreate reads these fields when it sizes the window, so they must be set before the dialog
     * is first created.
     */
    public void setScale(float scale,float pro){
        mScale = scale;
        mPro = pro;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this precedes
        // super.onCreate and initView, where loadLayout calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉窗口title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏，隐藏状态栏

        super.onCreate(savedInstanceState);
        initView();

        // Runs after the hooks, so any window size a subclass sets inside them is replaced by the
        // computed attributes.
        sizeWindow(this, mScale, mPro, mMatchParent, mWidthPro, mHeightPro);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Sizes the dialog window; AbsDialog shares it.
     */
    static void sizeWindow(Dialog dialog, float mScale, float mPro, boolean mMatchParent, float mWidthPro, float mHeightPro) {
        Window window = dialog.getWindow();
        // 设置对话框背景为透明
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 根据屏幕方向计算对话框尺寸
        WindowManager.LayoutParams params = window.getAttributes();
        // Stays 0 unless the orientation branch runs; it only selects between the portrait and
        // landscape paths.
        int orientation = 0;
        // Full screen wins over fractions, and fractions win over scale. For example, mWidthPro
        // 0.8 with mHeightPro 0.5 on a 1080x1920 metric gives 864x960.
        if(mMatchParent){
            params.width = CommonUtil.getWidthMetrics(dialog.getContext());
            params.height = CommonUtil.getHeightMetrics(dialog.getContext());
        }else if (mWidthPro != 0 && mHeightPro != 0) {
            params.width = (int) (CommonUtil.getWidthMetrics(dialog.getContext()) * mWidthPro);
            params.height = (int) (CommonUtil.getHeightMetrics(dialog.getContext()) * mHeightPro);
        }else{
            orientation = CommonUtil.getScreenDirection(dialog.getContext());
            float widthThreshold_720 = dialog.getContext().getResources().getDimension(ResourceUtil.getDimenId(dialog.getContext(),"dp_420"));
            float widthThreshold_480 = dialog.getContext().getResources().getDimension(ResourceUtil.getDimenId(dialog.getContext(),"dp_380"));
            // Any orientation other than portrait, including an undefined one, takes the landscape
            // path.
            if (orientation == Configuration.ORIENTATION_PORTRAIT){
                int screenWidth = CommonUtil.getScreenWidth(dialog.getContext());
                Log.e(TAG,"ORIENTATION_PORTRAIT screenWidth:"+screenWidth);
                // The width comes from a dimension resource rather than the screen: 720 or more
                // uses 0.85 of dp_420, 480–719 uses 0.85 of dp_380, and anything smaller uses 90%
                // of the width metrics.
                if (screenWidth >= 720){
                    params.width = (int) (widthThreshold_720*0.85);
                }else if (screenWidth >= 480){
                    params.width = (int) (widthThreshold_480*0.85);
                }else{
                    // Integer arithmetic: width metrics of 470 give 9*470/10 = 423.
                    params.width = 9* CommonUtil.getWidthMetrics(dialog.getContext())/10;
                }


                // Portrait derives height from width, so width 900 with mScale 1.2 gives height
                // 1080, while mScale 0 wraps the content.
                params.height = mScale != 0 ? (int) (params.width * mScale) : WindowManager.LayoutParams.WRAP_CONTENT;
            } else { // 横屏
                int screenHeight = CommonUtil.getScreenHeight(dialog.getContext());
                Log.e(TAG,"ORIENTATION_LANDSCAPE screenHeight:" + screenHeight);
                int screenWidth = CommonUtil.getScreenWidth(dialog.getContext());
                Log.e(TAG,"screenWidth:" + screenWidth);
                // The same two dimensions serve here as height bases, picked by screen height
                // instead of width.
                if (screenHeight >= 720){
                    if (mPro != 0){
                        params.height = (int) (widthThreshold_720 * mPro);
                    }else{
                        params.height = (int) (widthThreshold_720*0.75);
                    }

                }else if (screenHeight >= 480){
                    if (mPro != 0){
                        params.height = (int) (widthThreshold_480 * mPro);
                    }else{
                        params.height = (int) (widthThreshold_480*0.75);
                    }
                }else{
                    // Default for short screens: height metrics of 432 give 31*432/36 = 372, which
                    // a nonzero mPro then replaces with mPro times the height metrics.
                    params.height = 31* CommonUtil.getHeightMetrics(dialog.getContext())/36;
                    if (mPro != 0){
                        params.height = (int) (mPro * CommonUtil.getHeightMetrics(dialog.getContext()));
                    }
                }
                // Landscape derives width from height, so height 600 with mScale 0.75 gives width
                // 800.
                params.width = mScale != 0 ? (int) (params.height  / mScale ) : WindowManager.LayoutParams.WRAP_CONTENT;
                Log.e(TAG,"width:"+params.width + " , height:"+params.height+", mScale:"+mScale);
            }
        }

        params.gravity = Gravity.CENTER;

        window.setAttributes(params);
    }

    /**
     * loadLayout must run first so the later view lookups find views, and setListener runs last
     * because it uses the views fetched before it.
     */
    private void initView(){
        loadLayout();
        findViewById();
        processLogic();
        setListener();
    }

    /**
     * 按布局名称加载布局
     * @param layoutResID 布局文件名
     */
    public void setContentView(String layoutResID){
        // Resolves the layout id from its name at runtime, so a missing layout name only shows up
        // when this runs.
        int layoutId = ResourceUtil.getLayoutId(getContext(),layoutResID);
        super.setContentView(layoutId);
    }

    public View findViewById(String resID) {
        return super.findViewById(ResourceUtil.getId(getContext(), resID));
    }

    /**
     * 加载布局界面
     */
    protected abstract void loadLayout();

    /**
     * 匹配子控件
     */
    protected abstract void findViewById();

    /**
     * 处理业务逻辑
     */
    protected abstract void processLogic();

    /**
     * 监听事件
     */
    protected abstract void setListener();
}
