/*
 * Activity that hosts a shared, preloaded WebView showing the SDK float-menu index page with the
 * player's session values in its query string. onCreate sets the static mContext, registers with
 * CSActivityManager, hides the floating menu, then runs initView and setListener. initView moves
 * the preloaded WebView into this layout and loads the URL, then attaches the JS bridge, the layer
 * type, a WebViewClient and a WebChromeClient. The clients keep currentPageUrl and
 * currentPageTitle current and show or hide the title bar and back button. Page script can send
 * event 44 through jsCallback to toggle the top bar; onDestroy shows the floating menu again.
 */
package com.cs.csgamesdk.widget.floatview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.js.CSFloatWebviewJSImpl;
import com.cs.csgamesdk.js.CSJSImpl;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.ui.CSFloatViewManage;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.WebViewPreloadManager;
import com.cs.csgamesdk.util.WebViewUtils;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.WebViewAnimationLoad;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CSFloatViewActivity extends Activity {

    private String TAG = CSFloatViewActivity.class.getSimpleName();

    private WebViewAnimationLoad contentWebView;

    private ImageView iv_close_view;//关闭按钮
    private LinearLayout ll_close_view;//关闭按钮
    private CSFloatWebviewJSImpl csFloatWebviewJS;//js回调接口
    private CSJSImpl jsImpl;
    private LinearLayout main_container; // 主容器，用于动态添加WebView

    private LinearLayout ll_top_back;
    private RelativeLayout relativeLayout_titlebar_back;
    private RelativeLayout relativeLayout_full_screen;
    private RelativeLayout rl_title;
    private TextView cs_top_title_name;
    /**
     * Updated by the client callbacks; starts empty so string checks never see null.
     */
    private String currentPageUrl = "";
    private String currentPageTitle = "";
    /**
     * Toggled by the full-screen button and reset by the back button; true means ll_sub_webview
     * spans the whole screen width.
     */
    private boolean isScale = false;
    /**
     * Static reference to the running instance, set in onCreate and cleared in onDestroy.
     */
    public static Activity mContext;

    /**
     * 容器
     */
    private LinearLayout ll_sub_webview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initView, which reads a preference through
        // CSFloatViewActivity.mContext.
        mContext = this;
        CSActivityManager.getInstance().addActivity(this);
        // Hidden while this screen is open; onDestroy shows the menu again.
        FloatMenuManager.getInstance().hideFloatMenu();
        initView();
        // Runs after initView because the listeners are attached to views found there.
        setListener();
    }


    private void initView() {
        setContentView(ResourceUtil.getLayoutId(this, "cs_v3_activity_float_webview"));
        ll_sub_webview = findViewById(ResourceUtil.getId(this, "ll_sub_webview"));

        iv_close_view = findViewById(ResourceUtil.getId(this, "iv_close_view"));
        ll_close_view = findViewById(ResourceUtil.getId(this, "ll_close_view"));

        ll_top_back = findViewById(ResourceUtil.getId(this, "ll_top_back"));
        relativeLayout_titlebar_back = findViewById(ResourceUtil.getId(this, "relativeLayout_titlebar_back"));
        cs_top_title_name = findViewById(ResourceUtil.getId(this, "cs_top_title_name"));
        relativeLayout_full_screen = findViewById(ResourceUtil.getId(this, "relativeLayout_full_screen"));

        useGlobalWebView();

        ll_top_back.setBackgroundResource(android.R.color.white);
        // The back button and the top bar start hidden; the progress and page callbacks reveal
        // them once the page is no longer the index page or has history.
        relativeLayout_titlebar_back.setVisibility(View.GONE);
        relativeLayout_full_screen.setVisibility(View.GONE);
        ll_top_back.setVisibility(View.GONE);

        // Starts at the reduced width, matching isScale being false.
        toFullScreen(false);
        csFloatWebviewJS = new CSFloatWebviewJSImpl(CSFloatViewActivity.this, contentWebView, jsCallback);
        contentWebView.addJavascriptInterface(csFloatWebviewJS, "CSFloatWebviewJSImpl");
        // Defaults to true, so the hardware layer is used unless "cs_hardware_accelerated" was
        // stored as false.
        boolean csHardwareAccelerated = (boolean) SharedPreferenceUtil.getPreference(CSFloatViewActivity.mContext, "cs_hardware_accelerated", true);
        Log.e(TAG, "setHardwareAccelerated cs_hardware_accelerated ==" + csHardwareAccelerated);
        if (csHardwareAccelerated) {
            contentWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            contentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //开启调试
        WebViewAnimationLoad.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebViewUtils.configureWebView(this, contentWebView);
        shouldNetWork(contentWebView);
        View mDecorView = getWindow().getDecorView();
        //隐藏状态栏
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        contentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                currentPageTitle = title;
                Log.e(TAG, "cswebview currentPageTitle: " + currentPageTitle);
                setSecondWebViewTitle(currentPageTitle);
                // Also published to WebViewPreloadManager so the title is shared outside this
                // activity.
                WebViewPreloadManager.child_webView_title = title;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.e(TAG, "cswebview onProgressChanged currentPageTitle progress: " + newProgress + " view: " + view.getUrl() + " , canGoBack: " + view.canGoBack() + " ,title:" + view.getTitle());
                // A null title becomes "", so setSecondWebViewTitle can call length() without a
                // null check.
                currentPageTitle = view.getTitle() == null ? "" : view.getTitle();
                setSecondWebViewTitle(currentPageTitle);
                currentPageUrl = view.getUrl() == null ? "" : view.getUrl();
                // Any URL containing the index address counts as the home page, where the top bar
                // and back button are hidden. The canGoBack check below then decides the back
                // button alone; for example, the index page with history still shows the back
                // button.
                if (currentPageUrl.contains(CSFloatViewManage.getSdkFloatViewIndex())) {//首页
                    relativeLayout_titlebar_back.setVisibility(View.GONE);
                    ll_top_back.setVisibility(View.GONE);
                } else {
                    relativeLayout_titlebar_back.setVisibility(View.VISIBLE);
                    ll_top_back.setVisibility(View.VISIBLE);
                }

                if (view.canGoBack()) {
                    relativeLayout_titlebar_back.setVisibility(View.VISIBLE);
                } else {
                    relativeLayout_titlebar_back.setVisibility(View.GONE);
                }
                //更新进度条
                if (newProgress >= 100) {
                    //加载完成
                    contentWebView.hideCustomLoading();
                } else {
                    contentWebView.showCustomLoading();
                }
            }
        });
    }


    private void setSecondWebViewTitle(String webViewTitle) {
        String title = webViewTitle;
        // Titles longer than nine characters are cut: a 12-character title becomes its first 9
        // characters plus "...".
        if (webViewTitle.length() > 9) {
            title = webViewTitle.substring(0, 9) + "...";
        }
        cs_top_title_name.setMaxLines(12);
        cs_top_title_name.setText(title);
    }


    private void useGlobalWebView() {
        // 获取主容器
        main_container = findViewById(ResourceUtil.getId(this, "main_view"));
        if (main_container == null) {
            Log.e(TAG, "Container views are not initialized.");
            return;
        }

        // The shared WebView is created if needed and then fetched; it can be null, which is
        // handled below.
        WebViewPreloadManager.preInitWebView(this);
        contentWebView = WebViewPreloadManager.getWebViewPre();

        // 先预加载url
        WebViewPreloadManager.setPreLoadUrl(this, false);
        // 然后更新容器
        if (contentWebView != null) {
            String url = CSFloatViewManage.getSdkFloatViewIndex();
            String referer;
            // Referer comes from the game parameters; when those are missing or give an empty
            // value, the channel from the SDK is used instead.
            if (LanvoLorSDK.mGameParams != null) {
                referer = LanvoLorSDK.mGameParams.getReferer();
            } else {
                referer = "";
            }

            if (TextUtils.isEmpty(referer)) {
                referer = LanvoLorSDK.defaultSDK().getChannel(this);
            }
            // The query starts with "?", so the index address is expected to carry no query of its
            // own. Values are concatenated as they are, game_id is empty without game parameters,
            // and timestamp is in whole minutes, e.g. 150000 ms gives 2.
            url = url.trim() + "?username=" + LanvoLorSDK.userName + "&game_id=" + (LanvoLorSDK.mGameParams != null ? LanvoLorSDK.mGameParams.getGameId() : "") + "&referer=" + referer + "&userid=" + LanvoLorSDK.userId + "&access_token=" + SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "jwt_token", "") + "&timestamp=" + System.currentTimeMillis() / (1000 * 60);
            Map<String, String> headers = new HashMap<String, String>();
            // The HTTP Referer header comes from the "cs_pay_referer" property, separate from the
            // referer query value.
            headers.put("Referer", CommonUtil.getProperties("cs_pay_referer"));
            contentWebView.loadUrl(url, headers);
            // The view is attached after loadUrl; loading goes on while it is moved into this
            // layout.
            updateWebViewInContainer(contentWebView, main_container);
        } else {
            Log.e(TAG, "useGlobalWebView: contentWebView is not initialized"); // 调试信息
        }

    }

    /**
     * A View can have only one parent, and addView throws IllegalStateException if it still has
     * one. The shared WebView may still sit in this container or in another layout, so it is
     * detached from both before being added.
     */
    private void updateWebViewInContainer(WebView webView, LinearLayout container) {
        // 移除webview
        if (container.indexOfChild(webView) != -1) {
            container.removeView(webView);
        }
        // 移除webview的父布局
        if (webView.getParent() != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
        }
        // 添加更新的WebView
        container.addView(webView);
    }

    /**
     * Installs the WebViewClient that keeps currentPageUrl and the back button in step with
     * navigation.
     */
    private void shouldNetWork(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "cswebview shouldOverrideUrlLoading url:" + url);
                // Returning false lets the WebView load the link itself.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based overload delegates to WebViewUtils with this Activity and the
                // hosted WebView.
                return WebViewUtils.shouldOverrideUrlLoading(CSFloatViewActivity.this, request.getUrl().toString(), contentWebView);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e(TAG, "onReceivedError loading URL: " + request.getUrl() + " \nerror:" + error.getDescription());
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                Log.e(TAG, "cswebview onPageStarted: " + s);
                Log.e(TAG, "cswebview onPageStarted canGoBack: " + webView.canGoBack());
                // Back button visibility follows canGoBack both when a page starts and when it
                // finishes.
                currentPageUrl = s;
                if (webView.canGoBack()) {
                    relativeLayout_titlebar_back.setVisibility(View.VISIBLE);
                } else {
                    relativeLayout_titlebar_back.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                Log.e(TAG, "cswebview onPageFinished: " + s);
                Log.e(TAG, "cswebview onPageFinished canGoBack: " + webView.canGoBack());
                currentPageUrl = webView.getUrl().toString();
                if (webView.canGoBack()) {
                    relativeLayout_titlebar_back.setVisibility(View.VISIBLE);
                } else {
                    relativeLayout_titlebar_back.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets up a chooser that loads either the bundled asset page or a typed address, remembering
     * the last typed address under "temp_test_url".
     */
    private void tempLayout(){
        final RelativeLayout ll_choose = findViewById(ResourceUtil.getId(this, "ll_choose"));
        Button btn_local = findViewById(ResourceUtil.getId(this, "btn_local"));
        Button btn_url = findViewById(ResourceUtil.getId(this, "btn_url"));
        final EditText et_url = findViewById(ResourceUtil.getId(this, "et_url"));
        View btn_clear = findViewById(ResourceUtil.getId(this, "btn_clear"));
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_url.setText("");
            }
        });
        et_url.setText("https://h5-test.example/index");

        String cache_url = (String) SharedPreferenceUtil.getPreference(CSFloatViewActivity.this, "temp_test_url", "");
        if (!TextUtils.isEmpty(cache_url)) {
            // Cuts the stored text at "?username", so "a/b?username=x" shows as "a/b".
            int index = cache_url.indexOf("?username");
            if (index != -1) {
                cache_url = cache_url.substring(0, index);
                Log.e(TAG, cache_url);
            }
            et_url.setText(cache_url);
        }
        btn_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentWebView.setVisibility(View.VISIBLE);
                ll_choose.setVisibility(View.GONE);
                contentWebView.loadUrl("file:///android_asset/h5_js.html");
            }
        });
        btn_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = et_url.getText().toString();
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(CSFloatViewActivity.mContext, "URL不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The typed address is saved before the user values are appended.
                SharedPreferenceUtil.savePreference(CSFloatViewActivity.this, "temp_test_url", url);
                // 在测试模式下添加用户参数
                url = url.trim() + "?username=" + LanvoLorSDK.userName + "&game_id=" + LanvoLorSDK.mGameParams.getGameId() + "&userid=" + LanvoLorSDK.userId + "&access_token=" + SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "jwt_token", "");
                Log.e(TAG, "url:" + url);
                contentWebView.setVisibility(View.VISIBLE);
                ll_choose.setVisibility(View.GONE);
                contentWebView.loadUrl(url);
            }
        });

    }


    /**
     * 判断时间戳是否为今天
     */
    private static boolean isToday(Long time) {
        // Compares year and day of year in the default time zone; a time from the same day of year
        // in another year returns false.
        Calendar pre = Calendar.getInstance();
        Calendar calObject = Calendar.getInstance();
        calObject.setTimeInMillis(time);

        int y1 = pre.get(Calendar.YEAR);
        int y2 = calObject.get(Calendar.YEAR);
        if (y1 == y2) {//先判断是否同一年
            int d1 = pre.get(Calendar.DAY_OF_YEAR);
            int d2 = calObject.get(Calendar.DAY_OF_YEAR);
            return d1 - d2 == 0;
        }
        return false;
    }

    /**
     * A field initializer, so it already exists when initView passes it to the bridge.
     */
    private CSFloatWebviewJSImpl.CSFloatWebviewJSCallback jsCallback = new CSFloatWebviewJSImpl.CSFloatWebviewJSCallback() {
        @Override
        public void onReceivedJsMsg(final int event_id, final JSONObject data) {
            Log.e(TAG, "onMessageReceived data " + data);
            // Views may be changed only on the UI thread, so the message is handled there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        switch (event_id) {
                            // Reads data.data.sw_bar: 0 or a missing value hides the top bar and
                            // any other number shows it. A missing or null "data" leaves it
                            // unchanged, and any other event id is ignored.
                            case 44: {//top隐藏
                                if (data.has("data") && !data.isNull("data")) {
                                    JSONObject jsonObject = data.getJSONObject("data");
                                    int sw_bar = jsonObject.optInt("sw_bar", 0);
                                    if (sw_bar == 0) {
                                        ll_top_back.setVisibility(View.GONE);
                                    } else {
                                        ll_top_back.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };


    /**
     * 点击通用监听
     */
    protected void setListener() {
        ll_close_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing leads to onDestroy, which shows the floating menu again.
                finish();
            }
        });
        relativeLayout_full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isScale = !isScale;
                if (isScale) {
                    toFullScreen(true);
                } else {
                    toFullScreen(false);
                }
            }
        });

        relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button first leaves full-screen mode; only when not in full-screen does
                // it go back in history, and it hides itself when there is none.
                if (isScale) {
                    isScale = false;
                    toFullScreen(false);
                } else {
                    if (contentWebView.canGoBack()) {
                        relativeLayout_titlebar_back.setVisibility(View.VISIBLE);
                        contentWebView.goBack();//返回上一页面
                    } else {//没有上一页面了
                        relativeLayout_titlebar_back.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    //是否浮点全屏
    void toFullScreen(boolean isScale) {
        // Only the width of ll_sub_webview changes: the full screen width when isScale is true,
        // otherwise width times rate (0.77 portrait, 0.80 landscape, judged from
        // LanvoLorSDK.mContext). For example, 1080 px in portrait gives (int) 831.6 = 831.
        DisplayMetrics dm = new DisplayMetrics();
        //getWindowManager() 的作用是取得当前的视窗管理器，然后调用 getDefaultDisplay() 取得视窗，再通过 getMetrics() 把视窗大小存入到DisplayMetrics中.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;// 屏幕宽度
        float rate = 0.80f;
        if (CommonUtil.getScreenDirection(LanvoLorSDK.mContext) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            Log.e(TAG, "==竖屏==");
            rate = 0.77f;
        } else {
            Log.e(TAG, "==横屏==");
            rate = 0.80f;
        }
        int screenHight = (int) (dm.widthPixels * rate);

        if (isScale) {
            screenWidth = screenWidth * 1;
        } else {
            screenWidth = (int) (screenWidth * rate);
        }
        Log.e(TAG, "screenWidth:" + screenWidth + " , screenHight:" + dm.heightPixels);
        ViewGroup.LayoutParams layoutParams = ll_sub_webview.getLayoutParams();
        layoutParams.width = screenWidth; // 宽度
        ll_sub_webview.setLayoutParams(layoutParams); //应用设置好的布局参数
    }


    private void dismiss() {
        Log.e(TAG, "-------dismiss----");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fullscreen flag is set again on resume and on focus change as well as in initView.
        View mDecorView = getWindow().getDecorView();
        //隐藏状态栏
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        View mDecorView = getWindow().getDecorView();
        //隐藏状态栏
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void finishFloat() {
        // Calls super.finish directly and then applies the slide-out animation resources.
        super.finish();
        overridePendingTransition(ResourceUtil.getValuesId(this, "cs_anim_translate_out"), ResourceUtil.getValuesId(this, "cs_anim_translate_in"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the floating menu hidden in onCreate and unregisters from CSActivityManager.
        FloatMenuManager.getInstance().showFloatMenu(LanvoLorSDK.mContext);
        CSActivityManager.getInstance().removeActivity(this);
        // Cleared only if it still points to this instance, so a newer instance's reference is
        // kept.
        if (mContext == this) {
            mContext = null;
        }
    }


}
