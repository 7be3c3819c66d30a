/*
 * Shows a web page for QQ login inside a dialog and passes the page's result on to the caller.
 * processLogic loads the page and attaches a JavaScript bridge; a success stores the login state
 * and the login type "qq" before mCallback hears of it. The close text returns to LoginDialog with
 * the same callback. Back first walks the page's history, and only on the first page ends the
 * login through LoginTools. setCallback has to run before a result arrives, or the result is
 * dropped.
 */
package com.cs.csgamesdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.js.QQLoginJSObject;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

/**
 * QQ login in a web page. The page calls qqCallback of the bridge "QQLoginJSObject" with the
 * login reply; a success keeps the user state like the other login ways before the result goes
 * on.
 */
public class QQLoginDialog extends BaseDialog {

    private Context mContext;
    /**
     * May stay null: every use checks for null first, and the close button passes it on to
     * LoginDialog as it is.
     */
    private CSCallback<LoginResponse> mCallback;
    private WebView mWebView;
    private TextView mTxtClose;

    public QQLoginDialog(Context context) {
        super(context, 0.9f);
        mContext = context;
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    /** The login page: the QQ login route with the game id as its parameter. */
    String loginUrl() {
        // The game id is appended straight after the route with no separator or encoding, and
        // LanvoLorSDK.mGameParams has to be set before this runs.
        return Constant.BASE_ULRS[0] + Constant.QQ_LOGIN + LanvoLorSDK.mGameParams.getGameId();
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_qq_login");
    }

    @Override
    protected void findViewById() {
        mWebView = (WebView) findViewById("wv_qq_login");
        mTxtClose = (TextView) findViewById("txt_qq_login_close");
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void processLogic() {
        // The same url goes to the bridge object and to loadUrl.
        final String url = loginUrl();
        WebSettings settings = mWebView.getSettings();
        // The page cannot reach the bridge without JavaScript, and DOM storage serves pages that
        // use localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to a
        // browser, which is what gives onKeyDown a history to go back through.
        mWebView.setWebViewClient(new WebViewClient());
        // The page script calls the bridge by the name given as the last argument, so that name
        // and the page must change together.
        mWebView.addJavascriptInterface(new QQLoginJSObject(this, new CSCallback<LoginResponse>() {
            @Override
            public void onSuccess(int status, LoginResponse data) {
                // The login state and login type are saved before the caller is told, so a caller
                // that reads them in onSuccess finds them already stored.
                LanvoLorSDK.saveLoginState(mContext, data);
                SharedPreferenceUtil.savePreference(mContext, "login_type", "qq");
                if (mCallback != null) {
                    mCallback.onSuccess(status, data);
                }
            }

            @Override
            public void onFailure() {
                if (mCallback != null) {
                    mCallback.onFailure();
                }
            }
        }, url), "QQLoginJSObject");
        mWebView.loadUrl(url);
    }

    @Override
    protected void setListener() {
        mTxtClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The view id is looked up by resource name at run time, matching how the layout and views
        // are found by name.
        if (v.getId() == ResourceUtil.getId(getContext(), "txt_qq_login_close")) {
            dismiss();
            // The caller's callback goes to the new dialog so a login finished there still reaches
            // the same caller.
            LoginDialog loginDialog = new LoginDialog(mContext);
            loginDialog.setCallback(mCallback);
            loginDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            // With no page left to go back to, Back ends the login: the callback goes to
            // LoginTools and the dialog closes. Returning true keeps the default Back handling
            // from also running.
            if (mCallback != null) {
                LoginTools.loginFailureBackUser(mCallback);
            }
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
