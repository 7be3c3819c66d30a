package com.cs.csgamesdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.csgamesdk.dialog.PaymentDialog;
import com.cs.csgamesdk.js.CSJSImpl;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Logger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Web page of the platform (extra "url") with the CSJSImpl bridge: the page closes it through
 * closeUI and asks for the WeChat mini-program pay through miniAppPay. The mini program comes with
 * the start intent (extras "mini_program_id", "mini_program_path"); the order is the one the page
 * reported (PaymentDialog.h5_sdk_order_id).
 */
public class LanvoLorWebviewActivity extends Activity {

    private static final String TAG = "LanvoLorWebviewActivity";
    private WebView mWebView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new CSJSImpl(this, null), "CSJSImpl");
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Opens the WeChat mini program that pays the page's order. Returns false when WeChat or the
     * mini program is not available.
     */
    public boolean miniAppPay() {
        String appId = CommonUtil.getProperties(this, true, "wechatAppID");
        String miniProgramId = getIntent().getStringExtra("mini_program_id");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(miniProgramId)) {
            Logger.e(TAG, "miniAppPay: no WeChat app id or mini program");
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId;
        String path = getIntent().getStringExtra("mini_program_path");
        req.path = (path == null ? "" : path) + (TextUtils.isEmpty(PaymentDialog.h5_sdk_order_id)
                ? "" : "?order_id=" + PaymentDialog.h5_sdk_order_id);
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        return api.sendReq(req);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
