/*
 * Shows a web page inside a float dialog, with a title bar and a progress bar. processLogic hides
 * parts of the title bar according to mTitle and mParams, enables JavaScript and DOM storage, and
 * registers a bridge object under the name "CSFloatWebviewJSImpl". It turns off file access and
 * caching, cancels loads that hit certificate errors, and lets only http or https links through.
 * The title-bar back button and the hardware back key share one title-based rule set. An
 * announcement-detail title closes the dialog, and a "消息" title reloads mURL unless the page is
 * already the message list. Any other title steps back in history, or closes when there is no
 * history left.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.csgamesdk.js.CSFloatWebviewJSImpl;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

public class CSVIPPrettyKeFuWebview extends BaseFloatDialog {

    private WebView cs_float_webview;
    private ImageView cs_imageview_info,img_back;
    private TextView txt_community_close, cs_title_float_webview;
    private RelativeLayout relativeLayout_titlebar_back,relativeLayout1;
    private CSFloatWebviewJSImpl csFloatWebviewJS;
    private String mURL;
    private String mTitle;
    private ProgressBar myProgressBar;
    private Context mContext;
    /**
     * The value "packet" hides relativeLayout1; other values have no effect here.
     */
    private String mParams;

    public CSVIPPrettyKeFuWebview(Context context, String url, String title, String params) {
        super(context);
        this.mContext = context;
        this.mURL = url;
        this.mTitle = title;
        this.mParams = params;
    }




    @Override
    protected void findViewById() {
        cs_float_webview = (WebView) findViewById("server_webview");
        cs_imageview_info = (ImageView) findViewById("cs_imageview_info");
        txt_community_close = (TextView) findViewById("txt_community_close");
        img_back = (ImageView) findViewById("img_back");
        relativeLayout_titlebar_back = (RelativeLayout) findViewById("relativeLayout_titlebar_back");
        cs_title_float_webview = (TextView) findViewById("cs_title_float_webview");
        relativeLayout1 = (RelativeLayout) findViewById("relativeLayout1");
        myProgressBar = (ProgressBar) findViewById("myProgressBar");

        // The info icon starts hidden, so its click listener matters only if the icon is shown
        // again.
        cs_imageview_info.setVisibility(View.GONE);

    }

    @Override
    protected void processLogic() {
        // Both detail titles hide the back bar, so those pages are left with the hardware back
        // key.
        if ("公告详情".equals(mTitle) || "消息详情".equals(mTitle)) {
            relativeLayout_titlebar_back.setVisibility(View.GONE);
        }
        if ("packet".equals(mParams)){
            relativeLayout1.setVisibility(View.GONE);
        }
        cs_title_float_webview.setText(mTitle);

        WebSettings cleanSetting = cs_float_webview.getSettings();
        // JavaScript must be on for page scripts to reach the bridge registered below.
        cleanSetting.setJavaScriptEnabled(true);
        cleanSetting.setLoadWithOverviewMode(true);
        cleanSetting.setSupportZoom(true);
        cleanSetting.setDomStorageEnabled(true);
        // LOAD_NO_CACHE fetches every resource from the network, so each opening shows current
        // content.
        cleanSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        cleanSetting.setAllowFileAccess(false);
        cleanSetting.setAllowFileAccessFromFileURLs(false);
        cleanSetting.setAllowUniversalAccessFromFileURLs(false);
        cleanSetting.setUseWideViewPort(true);
        cleanSetting.setSupportMultipleWindows(true);
        cleanSetting.setBlockNetworkImage(false);

        // The bridge gets both this dialog and the WebView, so page scripts calling it can act on
        // either.
        csFloatWebviewJS = new CSFloatWebviewJSImpl(this, cs_float_webview);
        cs_float_webview.addJavascriptInterface(csFloatWebviewJS, "CSFloatWebviewJSImpl");
        cs_float_webview.setVerticalScrollBarEnabled(true);
        cs_float_webview.setHorizontalScrollBarEnabled(true);
        cs_float_webview.loadUrl(mURL);

        cs_float_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true drops links with no scheme or with a scheme other than http or
                // https, for example a "tel:" link.
                if (!isWebUrl(url)) {
                    return true;
                }
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        //---设置加载进度---
        cs_float_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a progress of exactly 100 hides the bar; any lower value shows it and sets
                // its level.
                if (newProgress == 100) {
                    myProgressBar.setVisibility(View.GONE);
                } else {
                    myProgressBar.setVisibility(View.VISIBLE);
                    myProgressBar.setProgress(newProgress);

                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    @Override
    protected void setListener() {
        cs_imageview_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This relative h5 path carries game id, user name, token and zone id as query
                // values, and it opens in a separate CSFloatWebview with the "other" parameter.
                String url = "h5/vip_kefu_message.php?game_id=" + LanvoLorSDK.mGameParams.getGameId()
                        + "&username=" + LanvoLorSDK.userName
                        + "&access_token=" + SharedPreferenceUtil.getPreference(mContext,"jwt_token","")
                        + "&sid=" + SharedPreferenceUtil.getPreference(getContext(), "cs_zone_id","");

                CSFloatWebview cs_vipKeFuMessage = new CSFloatWebview(mContext,url,"VIP美女客服","other");
                cs_vipKeFuMessage.show();
            }
        });
        relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("公告详情".equals(mTitle)) {
                    CSVIPPrettyKeFuWebview.this.dismiss();
                } else if ("消息".equals(mTitle)) {
                    // For the message title, any page whose URL lacks "h5/sdk/msg_list" goes back
                    // to mURL. Only the list page itself closes the dialog.
                    if (!cs_float_webview.getUrl().contains("h5/sdk/msg_list")) {
                        cs_float_webview.loadUrl(mURL);
                    } else {
                        CSVIPPrettyKeFuWebview.this.dismiss();
                    }
                } else {
                    // For other titles, in-page history is used first, and the dialog closes only
                    // when canGoBack is false.
                    if (cs_float_webview.canGoBack()) {
                        cs_float_webview.goBack();
                    } else {
                        CSVIPPrettyKeFuWebview.this.dismiss();
                    }
                }
            }
        });

    }

    @Override
    protected void loadLayout() {
        setContentView("cs_vip_pretty_kefu_webview");
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = android.net.Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This mirrors the title-bar back handler, so a change to one should be made in the other.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("公告详情".equals(mTitle)) {
                CSVIPPrettyKeFuWebview.this.dismiss();
            } else if ("消息".equals(mTitle)) {
                if (!cs_float_webview.getUrl().contains("h5/sdk/msg_list")) {
                    cs_float_webview.loadUrl(mURL);
                } else {
                    CSVIPPrettyKeFuWebview.this.dismiss();
                }
            } else {
                if (cs_float_webview.canGoBack()) {
                    cs_float_webview.goBack();
                } else {
                    CSVIPPrettyKeFuWebview.this.dismiss();
                }
            }

            // The back key is always consumed here, so the base class never handles it.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
