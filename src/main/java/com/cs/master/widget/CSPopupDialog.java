/*
 * Builds its views on the first initView only, but reloads the float page on every call. The URL
 * is made from CSMasterHttp.URL_FLOAT, the game id, the player's name, id and token, and the SDK
 * version. The file chooser ties the dialog to the host activity: onShowFileChooser keeps the
 * page's callback and starts the system picker from mActivity. That activity's result must then be
 * passed to uploadFile, directly or through CSFloatViewManager, or the page's request never gets
 * an answer. Each dismissal asks the float manager to show the button again.
 */
package com.cs.master.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cs.master.contacts.Constant;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.ResourceUtil;

/**
 * The float button's menu: the platform's float page (URL_FLOAT) for the logged-in player in a
 * web view. A file the page asks for is picked by the system (request code 10001) and comes back
 * through uploadFile. Closing the popup shows the float button again.
 */
public class CSPopupDialog extends Dialog {

    /**
     * uploadFile compares incoming results against this code and ignores every other request code.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 10001;

    private final Activity mActivity;
    private final CSMasterGotUserInfo userInfo;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * This is the page's open file request. At most one is held at a time, and each one is
     * answered once: with the picked file, or with null when it is replaced or cancelled.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public CSPopupDialog(Activity activity, CSMasterGotUserInfo userInfo) {
        super(activity, ResourceUtil.getStyleId(activity, "PopupDialogStyle"));
        this.mActivity = activity;
        this.userInfo = userInfo;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This runs on every dismissal, whether from the back image or the back key, so
                // the float button comes back in each case.
                CSFloatViewManager.getInstance().showFloatView(mActivity);
            }
        });
    }

    /**
     * Builds the content once and loads the float page for the current player.
     */
    public void initView() {
        // webView doubles as the built-once flag. requestWindowFeature has to come before
        // setContentView, so both run only on the first call.
        if (webView == null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(ResourceUtil.getLayoutId(mActivity, "lanvolor_popup_dialog"));
            TextView title = (TextView) findViewById(ResourceUtil.getId(mActivity, "txt_floatmenu_title"));
            ImageView back = (ImageView) findViewById(ResourceUtil.getId(mActivity, "img_back"));
            progressBar = (ProgressBar) findViewById(ResourceUtil.getId(mActivity, "myProgressBar"));
            webView = (WebView) findViewById(ResourceUtil.getId(mActivity, "wv_left_layout"));
            // With no player, the title is left empty.
            title.setText(userInfo == null ? "" : userInfo.getUserName());
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The progress bar is shown on each page start, including pages opened from
                    // links, and hidden again when that page finishes.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                    // A request still open from before is answered with null first, so the page's
                    // earlier chooser ends before the new callback is kept.
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                    }
                    filePathCallback = callback;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    // The picker is started from the activity, not from the dialog, so its result
                    // arrives in the activity's onActivityResult.
                    mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_REQUEST_CODE);
                    // Returning true tells the WebView the request was taken and its callback will
                    // be answered later.
                    return true;
                }
            });
        }
        // Runs on every call, so each opening loads the page again with the current values.
        webView.loadUrl(buildUrl());
    }

    String buildUrl() {
        // gid is appended without a separator, so URL_FLOAT has to end ready for a query. With
        // game id 100 and no player, for example, the URL ends in gid=100&sdk_version= followed by
        // Constant.SDK_VERSION.
        StringBuilder url = new StringBuilder(CSMasterHttp.URL_FLOAT);
        url.append("gid=").append(ConfigUtil.getAppgameAppId(mActivity));
        if (userInfo != null) {
            // Uri.encode percent-encodes each value, so a name like "a b&c" becomes a%20b%26c and
            // cannot split the query.
            url.append("&username=").append(Uri.encode(userInfo.getUserName()))
                    .append("&user_id=").append(Uri.encode(userInfo.getUser_id()))
                    .append("&token=").append(Uri.encode(userInfo.getToken()));
        }
        url.append("&sdk_version=").append(Constant.SDK_VERSION);
        return url.toString();
    }

    /**
     * Hands the picked file (or none) to the page that asked for it.
     */
    public void uploadFile(int requestCode, int resultCode, Intent data) {
        // The host may pass every activity result here. Other codes, and results that come when no
        // request is open, do nothing.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) return;
        // parseResult gives null for a cancelled pick or missing data, which ends the page's
        // request without a file.
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        // Clearing the callback makes a second result with the same code do nothing.
        filePathCallback = null;
    }
}
