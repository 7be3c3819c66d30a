package com.cs.csgamesdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.cs.csgamesdk.js.CSJSImpl;
import com.cs.csgamesdk.util.CheckClientUtil;

/**
 * Web page of the platform (the "url" extra) with the CSJSImpl bridge, whose closeUI finishes it
 * and whose miniAppPay asks it for a WeChat mini-program payment.
 */
public class LanvoLorWebviewActivity extends Activity {

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new CSJSImpl(this, null), "CSJSImpl");
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * The mini-program payment runs in the WeChat app: without it the player is told to install it.
     */
    public void miniAppPay() {
        if (!CheckClientUtil.isWxInstall(this)) {
            Toast.makeText(this, "请安装微信后再试", Toast.LENGTH_SHORT).show();
        }
    }
}
