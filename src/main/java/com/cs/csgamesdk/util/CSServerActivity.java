/*
 * Opens the support or appeal web page. onCreate picks the type, builds a WebView with the shared
 * settings and asks the platform for the page address. The reply callback strips the wrapping
 * characters, reads url and loads it with type appended. Back first walks the page history, and
 * onDestroy releases the WebView.
 */
package com.cs.csgamesdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.csgamesdk.http.utils.CSMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服 / 账号申诉页：intent 的 "type" 为 "kefu" (在线客服，缺省) 或 "shensu" (申诉)。
 * 先向平台取客服地址 (Constant.UTL_CERTF，应答为括号包着的 JSON，url 字段)，再带上 type 在页面中打开。
 */
public class CSServerActivity extends Activity {

    public static final String TAG = CSServerActivity.class.getSimpleName();
    private WebView mWebView;
    private String mType;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mType = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(mType)) {
            mType = "kefu";
        }
        mWebView = new WebView(this);
        WebViewUtils.configureWebView(this, mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // WebViewUtils decides each link; returning false lets this WebView load the link
                // itself.
                return WebViewUtils.shouldOverrideUrlLoading(CSServerActivity.this, url, view);
            }
        });
        setContentView(mWebView);
        requestServerUrl();
    }

    private void requestServerUrl() {
        // The params are null, so the request carries no fields of its own.
        CSMasterAsyTask.newInstance().doPost(this, Constant.UTL_CERTF, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // The reply can come after the player has left; nothing is loaded into an activity
                // that is finishing.
                if (isFinishing()) {
                    return;
                }
                try {
                    // Drops exactly one character at each end, so "(" + JSON + ")" becomes the
                    // JSON. A reply shorter than two characters throws, and the catch below
                    // handles it as a RuntimeException.
                    JSONObject json = new JSONObject(response.substring(1, response.length() - 1));
                    String url = json.getString("url");
                    // A url without "?" gets "?type=kefu"; one that already has "?a=1" gets
                    // "&type=kefu" instead.
                    mWebView.loadUrl(url + (url.contains("?") ? "&" : "?") + "type=" + mType);
                } catch (JSONException | RuntimeException e) {
                    Logger.e(TAG, "客服链接解析失败:" + response);
                    CommonUtil.showMessage(CSServerActivity.this, "客服链接请求失败");
                }
            }

            @Override
            public void onCancel() {
                // The WebView stays empty; only the message tells the player that loading failed.
                Logger.e(TAG, "客服链接请求失败");
                CommonUtil.showMessage(CSServerActivity.this, "客服链接请求失败，请检查网络");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and leaves the activity only when there is
        // nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity still holds it.
        mWebView.destroy();
        super.onDestroy();
    }
}
