/*
 * Builds a full-screen WebView activity whose address depends on the intent's type extra, read
 * from saved preferences with a fixed fallback.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.csgamesdk.util.SharedPreferenceUtil;

/**
 * Shows the user agreement (extra "type" = "yhxy") or the privacy policy ("ysxy") in a WebView:
 * the address the platform's config stored, else the default page.
 */
public class Agreement extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Without a WebViewClient, link navigation would leave this WebView for an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getUrl(getIntent().getStringExtra("type")));
    }

    private String getUrl(String type) {
        String url;
        if ("yhxy".equals(type)) {
            url = (String) SharedPreferenceUtil.getPreference(this, "register_agreement_url", "");
            // TextUtils.isEmpty is true for both null and "", so a stored empty value also falls
            // back.
            if (TextUtils.isEmpty(url)) {
                url = "https://www.gamesite.example/yhxy.html";
            }
        } else if ("ysxy".equals(type)) {
            url = (String) SharedPreferenceUtil.getPreference(this, "privacy_agreement_url", "");
            if (TextUtils.isEmpty(url)) {
                url = "https://www.gamesite.example/ysxy.html";
            }
        } else {
            url = (String) SharedPreferenceUtil.getPreference(this, "register_agreement_url", "");
            if (TextUtils.isEmpty(url)) {
                url = "file:///android_asset/User.html";
            }
        }
        return url;
    }
}
