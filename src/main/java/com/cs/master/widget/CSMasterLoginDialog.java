/*
 * A dialog that hosts a WebView login page from the transfer domain, with the game id, device
 * IMEI, fixed flags and a timestamp in the query. The page reaches native code through a
 * CSMasterJSUtils bridge. If switch-account credentials were saved, each finished page load
 * defines window.GetUserInfo returning them. Closing the soft keyboard calls the page's
 * closeKeyboard(). processLogic needs contentWebView, which findViewById fills.
 */
package com.cs.master.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.master.http.CSMasterHttp;
import com.cs.master.utils.CSMasterJSUtils;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DevicesUtil;
import com.cs.master.utils.ResourceUtil;
import com.cs.master.utils.SharedPreferenceUtil;
import com.cs.master.utils.SoftKeyBoardListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterLoginDialog extends BaseDialog{
    private Context mContext;
    private WebView contentWebView;
    private String userInfoScript;

    public CSMasterLoginDialog(Context context) {
        super(context, 1.0f);
        this.mContext = context;
    }

    @Override
    protected void findViewById() {
        contentWebView = (WebView) findViewById(ResourceUtil.getId(mContext,"webview"));
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void processLogic() {
        // The millisecond timestamp makes every load URL distinct.
        String url = CSMasterHttp.TRANSFER_DOMAIN_NAME + "/assets/login.html?gid="+ConfigUtil.getAppgameAppId(
                mContext)+"&sy=1&device_imei="+ DevicesUtil.getIMEI(mContext)+"&qlogin=1"+"&time="+System.currentTimeMillis();
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setAllowFileAccess(true);
        //  设置js可以直接打开窗口，如window.open()，默认为false
        contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // mContext must be an Activity or this cast throws ClassCastException; the page sees the
        // bridge as window.CSMasterJSUtils.
        contentWebView.addJavascriptInterface(new CSMasterJSUtils((Activity) mContext,this,contentWebView,url),"CSMasterJSUtils");
        contentWebView.loadUrl(url);

        // 获取储存的账户密码
        String userInfo = (String) SharedPreferenceUtil.getPreference(mContext, "switchUserInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            Log.e("tag","====用户信息====");
            try {
                JSONObject obj = new JSONObject(userInfo);
                userInfoScript = "javascript:(window.GetUserInfo = function() {return {username:" + JSONObject.quote(obj.getString("jusername")) + ",password:" + JSONObject.quote(obj.getString("jpassword")) + "}})";

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //不添加此WebViewClient 会调用系统的浏览器
        contentWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default return (false) keeps link navigation inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, including redirects and later pages in the same
                // WebView.
                if (userInfoScript != null) {
                    view.loadUrl(userInfoScript);
                }
            }
        });
        // Only keyboard hiding is acted on; the show callback is empty.
        SoftKeyBoardListener.setListener(((Activity) mContext), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                Log.e("tag","键盘收起");
                contentWebView.loadUrl("javascript:closeKeyboard()");
            }
        });

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(mContext,"com_tencent_ysdk_lg"));
    }


    @Override
    public void onClick(View v) {

    }
}
