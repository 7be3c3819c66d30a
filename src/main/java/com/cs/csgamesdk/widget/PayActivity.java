/*
 * Hosts a payment web page in a WebView and reports the result to the SDK's static payCallback.
 * getExtraParams reads the order fields from the launching Intent. findViewById configures the
 * WebView and exposes JSCallback to page script. processLogic builds the query, loads the pay page
 * with a Referer header and installs a WebViewClient that hands external-app schemes to other
 * activities. The page's script stores the result through payFinish, and the close button later
 * reads it to pick onSuccess or onFailure; every exit also finishes the static
 * WeixinPayActivity.payActivity, so that reference has to be non-null by then.
 */
package com.cs.csgamesdk.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.ui.PayBaseActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class PayActivity extends PayBaseActivity {

    private WebView mWebView;
    private String body;
    private String total_fee;
    private String userName;
    private String server;
    private String game;
    private String extra_info;
    /**
     * Null until the page calls payFinish; while it is null the close button reports failure even
     * if isSuccess is true.
     */
    private String orderId;
    private String gameID;
    /**
     * Written from page script through payFinish and read only by the close button; it stays false
     * unless the page reports a paid result.
     */
    private boolean isSuccess = false;
    private Context context;
    private TextView mTxtClose;

    private RequestParams mParams;


    /**
     * Adds translucent status-bar and navigation-bar flags to the window for any click routed
     * here; it neither closes the screen nor reports anything.
     */
    @Override
    public void onClick(View v) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void findViewById() {
        mWebView = (WebView) findViewById("jq_yibaopay_webview");
        mTxtClose = (TextView) findViewById("txt_pay_close");
        WebSettings settings = mWebView.getSettings();
        //设置WebView属性，支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        settings.setDomStorageEnabled(true);//适应localstorage
        // Page script reaches the JSCallback instance as window.payCallback; only methods marked
        // @JavascriptInterface, here payFinish, can be called from the page.
        mWebView.addJavascriptInterface(new JSCallback(), "payCallback");
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_yibaopay_dialog");
    }

    @Override
    protected void processLogic() {
        // These values come from the Intent extras read in getExtraParams, so that step has to
        // have run first; uni carries the IMEI from DeviceManager.
        mParams = new RequestParams();
        mParams.put("game", game);
        mParams.put("username", userName);
        mParams.put("amount", total_fee);
        mParams.put("extra_info", extra_info);
        mParams.put("uni", DeviceManager.getInstance().getImei(this));
        mParams.put("game_id", gameID);
        mParams.put("_server", server);

        String params = mParams.getParamString();
        String url = "https://s.gamesite.example/pay.php?" + params.trim();
        Logger.e("tag","银联：" + url);
        Map<String, String> mHeaders = new HashMap<>();
        // The Referer value comes from the cs_pay_referer property and is sent only on this first
        // load; the later view.loadUrl calls in shouldOverrideUrlLoading send no extra headers.
        mHeaders.put("Referer", CommonUtil.getProperties("cs_pay_referer"));
        mWebView.loadUrl(url, mHeaders);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mWebView.setWebViewClient(new WebViewClient() {

            // Always returns true, so the WebView never follows a link by itself: http(s) links
            // are reloaded explicitly, and any other scheme that no branch matches is dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

            	// Reaching last_server.php closes both activities, but the scheme checks below
            	// still run for the same url.
            	if (url.contains("last_server.php")) {
                    finish();
                    WeixinPayActivity.payActivity.finish();
                }
				// Matching is by prefix only: the alipay prefix also covers alipays:, and the qq
				// prefix matches any url that begins with those letters.
				if (url.startsWith("alipays:") || url.startsWith("alipay")
						|| url.startsWith("qq") || url.startsWith("mqqapi:")) {
                    Logger.e("tag","处理url:" + url);
                    // If no app handles the scheme, startActivity throws, the toast is shown and
                    // this screen stays open.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        PayActivity.this.startActivity(intent);
                        finish();
                        WeixinPayActivity.payActivity.finish();
                    } catch (Exception e) {
                        Toast.makeText(PayActivity.this, "not found alipay", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }else if (url.startsWith("weixin://wap/pay?")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        finish();
                        WeixinPayActivity.payActivity.finish();
                    }catch (ActivityNotFoundException e){
                        Logger.e("tag open",e.toString());
                        Toast.makeText(PayActivity.this,"请安装微信后再试",Toast.LENGTH_SHORT).show();
                        finish();
                    }catch (Exception e){
                        Logger.e("tag open wx",e.toString());

                    }
                    return true;
                }else if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                }
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();

            }
        });
    }

    @Override
    protected void setListener() {
        mTxtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Success needs both a recorded order number and a paid flag; for example
                // payFinish(true, null) still leads to onFailure.
                if (orderId != null && isSuccess){
                    LanvoLorSDK.payCallback.onSuccess(1, orderId);
                }else {
                    LanvoLorSDK.payCallback.onFailure();
                }
                finish();
                WeixinPayActivity.payActivity.finish();
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        body = intent.getStringExtra("body");
        total_fee = intent.getStringExtra("total_fee");
        userName = intent.getStringExtra("userName");
        server = intent.getStringExtra("server");
        game = intent.getStringExtra("game");
        extra_info = intent.getStringExtra("extra_info");
        gameID = intent.getStringExtra("gameID");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Special handling applies only when the WebView has history; otherwise the key goes to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            // On the cashier page, back closes both activities instead of stepping back, and
            // returning true consumes the event.
            if (mWebView.getUrl().startsWith("https://mclient.alipay.com/h5/cashierPay.htm?awid=")) {
                finish();
                WeixinPayActivity.payActivity.finish();
                return true;
            } else {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * payFinish runs on a WebView background thread rather than the UI thread, and only stores the
     * two values for the close button to read.
     */
    class JSCallback {
        @JavascriptInterface
        public void payFinish(boolean paid, String orderno) {
            isSuccess = paid;
            orderId = orderno;
        }
    }
}
