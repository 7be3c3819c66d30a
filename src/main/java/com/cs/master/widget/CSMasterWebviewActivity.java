/*
 * Hosts one WebView built in code with JavaScript and DOM storage turned on. It loads the url
 * extra only when that extra is present. The page talks to the activity through the object
 * registered as CSMasterJSUtils. A receiver for Constant.CS_MASTER_BROADCAST is registered in
 * onCreate and unregistered in onDestroy, so other code in the app can close each open instance.
 */
package com.cs.master.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.master.contacts.Constant;
import com.cs.master.utils.LogUtil;

/**
 * A web page of the SDK (the official pay page, the agreements), started with the extras "url",
 * "param" (JSON of the pay values, which the page reads through CSMasterJSUtils.getParam()) and
 * "channel". It closes on Constant.CS_MASTER_BROADCAST, on the page's close(), and on back when
 * the page has no history.
 */
public class CSMasterWebviewActivity extends Activity {

    private WebView webView;
    /**
     * The bridge methods run on the WebView's JavaScript thread, not the main thread, and they
     * read this field from there.
     */
    private String param;
    private String channel;

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        param = getIntent().getStringExtra("param");
        channel = getIntent().getStringExtra("channel");
        LogUtil.i("CSMasterWebviewActivity url:" + url + " channel:" + channel);

        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new PageBridge(), "CSMasterJSUtils");
        if (url != null) {
            webView.loadUrl(url);
        }

        IntentFilter filter = new IntentFilter(Constant.CS_MASTER_BROADCAST);
        // API 33 added the export flag. RECEIVER_NOT_EXPORTED means only broadcasts from this app
        // can close the page.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, filter);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history. It closes the activity only from the first
        // page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate. A receiver left registered would keep the
        // finished activity reachable.
        unregisterReceiver(finishReceiver);
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private class PageBridge {
        @JavascriptInterface
        public String getParam() {
            // Returns an empty string instead of null, so the page always gets a string value.
            return param == null ? "" : param;
        }

        @JavascriptInterface
        public void close() {
            finish();
        }
    }
}
