/*
 * Shows a web page in an embedded WebView, inside an activity with a title bar, configured by the
 * intent extras "url", "title", "hideTitle" and "forceLandscape". onCreate sets the layout, looks
 * up views by resource name, registers a JavaScript bridge, wires the close controls and then
 * loads the page. loadWebview configures the WebView and installs a WebViewClient and a plain
 * WebViewUpload chrome client. processLogic then replaces that chrome client with one that can
 * copy the page title into the bar. The back key steps through the WebView history before leaving,
 * and results for request code 10001 go to the installed chrome client.
 */
package com.cs.csgamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.csgamesdk.js.CSFloatWebviewJSImpl;
import com.cs.csgamesdk.js.CSJSImpl;
import android.support.v4.app.FragmentActivity;

/**
 * 内嵌webview页面
 */
public class CSWebViewActivity extends FragmentActivity implements View.OnClickListener {

    public static final String TAG = CSWebViewActivity.class.getSimpleName();
    private WebView contentWebView;
    private Context context;
    private TextView txt_community_close;
    private TextView txt_floatmenu_title;
    private String url = "";
    private String title = "";
    /**
     * Read with a default of 1. The value 0 hides the whole top bar; with 1, a missing title extra
     * lets the page's own title fill the bar.
     */
    private int hideTitle;//隐藏title
    /**
     * Read with a default of 0. Only the value 1 locks the activity to landscape.
     */
    private int forceLandscape;//是否强制横屏
    private RelativeLayout relativeLayout_titlebar_back;
    private RelativeLayout rl_top;
    private CSJSImpl jsImpl;
    private ProgressBar progressBar;
    private CSWebViewActivity mContext;
    /**
     * Holds whichever WebViewUpload is currently set on the WebView, so onActivityResult can pass
     * picked images to that same instance.
     */
    private WebViewUpload chromeClient;
    private CSFloatWebviewJSImpl csFloatWebviewJS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The order matters: the layout must be set before views are looked up, and views must
        // exist before listeners are attached and the page is loaded. mContext is assigned first
        // because findViewById(String) resolves ids through it.
        getExtraParams();
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Resolves the id from a resource name through ResourceUtil using mContext, so it works only
     * after onCreate has assigned mContext and set the content view.
     */
    public View findViewById(String id) {
        int resId = ResourceUtil.getId(mContext, id);
        return super.findViewById(resId);
    }


    protected void findViewById() {

        contentWebView = (WebView) findViewById("server_webview");
        txt_community_close = (TextView) findViewById("txt_community_close");
        txt_floatmenu_title = (TextView) findViewById("cs_top_title_name");
        relativeLayout_titlebar_back = (RelativeLayout) findViewById("relativeLayout_titlebar_back");
        rl_top = (RelativeLayout) findViewById("rl_top");
        progressBar = (ProgressBar) findViewById("myProgressBar");
        // The bridge is added before processLogic calls loadUrl, so scripts in the loaded pages
        // can reach it under the name "CSFloatWebviewJSImpl".
        csFloatWebviewJS = new CSFloatWebviewJSImpl(this, contentWebView);
        contentWebView.addJavascriptInterface(csFloatWebviewJS, "CSFloatWebviewJSImpl");
    }

