/*
 * Shows a web page in a dialog whose size fractions depend on screen orientation, with a close
 * button that can be hidden. findViewById locates the close label and the rounded WebView, hides
 * the label when no close button was requested, and then calls loadWebview. loadWebview configures
 * the WebView, registers a CSFloatWebviewJSImpl bridge that page script can reach as
 * "CSFloatWebviewJSImpl", loads the URL and installs a client. Tapping the close label dismisses
 * the dialog.
 */
package com.cs.csgamesdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cs.csgamesdk.js.CSFloatWebviewJSImpl;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.RadiusWebView;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.WebViewUtils;

public class WelfareActivityDialog extends BaseDialog {

    private static final String TAG = WelfareActivityDialog.class.getSimpleName();
    private TextView txt_agreement_close;
    private RadiusWebView sdk_webview;
    private final boolean showCloseBtn;//是否展示关闭按钮
    private Context mContext;

    private CSFloatWebviewJSImpl csFloatWebviewJS;
    private final String url;

    public WelfareActivityDialog(Context context, boolean isShowClose, String url) {
        // The first size argument is always 1; the other two are 0.85 and 0.7 in portrait and 0.6
        // and 0.85 otherwise, so the dialog shape follows the orientation.
        super(context, 1f, CommonUtil.getScreenDirection(context) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 0.85f : 0.6f, CommonUtil.getScreenDirection(context) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 0.7f : 0.85f);
        mContext = context;
        showCloseBtn = isShowClose;
        this.url = url;
        Log.e(TAG, "url:" + url);
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name at runtime, so the view's id is compared with the id looked up
        // for "txt_agreement_close".
        if (view.getId() == ResourceUtil.getId(getContext(), "txt_agreement_close")) {
            dismiss();
        }
    }

    @Override
    protected void findViewById() {
        txt_agreement_close = (TextView) findViewById("txt_agreement_close");
        sdk_webview = (RadiusWebView) findViewById("web_agreement");
        // GONE removes the label from the layout, so it takes no space; setListener still attaches
        // the click listener to it.
        if (!showCloseBtn) {
            txt_agreement_close.setVisibility(View.GONE);
        }
        // loadWebview needs sdk_webview, so it runs only after the "web_agreement" view has been
        // found.
        loadWebview();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        txt_agreement_close.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_v3_welfare_activity_webview");
    }


    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void loadWebview() {
        Log.e(TAG, "--loadWebview-------" + url);
        // Renders the WebView in a software layer.
        sdk_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //设置垂直滚动条直接的可见模式
        sdk_webview.setVerticalScrollBarEnabled(false);
        //设置水平滚动条的可见模式
        sdk_webview.setHorizontalScrollBarEnabled(false);

        final WebSettings webSetting = sdk_webview.getSettings();
        webSetting.setJavaScriptEnabled(true);//启用JS
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);//缩放按钮
        webSetting.setDisplayZoomControls(false);//隐藏缩放按钮
        webSetting.setDomStorageEnabled(true);
        // LOAD_NO_CACHE together with clearCache(true) below makes each opening fetch the page
        // again instead of using stored copies.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setBlockNetworkImage(false);
        // These calls come after the earlier false settings, so both scroll bars end up enabled.
        sdk_webview.setVerticalScrollBarEnabled(true);
        sdk_webview.setHorizontalScrollBarEnabled(true);

        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        sdk_webview.clearCache(true);
        // The cast requires the Context given to the constructor to be an Activity, otherwise a
        // ClassCastException is thrown here.
        csFloatWebviewJS = new CSFloatWebviewJSImpl((Activity) mContext,sdk_webview);
        // The bridge is registered before loadUrl so that the first loaded page can already see
        // it.
        sdk_webview.addJavascriptInterface(csFloatWebviewJS, "CSFloatWebviewJSImpl");

        sdk_webview.loadUrl(url);
        sdk_webview.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlx) {
                // Older string overload: the link is loaded in this same WebView, and returning
                // true tells the WebView the load is already handled.
                view.loadUrl(urlx);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based overload hands the decision to WebViewUtils together with the
                // dialog's owner Activity.
                return WebViewUtils.shouldOverrideUrlLoading(getOwnerActivity(), request.getUrl().toString(), sdk_webview);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                           SslError sslError) {//证书错误时停止加载
                // Cancelling the handler means a page with a certificate error is not shown.
                sslErrorHandler.cancel();
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                Log.e(TAG, "--页面加载完成-------url:" + s);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


}
