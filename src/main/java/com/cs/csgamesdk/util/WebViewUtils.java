package com.cs.csgamesdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 内嵌网页的公共设置与链接处理
 */
public class WebViewUtils {

    /**
     * http(s) 在本 WebView 中打开；其他协议 (weixin://、alipays:、mqqapi:、tel: ...) 交给系统中能处理的应用
     *
     * @return true 表示已处理，WebView 不再加载
     */
    public static boolean shouldOverrideUrlLoading(Activity activity, String url, WebView webView) {
        if (url == null) {
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url);
            return true;
        }
        if (activity == null) {
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (url.startsWith("weixin://")) {
                CommonUtil.showMessage(activity, "请安装微信后再试");
            } else if (url.startsWith("alipay")) {
                CommonUtil.showMessage(activity, "请安装支付宝后再试");
            } else if (url.startsWith("mqq") || url.startsWith("qq")) {
                CommonUtil.showMessage(activity, "请安装QQ后再试");
            }
        }
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebView(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setAllowFileAccess(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundColor(0);
    }
}
