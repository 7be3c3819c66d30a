/*
 * WebView subclass that overlays its own loading indicator, a horizontal progress bar plus a
 * spinning image, while a page loads. All three constructors build the overlay in init and add it
 * as a hidden child view. They also install a WebChromeClient whose progress callback shows the
 * overlay below 100 and hides it at 100. Any later setWebChromeClient call replaces that client
 * and stops the automatic show and hide, while showCustomLoading and hideCustomLoading stay
 * callable.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cs.csgamesdk.util.ResourceUtil;

public class WebViewAnimationLoad extends WebView {
    private static final String TAG = WebViewAnimationLoad.class.getSimpleName();
    private ProgressBar progressbar;
    private RelativeLayout customLoadingLayout;
    public WebViewAnimationLoad(Context context) {
        super(context);
        init(context);
    }

    public WebViewAnimationLoad(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewAnimationLoad(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        init(context);
    }

    private void init(Context context) {
        //自定义布局
        customLoadingLayout = new RelativeLayout(context);
        // The horizontal style gives a determinate bar with a default range of 0 to 100, which
        // matches the values onProgressChanged delivers.
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressbar.setLayoutParams(layoutParams);
        customLoadingLayout.addView(progressbar);
        //旋转加载动画
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        ImageView customIv = new ImageView(context);
        // The size is 220 by 178 raw pixels, not dp, so the image looks smaller on denser screens.
        RelativeLayout.LayoutParams customIvLayoutParams = new RelativeLayout.LayoutParams(220, 178);
        customIvLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        customIv.setLayoutParams(customIvLayoutParams);
        customIv.setImageResource(ResourceUtil.getDrawableId(context, "cs_v3_loading"));
        customIv.startAnimation(rotateAnimation);

        customLoadingLayout.addView(customIv);
        FrameLayout.LayoutParams customLoadingLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );
        customLoadingLayout.setLayoutParams(customLoadingLayoutParams);
        // Starts hidden; the first progress value below 100 makes it visible.
        customLoadingLayout.setVisibility(View.GONE);
        //将自定义布局加入webview中

        addView(customLoadingLayout);
        setCustomWebChromeClient();
    }

    public void setCustomWebChromeClient(){
        setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                Log.e(TAG, "WebViewAnimationLoad onProgressChanged:"+newProgress);
                // For example, progress 35 shows a hidden overlay and sets the bar to 35, while
                // progress 100 hides the overlay without updating the bar.
                if (newProgress >= 100){
                    hideCustomLoading();
                }else {

                    // Checking for GONE first avoids setting visibility again on every progress
                    // tick.
                    if (customLoadingLayout.getVisibility()==View.GONE){
                        showCustomLoading();
                    }
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void hideCustomLoading() {
        if (null != customLoadingLayout) {
            customLoadingLayout.setVisibility(View.GONE);
        }
    }

    public void showCustomLoading() {
        if (null != customLoadingLayout) {
            customLoadingLayout.setVisibility(View.VISIBLE);
        }
    }
}