    protected void processLogic() {

        // The extras are read here rather than in getExtraParams; missing string extras stay null,
        // and TextUtils.isEmpty treats null and "" alike.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        hideTitle = getIntent().getIntExtra("hideTitle", 1);
        forceLandscape = getIntent().getIntExtra("forceLandscape", 0);
        Log.e(TAG, "getStringExtra url:" + url + " , title:" + title + " , hideTitle:" + hideTitle + " , forceLandscape:" + forceLandscape);
        if (!TextUtils.isEmpty(title)) {
            txt_floatmenu_title.setText(title);
        }
        // With hideTitle 0 the whole bar is removed, so the text set on the next line is not
        // visible.
        if (hideTitle == 0) {
            rl_top.setVisibility(View.GONE);
            txt_floatmenu_title.setText(title);
        }
        if(forceLandscape == 1){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // loadWebview installs its own plain WebViewUpload; the client created below replaces it.
        // This call must therefore stay before setWebChromeClient, or the title handling would be
        // overwritten.
        loadWebview(url);

        chromeClient = new WebViewUpload(progressBar, this) {
            @Override
            public void onReceivedTitle(WebView view, String webviewTitle) {
                super.onReceivedTitle(view, webviewTitle);
                // The page title is used only when no title extra was given and the bar is shown.
                // For example, a "title" extra of "" with hideTitle 1 makes the bar show the
                // document's title each time one is received.
                if (TextUtils.isEmpty(title) && hideTitle == 1) {
                    txt_floatmenu_title.setText(webviewTitle);
                }

            }
        };
        contentWebView.setWebChromeClient(chromeClient);
    }

    /**
     * Flips three flags with XOR: hide-navigation (API 14+), fullscreen (API 16+) and
     * immersive-sticky (API 18+). Calling it twice restores the original bitfield. The immersive
     * check only chooses the log message.
     */
    public void toggleHideyBar() {

        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // OR-ing the sticky bit leaves uiOptions unchanged only if that bit is already set, so
        // this is true exactly when sticky immersive mode is on.
        boolean isImmersiveModeEnabled =
                ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Logger.e("TAG", "Turning immersive mode mode off. ");
        } else {
            Logger.e("TAG", "Turning immersive mode mode on.");
        }

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= 14) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= 16) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // Sticky immersive mode; all three flags are toggled together.
        if (Build.VERSION.SDK_INT >= 18) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    protected void setListener() {
        // Both the back area and the close text finish the activity at once. The hardware back key
        // behaves differently: it first steps back through the page history.
        relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSWebViewActivity.this.finish();
            }
        });
        txt_community_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSWebViewActivity.this.finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the WebView has history, back navigates the page and consumes the event. Only when
        // there is nothing to go back to does the default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (contentWebView.canGoBack()) {
                contentWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void loadViewLayout() {
        setContentView(ResourceUtil.getLayoutId(this, "layout_cs_webview_activity"));
    }

    protected void getExtraParams() {
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "NewApi"})
    public void loadWebview(String url) {
        WebSettings settings = contentWebView.getSettings();
        // 设置支持javascript脚本
        settings.setJavaScriptEnabled(true);
        // 将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);
        // 设置适合手机屏幕大小的可视区域范围
        settings.setUseWideViewPort(true);
        // 支持缩放
        settings.setSupportZoom(true);
        // 设置是否可以缩放
        settings.setBuiltInZoomControls(true);
        // 设置是否显示webview自带的做大那小按钮
        settings.setDisplayZoomControls(false);
        // 开启DOM storage API
        settings.setDomStorageEnabled(true);
        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 是否允许文件访问
        settings.setAllowFileAccess(true);
        // 是否支持多窗口
        settings.setSupportMultipleWindows(true);
        // 是否阻止加载网络图片
        settings.setBlockNetworkImage(false);
        // 垂直方向滚动条是否可用
        contentWebView.setVerticalScrollBarEnabled(true);
        // 水平方向滚动条是否可用
        contentWebView.setHorizontalScrollBarEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        contentWebView.loadUrl(url);

        contentWebView.setWebViewClient(new WebViewClient() {
            // The String overload reloads every link into this same WebView and returns true, so
            // navigation stays inside the activity instead of opening another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "shouldOverrideUrlLoading url:" + url);
                view.loadUrl(url);
                return true;
            }

            // On API 24 and later WebView calls this overload instead, and link handling is left
            // entirely to WebViewUtils.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return WebViewUtils.shouldOverrideUrlLoading(CSWebViewActivity.this, request.getUrl().toString(), contentWebView);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时停止加载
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
        // Temporary: processLogic replaces this client right after this method returns.
        chromeClient = new WebViewUpload(progressBar, this);
        contentWebView.setWebChromeClient(chromeClient);
    }

    //接收返回码为10001（打开系统图库选择一张图片后的返回码）时的返回结果
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Result code and data are forwarded unchanged, so the chrome client also receives
        // canceled picks. Other request codes go only to the superclass.
        if (requestCode == 10001) {//打开系统图库的请求码
            if (chromeClient != null)
                chromeClient.uploadImgFromSysPhotos(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears history, form data and the WebView cache, asks to delete the cache directory and two
     * WebView database files, and logs any exception instead of throwing it.
     */
    private void webViewClearCache(){
        try {
            Log.e(TAG,"===========webViewClearCache");
            if(contentWebView!=null){
                contentWebView.clearHistory();
                contentWebView.clearFormData();
                getCacheDir().delete();
                deleteDatabase("WebView.db");
                deleteDatabase("WebViewCache.db");
                //清空所有缓存
                contentWebView.clearCache(true);
            }
        } catch (Exception e) {
            Log.e(TAG,"清理缓存出错了 "+e.toString());
        }
    }


}
