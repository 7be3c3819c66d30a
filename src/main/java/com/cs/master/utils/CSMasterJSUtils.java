package com.cs.master.utils;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge object "CSMasterJSUtils" of the H5 login page (CSMasterLoginDialog): the page saves
 * the account it signed in with (read back as switchUserInfo and offered through
 * window.GetUserInfo next time), reloads itself, and closes the dialog.
 */
public class CSMasterJSUtils {

    private final Activity mActivity;
    private final Dialog mDialog;
    private final WebView mWebView;
    private final String mUrl;

    public CSMasterJSUtils(Activity activity, Dialog dialog, WebView webView, String url) {
        this.mActivity = activity;
        this.mDialog = dialog;
        this.mWebView = webView;
        this.mUrl = url;
    }

    @JavascriptInterface
    public void saveUserInfo(String username, String password) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("jusername", username);
            obj.put("jpassword", password);
            SharedPreferenceUtil.savePreference(mActivity, "switchUserInfo", obj.toString());
        } catch (JSONException e) {
            LogUtil.e("libMaster", "saveUserInfo: " + e);
        }
    }

    @JavascriptInterface
    public void reload() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(mUrl);
            }
        });
    }

    @JavascriptInterface
    public void closeDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }
}
