/*
 * Keeps two configured WebViews, a main one and a child one, in static fields for other screens to
 * take through the getters. setPreLoadUrl destroys any earlier pair, builds and configures a new
 * pair, and for a logged-in user loads the float-menu index page into the main view with user,
 * game, channel and token query parameters. clearWebView destroys both views and leaves the fields
 * null until preInitWebView runs again.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.ui.CSFloatViewManage;
import com.cs.csgamesdk.widget.WebViewAnimationLoad;

public class WebViewPreloadManager {

    private  static  final String TAG = "preloadManager";
    public static WebViewAnimationLoad webViewPre;
    public static WebViewAnimationLoad child_webView;
    public static String child_webView_title = "";

    public static WebViewAnimationLoad getWebViewPre() {
        print("getWebViewPre ==");
        return webViewPre;
    }

    public static WebViewAnimationLoad getSecondWebViewPre() {
        print("getSecondWebViewPre ==");
        return child_webView;
    }

    public static void preInitWebView(Context context) {
        print("preInitWebView isLogin");
        // Releases the previous pair before the fields are overwritten, so repeated calls do not
        // keep old views alive.
        clearWebView();
        webViewPre = new WebViewAnimationLoad(context);
        child_webView = new WebViewAnimationLoad(context);
        addSettings(webViewPre);
        addSettings(child_webView);
    }

    private static void addSettings(WebViewAnimationLoad webViewPre) {
        webViewPre.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        webViewPre.getSettings().setJavaScriptEnabled(true);
        webViewPre.getSettings().setDomStorageEnabled(true);
        webViewPre.getSettings().setSupportZoom(false);
        webViewPre.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // Lets the view raster its tiles while attached to a window but offscreen, so a preloaded
        // page is already drawn when it is shown.
        webViewPre.getSettings().setOffscreenPreRaster(true);
    }

    /**
     * @param isLogin 是否登录
     */
    public static void setPreLoadUrl(Context context, boolean isLogin) {
        print("setPreLoadUrl webViewPre is null:" + isLogin);
        preInitWebView(context);
        String preLoadUrl;

        if (webViewPre == null) {
            print("setPreLoadUrl webViewPre is null:" + isLogin);
            preInitWebView(context);
        } else {
            if (isLogin) {
                // 已登陆
                //预加载页面
                preLoadUrl = CSFloatViewManage.getSdkFloatViewIndex();
                String referer = "";
                if (LanvoLorSDK.mGameParams != null) {
                    referer = LanvoLorSDK.mGameParams.getReferer();
                }
                //referer为空则使用默认渠道
                if (TextUtils.isEmpty(referer)) {
                    referer = LanvoLorSDK.defaultSDK().getChannel(context);
                }

                if (isLogin) {
                    // The timestamp is whole minutes since the epoch, for instance 180000 ms
                    // divided by 60 and then by 1000 gives 3, so the URL changes at most once a
                    // minute; access_token is the stored jwt_token, or empty when none is saved.
                    preLoadUrl = preLoadUrl.trim() + "?username=" + LanvoLorSDK.userName + "&game_id=" + LanvoLorSDK.mGameParams.getGameId()
                            + "&referer=" + referer + "&userid=" + LanvoLorSDK.userId + "&access_token=" + SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "jwt_token", "") + "&timestamp=" + System.currentTimeMillis() / 60 / 1000;
                }
                // access_token 不写入日志
                print("setPreLoadUrl isLogin:" + isLogin + " , preLoadUrl=" + preLoadUrl.replaceAll("access_token=[^&]*", "access_token=***"));
                webViewPre.loadUrl(preLoadUrl);
                //loading动画
                webViewPre.hideCustomLoading();
            }
        }
    }

    public static void clearWebView() {
        if (webViewPre != null) {
            webViewPre.destroy();
            webViewPre = null;
        }

        if (child_webView != null) {
            child_webView.destroy();
            child_webView = null;
        }
    }

    static void print(String msg){
        Log.e(TAG,msg);
        System.out.println(TAG+" "+msg);
    }
}
