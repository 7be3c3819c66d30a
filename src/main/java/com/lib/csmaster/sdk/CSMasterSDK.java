/*
 * Connects the game framework's base SDK calls to the channel's LanvoLorSDK and to several
 * rewarded-video ad providers. Init reads flags from the inherited configInfo map and sets up the
 * enabled ad providers and the platform SDK. In the callback form, success is reported from the
 * permission listener. Login has two stages: the platform login fills the session fields, then a
 * fusion user lookup fills userName and jwt_token, which the pay, ad-order and notify calls read
 * later. Pay either goes to the platform, or creates an ad order, plays a video and reports the
 * outcome through the inherited payCallBack. Most lifecycle callbacks run the base handling first
 * and then pass the same event to LanvoLorSDK.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.cs.csgamesdk.entity.LanvoLorPayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.callback.CSMasterInitCallBack;
import com.cs.master.callback.CSMasterPermissionCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterAdOrderInfo;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotAdPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.http.CSMasterAdNotifyTask;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.libcoreads.CSMasterBaseAds;
import com.cs.master.utils.CSMasterUtil;
import com.cs.master.utils.CSPermissionUtil;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.LogUtil;
import com.cs.master.widget.CSFloatViewManager;
import com.cs.master.widget.CSMasterWebviewActivity;
import com.cs.report.center.ReportCenterManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel adapter for the "9377" channel. It forwards lifecycle, login, pay and role reports to
 * LanvoLorSDK. Pay requests whose terminalId is "ad" go to a rewarded-video flow instead. Ad orders
 * read userName and jwt_token from the login callbacks, so they hold null until login has
 * completed.
 */
public class CSMasterSDK extends CSMasterBaseSDK {
    private final String CHANNEL_NAME = "9377";
    private final String TAG = CHANNEL_NAME;
    /**
     * Shared instance that getInstance creates on its first call and returns on every later call.
     */
    private static CSMasterSDK masterSDk = null;
    private String gameId;
    private String gameName;
    private String channel;
    /**
     * Static, so every instance shares it. It holds the last non-empty zone that submitUserInfo
     * saw, which lets that method skip the preference write when the same zone is reported again.
     */
    private static String zoneId;
    /**
     * Filled from the platform login response. ydUserId uses the user name when the response
     * carries an empty user id, and sessionId is passed on to the fusion lookup.
     */
    private String ydUserName;
    private String ydUserId;
    private String sessionId;
    private Activity sdkActivity;
    /**
     * Null until setFloatViewSwitchAccountListener runs. While it is null, a platform logout only
     * logs and resets TTInited.
     */
    private CSMasterCallBack<CSMasterGotUserInfo> switchCallBack;
    private CSMasterInitCallBack initCallBack;
    /**
     * Log tags for the ad flows. They are also passed to adFinishNotifyServer and
     * adIncompleteNotifyServer, where the TAGType argument only labels log lines and changes no
     * behaviour.
     */
    private static final String TAG_AD = "gdt_ad";
    private static final String TAG_AD2 = "csj_ad";
    private static final String TAG_YLH = "ylh_ad";

    /**
     * Set in onCreate from the switchpay config key.
     */
    private static boolean swichpay = false;
    private static boolean TTInited = false;

    /**
     * jwt_token is first set from the platform login response and then replaced by the fusion
     * result in userLoginCallBack; userName is set only by the fusion result. Most ad order fields
     * are built with "" + value, so a null here reaches the server as the text "null".
     */
    String jwt_token;
    String userName;
    Boolean isRegester = false;
    private boolean CSJ_init_result = false;

    public CSMasterSDK() {
    }

    public static CSMasterSDK getInstance() {
        if (masterSDk == null) {
            // Construction runs inside a block synchronized on the inherited objects monitor.
            // Callers after the first get the stored instance without taking the lock.
            synchronized (objects) {
                masterSDk = new CSMasterSDK();
            }
        }
        return masterSDk;
    }

    /**
     * 初始化sdk 做部分操作
     *
     * @param activity
     */
    @Override
    public void initGameActivity(final Activity activity, final CSMasterInitCallBack callBack) {
        // Base init runs before the channel setup below, which reads the inherited configInfo map
        // for every provider and platform flag.
        super.initGameActivity(activity, callBack);
        sdkActivity = activity;
        initCallBack = callBack;

        try {
            System.out.println("---------9377 sdk start init-------------");
            // Runs before the permission listener is registered, so the ad providers and LanvoLorSDK
            // are already set up when onInitSucces fires.
            ChannelInit(activity);
            // 注册渠道android 6.0权限监听
            CSPermissionUtil.initPermissionCallBack(activity, getChannelName(), new CSMasterPermissionCallBack() {
                @Override
                public void requestPerMissionConfig(boolean result) {
                    Log.e("9377 init end", "监听授权结束 初始化完成-----");
                    // The permission result is not checked, so init is reported as successful even
                    // when the user denies a permission.
                    callBack.onInitSucces(CSMasterBaseSDK.CSCODE_INIT_SUCCESS, CSMasterBaseSDK.CSMSG_INIT_SUCCESS);
                }
            });
            System.out.println("---------9377 sdk end init-------------");

        } catch (Exception e) {
            // An exception from ChannelInit or from the listener registration is only printed. In
            // that case callBack is never called, and the game receives neither success nor
            // failure from this method.
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    /**
     * 初始化sdk 做部分操作
     *
     * @param activity
     */
    @Override
    @Deprecated
    public void initGameActivity(final Activity activity) {
        // Unlike the callback form, this one requests permissions before ChannelInit and reports
        // no init result at all.
        super.initGameActivity(activity);
        //注册渠道Android 6.0权限申请
        CSPermissionUtil.initPermission(activity, getChannelName());
        sdkActivity = activity;
        ChannelInit(activity);
    }

    /**
     * Order of steps: update check, then ad providers, then LanvoLorSDK.init with flags from config,
     * then dataActive and the logout listener. Each GameParams flag is set only when its value is
     * exactly "1". A missing or different value leaves the setter uncalled.
     */
    private void ChannelInit(final Activity activity) {

        // taptap更新检查
        initCheckTapTapUpdate(activity);
        // 接入渠道 广告
        initChannelAd(activity);

        Log.e("tag", "initGameActivity");
        GameParams gameParams = new GameParams();
        Log.e("tag", "gameid:" + configInfo.getSdkConfigMap().get("gameId"));
        gameParams.setReferer("");
        if (!TextUtils.isEmpty(configInfo.getSdkConfigMap().get("sdkPayReportOpen")) && "1".equals(configInfo.getSdkConfigMap().get("sdkPayReportOpen"))) {
            gameParams.setSdk_pay_report_open(true);
        }
        if (!TextUtils.isEmpty(configInfo.getSdkConfigMap().get("sdk_red_bag_open")) && "1".equals(configInfo.getSdkConfigMap().get("sdk_red_bag_open"))) {
            gameParams.setSdk_red_bag_open(true);
        }

        if (!TextUtils.isEmpty(configInfo.getSdkConfigMap().get("sdk_zhaoshang_alipay_open")) && "1".equals(configInfo.getSdkConfigMap().get("sdk_zhaoshang_alipay_open"))) {
            gameParams.setSdk_zhaoshang_alipay_open(true);
        }
        // gameId and gameName come from the same config map that channelPay later reads when it
        // fills LanvoLorPayInfo, so both calls send the same game identity.
        gameParams.setGameId(configInfo.getSdkConfigMap().get("gameId"));
        gameParams.setGame(configInfo.getSdkConfigMap().get("gameName"));
        Log.e("tag", "gameid:" + configInfo.getSdkConfigMap().get("gameId"));
        gameParams.setReferer("");
        LanvoLorSDK.defaultSDK().init(activity, gameParams);
        LanvoLorSDK.defaultSDK().dataActive(activity);

        LanvoLorSDK.defaultSDK().setOnLogoutListener(new LanvoLorSDK.LogoutListener() {
            @Override
            public void onLogout() {
                Log.e("tag", "退出账号");
                // Login success and login cancel also reset TTInited to false. The platform logout
                // is then reported to the game as failure -1000103 rather than as a normal logout.
                TTInited = false;
                if (switchCallBack != null) {
                    LogUtil.e("tag", "switchCallBack 退出账号");
                    switchCallBack.onFailed(new CSMasterErrorInfo(-1000103, "用户失效"));
                }
            }
        });
    }

    private void initCheckTapTapUpdate(final Activity activity) {
        // Only the exact string "true" turns the check on. "TRUE" or "1" leave it off, and a
        // missing key is stopped by the null test before equals runs.
        if (configInfo.getSdkConfigMap().get("useTapTapUpdate") != null && configInfo.getSdkConfigMap().get("useTapTapUpdate").equals("true")) {
            LogUtil.i("使用taptap SDK 更新功能");
            try {
                // 反射调用 taptap 更新检查
                Class<?> aClaz = Class.forName("com.lib.csmaster.sdk.CSTapTapUpdateUtils");
                // The helper class is looked up by name at run time, so a build without it still
                // runs: the ClassNotFoundException is printed and the update check is skipped.
                // getInstance is invoked with a null receiver because it is static, and its result
                // is the receiver for initCheckUpdate(Activity).
                Method getInstancem = aClaz.getMethod("getInstance");
                Object invoke = getInstancem.invoke(null);
                getInstancem = aClaz.getMethod("initCheckUpdate", Activity.class);
                getInstancem.invoke(invoke, activity);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void initChannelAd(Activity activity) {
        // With an empty config map this returns before any provider is set up, GDT included,
        // because initTencentAdConfig is only reached at the end.
        if (configInfo.getSdkConfigMap().isEmpty()) {
            LogUtil.i("缺少sdk.properties文件");
            return;
        }

        // 初始化 穿山甲
        if (configInfo.getSdkConfigMap().get("CSJ_AD_OPEN") != null && configInfo.getSdkConfigMap().get("CSJ_AD_OPEN").equals("true")) {
            // Each enabled provider gets its own init call, with a map that holds only its own
            // keys. Example: CSJ_AD_OPEN "true" and topon_openAd "true" make two init calls, first
            // with CSJ_APPID, then with topon_appid and topon_appkey. These three calls pass
            // mActivity, while the GDT init below passes the activity argument.
            Map<String, Object> initMap = new HashMap<>();
            initMap.put("CSJ_APPID", configInfo.getSdkConfigMap().get("CSJ_APPID"));
            RewardVideoAdUtils.getInstance().init(mActivity, initMap);
        }
        // 初始化topon
        if (configInfo.getSdkConfigMap().get("topon_openAd") != null && configInfo.getSdkConfigMap().get("topon_openAd").equals("true")) {
            Map<String, Object> initMap = new HashMap<>();
            initMap.put("topon_appid", configInfo.getSdkConfigMap().get("topon_appid"));
            initMap.put("topon_appkey", configInfo.getSdkConfigMap().get("topon_appkey"));
            RewardVideoAdUtils.getInstance().init(mActivity, initMap);
        }
        // 初始化tobid
        if (configInfo.getSdkConfigMap().get("tobid_openAd") != null && configInfo.getSdkConfigMap().get("tobid_openAd").equals("true")) {
            Map<String, Object> initMap = new HashMap<>();
            initMap.put("tobid_appid", configInfo.getSdkConfigMap().get("tobid_appid"));
            RewardVideoAdUtils.getInstance().init(mActivity, initMap);
        }

        // 初始化优量汇
        initTencentAdConfig(activity);

    }

    /**
     * 初始化 优量汇广告，以下是参数
     */
    private void initTencentAdConfig(Activity activity) {
        // 安卓9及以上 非默认进程设置 WebView 数据目录后缀
        if (configInfo.getSdkConfigMap().get("topon_openAd") != null && configInfo.getSdkConfigMap().get("topon_openAd").equals("true")) {
            // On Android 9 (API 28) and later, a process whose name differs from the package name,
            // meaning it is not the app's main process, gets its own WebView data directory
            // suffix. Android does not let two processes share one WebView data directory, and
            // this call must come before the process first uses a WebView. It runs only when TopOn
            // is enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = Application.getProcessName();
                if (!activity.getPackageName().equals(processName)) {//判断不等于默认进程名称
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        }


        // 接入优量汇
        if (configInfo.getSdkConfigMap().get("GDTAdOpen") != null && configInfo.getSdkConfigMap().get("GDTAdOpen").equals("true")) {
            Log.e(TAG_YLH, " 已开启优量汇SDK广告" + " 媒体id GDTAdAppId:" + configInfo.getSdkConfigMap().get("GDTAdAppId") + " GDTAdPosID:" + configInfo.getSdkConfigMap().get("GDTAdPosID"));

            Map<String, Object> initParams = new HashMap<>();
            initParams.put("GDTAdAppId", configInfo.getSdkConfigMap().get("GDTAdAppId"));
            initParams.put("gdtChannel", 999);
            RewardVideoAdUtils.getInstance().init(activity, initParams);
        } else {
            Log.e(TAG_YLH, " 未开启优量汇SDK广告");
        }
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // The channel is read through mActivity, not through the context argument.
        channel = LanvoLorSDK.defaultSDK().getChannel(mActivity);
        try {
            // Boolean.valueOf returns true only for "true" in any letter case. null or any other
            // text gives false, so a missing switchpay key also ends as false.
            swichpay = Boolean.valueOf(configInfo.getSdkConfigMap().get("switchpay"));
        } catch (Exception e) {
            swichpay = false;
        }
    }

    /**
     * 设置登陆状态变化的监听器
     *
     * @param context
     * @param callBack
     */
    @Override
    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.setFloatViewSwitchAccountListener(context, callBack);
        // Kept so the LanvoLorSDK logout listener can report the account as invalid.
        this.switchCallBack = callBack;
    }

    /**
     * 9377登录
     *
     * @param context  上下文
     * @param callBack 回调监听器
     */
    @Override
    public void login(final Context context, final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.login(context, callBack);

        LogUtil.i("1==========login==========");
        LogUtil.i("2==========login==========context:" + (context == null ? "==null" : "not null"));
        // Success from the platform login does not reach the game directly. It starts the fusion
        // user lookup, whose result arrives in userLoginCallBack and goes from there to the
        // inherited loginCallBack. The callBack parameter is used only on the cancel path.
        LanvoLorSDK.defaultSDK().login(context, new CSCallback<LoginResponse>() {

            @Override
            public void onSuccess(int status, LoginResponse data) {
                Log.e("tag", "页游平台返回用户名：" + data.getUsername());
                FloatMenuManager.getInstance().showFloatMenu(sdkActivity);
                ydUserName = data.getUsername();
                // Example: user_id "" and username "u1" give ydUserId "u1"; a non-empty user_id is
                // kept as it is.
                ydUserId = TextUtils.isEmpty(data.getUser_id()) ? data.getUsername() : data.getUser_id();
                sessionId = data.getSessionId();
                String token = data.getToken();
                jwt_token = data.getJwt_token();
                String timestamp = data.getTimestamp();
                // 解析返回的数据
                Map<String, String> map = new HashMap<>();
                // These six keys, plus the report center's Session-Id header in hmap, are all that
                // onGotUserInfo or onGotUserInfoNewChannel receive from the platform login.
                map.put("username", ydUserName);
                map.put("user_id", ydUserId);
                map.put("session_id", sessionId);
                map.put("token", token);
                map.put("jwt_token", jwt_token);
                map.put("timestamp", timestamp);
                TTInited = false;
                Map<String, String> hmap = new HashMap<>();
                hmap.put("Session-Id", ReportCenterManager.getInstance().getSession_id());
                // 渠道包类型判断
                if (CSPermissionUtil.getCs_outapk_type(mActivity, 1) == 3) {
                    // 新渠道取登陆信息
                    onGotUserInfoNewChannel(sdkActivity, getChannelName(), map, hmap, ConfigUtil.getAppgameAppId(context), userLoginCallBack);
                    // The new-channel lookup also gets the appgame id. The return stops
                    // onGotUserInfo from starting a second lookup for the same login.
                    return;
                }

                onGotUserInfo(sdkActivity, getChannelName(), map, hmap, userLoginCallBack);
            }

            @Override
            public void onFailure() {
                // Every platform login failure is reported as -100101, login cancelled, with no
                // detail from the platform.
                callBack.onFailed(new CSMasterErrorInfo(-100101, "登陆取消"));
                TTInited = false;
            }
        });


    }

    /**
     * Second login stage. It stores the fusion user name, the register flag and jwt_token, hands
     * the user info to the float view and to the game, and then calls checkLogin. On failure it
     * passes the error on unchanged.
     */
    CSMasterCallBack<CSMasterGotUserInfo> userLoginCallBack = new CSMasterCallBack<CSMasterGotUserInfo>() {
        @Override
        public void onSuccess(CSMasterGotUserInfo csMasterGotUserInfo) {
            Log.e("tag", "融合返回用户名:" + csMasterGotUserInfo.getUserName());

            userName = csMasterGotUserInfo.getUserName();
            String extra = csMasterGotUserInfo.getExtra();
            isRegester = csMasterGotUserInfo.getRegister();
            jwt_token = csMasterGotUserInfo.getJwt_token();
            // extra is parsed as JSON, and a non-empty oldUsername replaces both userName and the
            // name in the user info passed on. Example: extra {"oldUsername":"a1"} makes userName
            // "a1". A parse error is printed and the fusion user name is kept.
            if (!android.text.TextUtils.isEmpty(extra)) {
                try {
                    JSONObject object = new JSONObject(extra);
                    if (object.has("oldUsername") && !android.text.TextUtils.isEmpty(object.optString("oldUsername"))) {
                        userName = object.optString("oldUsername");
                        Log.e("tag", "融合返回旧用户名:" + userName);
                        csMasterGotUserInfo.setUserName(object.optString("oldUsername"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            CSFloatViewManager.getInstance().setCSMasterGotUserInfo(csMasterGotUserInfo);
            CSFloatViewManager.getInstance().showFloatView(mActivity);
            loginCallBack.onSuccess(csMasterGotUserInfo);
            // checkLogin on the platform SDK runs only after the game's success callback has
            // returned.
            LanvoLorSDK.defaultSDK().checkLogin();
        }

        @Override
        public void onFailed(CSMasterErrorInfo masterErrorInfo) {
            Log.e("tag", "Get user information faile");
            loginCallBack.onFailed(masterErrorInfo);
        }
    };

    /**
     * 支付
     *
     * @param context
     * @param masterCpPayInfo
     * @param masterPayCallBack
     */
    @Override
    public void doPayBySDK(final Context context, CSMasterCpPayInfo masterCpPayInfo, final CSMasterCallBack<Bundle> masterPayCallBack) {
        Log.e("doPayBySDK", "-----doPayBySDK-------");
        // When timeOut(startTime) returns false, the method returns before super.doPayBySDK runs,
        // and neither callback hears anything about this pay request.
        if (!timeOut(startTime)) {
            Log.e("libMaster", "支付操作频繁");
            return;
        }
        // Only a terminalId equal to "ad" (case-sensitive) takes the ad flow; null or any other
        // value goes to channelPay. The ad helpers report through the inherited payCallBack, and
        // masterPayCallBack is used here only when no provider is enabled.
        super.doPayBySDK(context, masterCpPayInfo, masterPayCallBack);
        // 判断是否有terminalId
        if (masterCpPayInfo.getTerminalId() != null && masterCpPayInfo.getTerminalId().equals("ad")) {
            // 看广告逻辑 + 调用广告回传接口
            boolean GDT_Ad_Open = false, CSJ_Ad_Open = false, watchAd = true, topon_openAd = false
                    , tobid_openAd = false
            ;
            // Each provider flag becomes true only for the exact config string "true"; a missing
            // key gives false.
            if (configInfo.getSdkConfigMap().get("GDTAdOpen") != null && configInfo.getSdkConfigMap().get("GDTAdOpen").equals("true")) {
                GDT_Ad_Open = true;
            } else {
                GDT_Ad_Open = false;
            }
            if (configInfo.getSdkConfigMap().get("CSJ_AD_OPEN") != null && configInfo.getSdkConfigMap().get("CSJ_AD_OPEN").equals("true")) {
                CSJ_Ad_Open = true;
            } else {
                CSJ_Ad_Open = false;
            }

            if (configInfo.getSdkConfigMap().get("topon_openAd") != null && configInfo.getSdkConfigMap().get("topon_openAd").equals("true")) {
                topon_openAd = true;
            } else {
                topon_openAd = false;
            }

            if (configInfo.getSdkConfigMap().get("tobid_openAd") != null && configInfo.getSdkConfigMap().get("tobid_openAd").equals("true")) {
                tobid_openAd = true;
            } else {
                tobid_openAd = false;
            }
            Log.e("gdt_ad ", "GDT_Ad_Open:" + GDT_Ad_Open + " ,CSJ_Ad_Open:" + CSJ_Ad_Open + " ,watchAd:" + watchAd);
            String CSJ_CODEID = "", rewardVideoAdId = "";

            // Providers are tried in a fixed order: GDT, CSJ, TopOn, Tobid. Only the first enabled
            // one runs. Example: GDTAdOpen "false", CSJ_AD_OPEN "true" and topon_openAd "true"
            // select the CSJ video. watchAd is true throughout, so it never changes the choice.
            if (watchAd && GDT_Ad_Open) {
                // 优先优量汇
                rewardVideoAdId = configInfo.getSdkConfigMap().get("GDTAdPosID");
                doTXYLHWatchAdVideo(context, GDT_Ad_Open, rewardVideoAdId, masterCpPayInfo);
            } else if (watchAd && CSJ_Ad_Open) {
                // 接入穿山甲
                CSJ_CODEID = configInfo.getSdkConfigMap().get("CSJ_CODEID");
                doCSJWatchAdVideo(context, CSJ_Ad_Open, CSJ_CODEID, masterCpPayInfo);
            } else if (watchAd && topon_openAd) {
                // 接入TopOn
                if (topon_openAd && !TextUtils.isEmpty(configInfo.getSdkConfigMap().get("topon_placementID")) && !TextUtils.isEmpty(configInfo.getSdkConfigMap().get("topon_scenarioId"))) {
                    rewardVideoAdId = configInfo.getSdkConfigMap().get("topon_placementID");
                    String topon_scenarioId = configInfo.getSdkConfigMap().get("topon_scenarioId");
                    doToponAdVideo(context, topon_openAd, rewardVideoAdId, topon_scenarioId, masterCpPayInfo);

                } else {
                    // When either TopOn id is missing from config, only a log line is written and
                    // no callback reports the pay result.
                    Log.e(TAG_AD, "未开启TopOnSDK,或参数不完整");
                }
            } else if (watchAd && tobid_openAd) {
                // 接入Tobid
                if (tobid_openAd) {
                    doTobidAdVideo(context, tobid_openAd, masterCpPayInfo);

                } else {
                    Log.e(TAG_AD, "未开启TobidSDK,或参数不完整");
                }
            } else {
                //无激活的广告          加提示信息
                if (mActivity != null) {
                    // A Toast must be shown from a thread with a Looper, so it is posted to the UI
                    // thread. When mActivity is null, only the failure callback below runs.
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(mActivity, "很抱歉，当前没有可用的广告！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // -1 is the code used when no ad provider is enabled.
                masterPayCallBack.onFailed(new CSMasterErrorInfo(-1, "当前没有可用的激励广告"));
            }


            // Whether the ad-action hook is registered depends only on the TopOn and Tobid flags,
            // not on which branch ran above. Once registered, it forwards only tobid or topon
            // events that carry a non-empty map.
            if (watchAd && (tobid_openAd || topon_openAd)) {
                Log.e("9377", "adActionReport action is open ");
                RewardVideoAdUtils.getInstance().onReceiveAdAction(context, new CSMasterBaseAds.IAdActionReport() {
                    @Override
                    public void adActionReport(String action, String adchannel, Map<String, Object> map) {
                        if ((adchannel.equals("tobid") || adchannel.equals("topon")) && map != null && !map.isEmpty()) {
                            // 上报 tobid/topon 广告行为
                            String ad_report_url;
                            // Meta-data cs_rewad_type equal to 3 selects the V3 report URL, and
                            // any other value selects URL_AD_REWARDAD_REPORT.
                            if (CSPermissionUtil.getMETADATA(context, "cs_rewad_type", 3) == 3) {
                                ad_report_url = CSMasterHttp.URL_AD_REWARDAD_REPORT_V3;
                            } else {
                                ad_report_url = CSMasterHttp.URL_AD_REWARDAD_REPORT;
                            }
                            // The post result is only logged. A failed report changes neither the
                            // pay callbacks nor the order state held here.
                            CSMasterAsyTask.newInstance().doPost(ad_report_url, map, new CSMasterHttpCallBack() {
                                @Override
                                public void onResponse(String resp) {
                                    Log.e("9377", "adActionReport 广告" + action + "上报---" + resp.toString());

                                }

                                @Override
                                public void onCancel() {
                                    Log.e("9377", "adActionReport 广告" + action + "上报失败---");

                                }
                            });
                        }

                    }
                });
            } else {
                Log.e("9377", "adActionReport action no open ");
            }
        } else {
            channelPay(masterCpPayInfo, masterPayCallBack);
        }

    }

    /**
     * 优量汇 rewardVideoAd
     *
     * @param context
     * @param channelAdisOpen
     * @param rewardVideoAdId
     */
    private void doTXYLHWatchAdVideo(Context context, boolean channelAdisOpen, String rewardVideoAdId, CSMasterCpPayInfo masterCpPayInfo) {
        // The first return calls no callback. A missing GDTAdPosID fails the pay with -100201, and
        // only if payCallBack is still set.
        if (!channelAdisOpen) {
            Log.e(TAG_AD, "未开启广告观看配置");
            return;
        }
        if (TextUtils.isEmpty(rewardVideoAdId)) {
            Log.e(TAG_AD, "视频广告参数未配置完整");
            if (payCallBack != null) {
                payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
            }
            return;
        }

        String appgameAppId = ConfigUtil.getAppgameAppId(context);
        CSMasterAdOrderInfo adOrderInfo = new CSMasterAdOrderInfo();
        // Each value is joined to "", so a null becomes the text "null" instead of a null field.
        // Example: with jwt_token still null, access_token is "null". ad_channel is "ysdk" in this
        // flow; the CSJ and TopOn flows use "csj" and "topon".
        adOrderInfo.setUsername("" + masterCpPayInfo.getCpUserInfo().getUserName());
        adOrderInfo.setGame_id("" + appgameAppId);
        adOrderInfo.setExtra_info("" + masterCpPayInfo.getExtraData());
        adOrderInfo.setChannel_code("" + getChannelName());
        adOrderInfo.set_server_id("" + masterCpPayInfo.getZoneId());
        adOrderInfo.set_server_name("" + masterCpPayInfo.getZoneName());
        adOrderInfo.setRole_id("" + masterCpPayInfo.getCpUserInfo().getRoleId());
        adOrderInfo.setRole_name("" + masterCpPayInfo.getCpUserInfo().getRoleName());
        adOrderInfo.setAd_channel("ysdk");
        adOrderInfo.setMoney("" + masterCpPayInfo.getAmount());
        adOrderInfo.setProductId("" + masterCpPayInfo.getProductId());
        adOrderInfo.setAccess_token("" + jwt_token);

        Log.e("gdt_ad pay", "优量汇 ad params:" + adOrderInfo.toString());
        // The order is created first, and the video is requested only after the server returns it.
        // The order id goes to the provider as extraData, and the order id and token go into the
        // notify call.
        onGotOrderInfoOfAdPay(context, adOrderInfo, new CSMasterCallBack<CSMasterGotAdPayInfo>() {
            @Override
            public void onSuccess(CSMasterGotAdPayInfo csMasterGotAdPayInfo) {
                LogUtil.e("gdt_ad  ad requset onSuccess", "" + csMasterGotAdPayInfo.toString());


                // A jump_ad of "1" skips the video and reports the order as finished straight
                // away. ad_Complete is set to five seconds after now, in epoch seconds. Example:
                // System.currentTimeMillis() of 10,000,123 gives 10,000 + 5, sent as "10005".
                if (csMasterGotAdPayInfo.getJump_ad() != null && csMasterGotAdPayInfo.getJump_ad().equals("1")) {

                    Map<String, Object> map = new HashMap<>();
                    map.put("ad_Start", CSMasterUtil.getCurrentTimeStamp());
                    map.put("ad_Complete", String.valueOf(System.currentTimeMillis() / 1000 + 5));
                    map.put("ad_jump", csMasterGotAdPayInfo.getJump_ad());
                    // 跳转链接 广告 回传
                    adFinishNotifyServer(masterCpPayInfo, csMasterGotAdPayInfo, "csj_ad", map);

                } else {
                    String extraData = csMasterGotAdPayInfo.getOrder_id();
                    Map<String, Object> requestMap = new HashMap<>();
                    requestMap.put("rewardVideoAdId", rewardVideoAdId);
                    requestMap.put("userName", userName);
                    requestMap.put("extraData", extraData);


                    RewardVideoAdUtils.getInstance().requestAd(mActivity, requestMap, new CSMasterBaseAds.IRewardVideoAdCallback() {
                        @Override
                        public void appRewardVideoAd(boolean isFinish, int CallBacktype, Map<String, Object> map) {
                            Log.e("gdt_ad ", " 玩家观看视频情况 isFinish:" + isFinish + " 开发发放奖励__" + CallBacktype);
                            // Callback type 100 is the only value treated as a finished video. Any
                            // other value is reported to the server as incomplete, and only while
                            // payCallBack is still set.
                            if (CallBacktype == 100) {
                                Log.e("gdt_ad ", " 玩家观看视频完成 开发发放奖励__");
                                adFinishNotifyServer(masterCpPayInfo, csMasterGotAdPayInfo, TAG_AD, map);
                            } else {
                                // 优量汇 广告异常
                                LogUtil.e(TAG_AD + "播放失败---" + csMasterGotAdPayInfo.toString());
                                if (payCallBack != null) {
                                    adIncompleteNotifyServer(masterCpPayInfo, csMasterGotAdPayInfo, TAG_AD, map);
                                }
                            }
                        }
                    })
                    ;
                }

            }

            @Override
            public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                LogUtil.e("gdt_ad ad requset onFailed", masterErrorInfo.toString());
                if (payCallBack != null) {
                    payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                }
                // payCallBack is cleared after an order failure, so a late ad or notify result
                // finds null and reports nothing more.
                payCallBack = null;
            }
        });
    }


    /**
     * 穿山甲 rewardVideoAd
     *
     * @param context
     * @param channelAdisOpen
     * @param rewardVideoAdId
     */
    private void doCSJWatchAdVideo(Context context, boolean channelAdisOpen, String rewardVideoAdId, CSMasterCpPayInfo masterCpPayInfo) {
        Log.e(TAG_AD2, "channelAdisOpen：" + channelAdisOpen + " rewardVideoAdId:" + rewardVideoAdId);
        if (!channelAdisOpen) {
            Log.e(TAG_AD2, "未开启广告观看配置");
            return;
        }
        if (TextUtils.isEmpty(rewardVideoAdId)) {
            Log.e(TAG_AD2, "视频广告参数未配置完整");
            if (payCallBack != null) {
                payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
            }
            return;
        }


        String appgameAppId = ConfigUtil.getAppgameAppId(context);
        CSMasterAdOrderInfo adOrderInfo = new CSMasterAdOrderInfo();
        adOrderInfo.setUsername("" + masterCpPayInfo.getCpUserInfo().getUserName());
        adOrderInfo.setGame_id("" + appgameAppId);
        adOrderInfo.setExtra_info("" + masterCpPayInfo.getExtraData());
        adOrderInfo.setChannel_code("" + getChannelName());
        adOrderInfo.set_server_id("" + masterCpPayInfo.getZoneId());
        adOrderInfo.set_server_name("" + masterCpPayInfo.getZoneName());
        adOrderInfo.setRole_id("" + masterCpPayInfo.getCpUserInfo().getRoleId());
        adOrderInfo.setRole_name("" + masterCpPayInfo.getCpUserInfo().getRoleName());
        adOrderInfo.setAd_channel("csj");
        adOrderInfo.setMoney("" + masterCpPayInfo.getAmount());
        adOrderInfo.setProductId("" + masterCpPayInfo.getProductId());
        adOrderInfo.setAccess_token("" + jwt_token);


        Log.e("pay", "csj params:" + adOrderInfo.toString());
        onGotOrderInfoOfAdPay(context, adOrderInfo, new CSMasterCallBack<CSMasterGotAdPayInfo>() {
            @Override
            public void onSuccess(CSMasterGotAdPayInfo csMasterGotAdPayInfo) {
                LogUtil.e("csj_ad  ad requset onSuccess", "" + csMasterGotAdPayInfo.toString());
                System.out.println("csj_ad  ad requset onSuccess" + csMasterGotAdPayInfo.toString());
                // The order id goes to the CSJ provider as userData, next to codeID taken from
                // CSJ_CODEID.
                String extraData = csMasterGotAdPayInfo.getOrder_id();

                // Same jump_ad shortcut as in the GDT flow: no video is shown, and the finish
                // report is sent at once with a five-second completion time.
                if (csMasterGotAdPayInfo.getJump_ad() != null && csMasterGotAdPayInfo.getJump_ad().equals("1")) {

                    Map<String, Object> map = new HashMap<>();
                    map.put("ad_Start", CSMasterUtil.getCurrentTimeStamp());
                    map.put("ad_Complete", String.valueOf(System.currentTimeMillis() / 1000 + 5));
                    map.put("ad_jump", csMasterGotAdPayInfo.getJump_ad());
                    // 跳转链接 广告 回传
                    adFinishNotifyServer(masterCpPayInfo, csMasterGotAdPayInfo, TAG_AD2, map);

                } else {
                    Map<String, Object> requestMap = new HashMap<>();
                    requestMap.put("codeID", rewardVideoAdId);
                    requestMap.put("userData", extraData);


                    RewardVideoAdUtils.getInstance().requestAd(mActivity, requestMap, new CSMasterBaseAds.IRewardVideoAdCallback() {
                        @Override
                        public void appRewardVideoAd(boolean isFinish, int CallBacktype, Map<String, Object> map) {
                            Log.e("gdt_ad ", " 玩家观看视频情况 isFinish:" + isFinish + " 开发发放奖励__" + CallBacktype);
                            // Results are handled as in the GDT flow: 100 notifies the server that
                            // the video finished, and any other type notifies it as incomplete.
                            if (CallBacktype == 100) {
                                Log.e("gdt_ad ", " 玩家观看视频完成 开发发放奖励__");
                                adFinishNotifyServer(masterCpPayInfo, csMasterGotAdPayInfo, TAG_AD, map);
                            } else {
                                // 穿山甲 广告异常
                                LogUtil.e(TAG_AD + "播放失败---" + csMasterGotAdPayInfo.toString());
                                if (payCallBack != null) {
                                    adIncompleteNotifyServer(masterCpPayInfo, csMasterGotAdPayInfo, TAG_AD, map);
                                }
                            }
                        }
                    })
                    ;
                }


            }


            @Override
            public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                LogUtil.e("csj_ad ad requset onFailed", masterErrorInfo.toString());
                System.out.println("csj_ad  ad requset onFailed");
                if (payCallBack != null) {
                    payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                }
                payCallBack = null;
            }
        });
    }


    /**
     * TopOn
     * 广告ID上传到9377服务器接口 获取广告加载需要参数
     *
     * @param context
     * @param channelAdisOpen
     * @param rewardVideoAdId
     */
    private void doToponAdVideo(Context context, boolean channelAdisOpen, String rewardVideoAdId, String topon_scenarioId,
                                CSMasterCpPayInfo masterCpPayInfo) {
        Log.e(TAG_AD, "channelAdisOpen：" + channelAdisOpen + " rewardVideoAdId:" + rewardVideoAdId);
        if (!channelAdisOpen) {
            Log.e(TAG_AD, "未开启广告观看配置");
            return;
        }
        if (TextUtils.isEmpty(rewardVideoAdId)) {
            Log.e(TAG_AD, "视频广告参数未配置完整");
            if (payCallBack != null) {
                payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
            }
            return;
        }
        String appgameAppId = ConfigUtil.getAppgameAppId(context);
        CSMasterAdOrderInfo adOrderInfo = new CSMasterAdOrderInfo();
        adOrderInfo.setUsername("" + masterCpPayInfo.getCpUserInfo().getUserName());
        adOrderInfo.setGame_id("" + appgameAppId);
        adOrderInfo.setExtra_info("" + masterCpPayInfo.getExtraData());
        adOrderInfo.setChannel_code("" + getChannelName());
        adOrderInfo.set_server_id("" + masterCpPayInfo.getZoneId());
        adOrderInfo.set_server_name("" + masterCpPayInfo.getZoneName());
        adOrderInfo.setRole_id("" + masterCpPayInfo.getCpUserInfo().getRoleId());
        adOrderInfo.setRole_name("" + masterCpPayInfo.getCpUserInfo().getRoleName());
        adOrderInfo.setAd_channel("topon");
        adOrderInfo.setMoney("" + masterCpPayInfo.getAmount());
        adOrderInfo.setProductId("" + masterCpPayInfo.getProductId());
        adOrderInfo.setAccess_token("" + jwt_token);

        Log.e("pay", "topon params:" + adOrderInfo.toString());
        // TopOn and Tobid create their orders with onGot9377AdPayOrder against their own URLs,
        // instead of onGotOrderInfoOfAdPay. Their video results go straight to payCallBack without
        // adFinishNotifyServer; the server hears about them through the ad-action hook registered
        // in doPayBySDK.
        onGot9377AdPayOrder(context, CSMasterHttp.URL_AD_PAY_ORDER, adOrderInfo, new CSMasterCallBack<CSMasterGotAdPayInfo>() {
            @Override
            public void onSuccess(CSMasterGotAdPayInfo csMasterGotAdPayInfo) {
                LogUtil.e("libMaster", "生成订单成功 " + csMasterGotAdPayInfo.toString());
                // 调用topon广告代码
                Map<String, Object> olderMap = new HashMap<>();
                olderMap.put("order_id", csMasterGotAdPayInfo.getOrder_id());
                // The provider gets the order id plus the placement and scenario ids from config.
                // The zone id is sent twice, as _server_id and as cp_server_id, and userId is the
                // game's user name.
                olderMap.put("username", masterCpPayInfo.cpUserInfo.getUserName());
                olderMap.put("game_id", ConfigUtil.getAppgameAppId(context));
                olderMap.put("channel_code", getChannelName());
                olderMap.put("ad_channel", "topon");
                olderMap.put("_server_id", masterCpPayInfo.getZoneId());
                olderMap.put("cp_server_id", masterCpPayInfo.getZoneId());
                olderMap.put("_server_name", masterCpPayInfo.getZoneName());
                olderMap.put("role_id", masterCpPayInfo.getCpUserInfo().getRoleId());
                olderMap.put("role_name", masterCpPayInfo.getCpUserInfo().getRoleName());
                olderMap.put("toponAd_PlacementID", rewardVideoAdId);
                olderMap.put("toponAd_ScenarioId", topon_scenarioId);
                olderMap.put("userId", masterCpPayInfo.getCpUserInfo().getUserName());
                RewardVideoAdUtils.getInstance().requestAd(mActivity, olderMap, new CSMasterBaseAds.IRewardVideoAdCallback() {
                    @Override
                    public void appRewardVideoAd(boolean isFinish, int CallBacktype, Map<String, Object> map) {
                        Log.e("gdt_ad ", " 玩家观看视频情况 isFinish:" + isFinish + " 开发发放奖励__" + CallBacktype);
                        // On type 100 the bundle carries an empty key_order_id together with
                        // terminalId and extraData. A null in either field becomes the text "null"
                        // through + "".
                        if (CallBacktype == 100) {
                            Log.e("gdt_ad ", " 玩家观看视频完成 开发发放奖励__");
                            Bundle bundle = new Bundle();
                            bundle.putString("key_order_id", "");
                            bundle.putString("terminalId", masterCpPayInfo.getTerminalId() + "");
                            bundle.putString("extraData", masterCpPayInfo.getExtraData() + "");
                            if (payCallBack != null) {
                                payCallBack.onSuccess(bundle);
                                payCallBack = null;
                            }
                        } else {
                            if (payCallBack != null) {
                                payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                                payCallBack = null;
                            }
                        }
                    }
                })
                ;
            }

            @Override
            public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
            }
        });
    }

    private void initToutiao() {
    }

    /**
     * Tobid对接
     * 广告ID上传到9377服务器接口 获取广告加载需要参数
     *
     * @param context
     * @param channelAdisOpen
     */
    private void doTobidAdVideo(Context context, boolean channelAdisOpen, CSMasterCpPayInfo masterCpPayInfo) {
        Log.e(TAG_AD, "channelAdisOpen：" + channelAdisOpen);
        if (!channelAdisOpen) {
            Log.e(TAG_AD, "未开启广告观看配置");
            return;
        }

        String appgameAppId = ConfigUtil.getAppgameAppId(context);
        CSMasterAdOrderInfo adOrderInfo = new CSMasterAdOrderInfo();
        // username is the fusion userName, while user_id is the game's user name. The access token
        // is set without "" +, so a null jwt_token stays null in this order.
        adOrderInfo.setUsername("" + userName);
        adOrderInfo.setUser_id("" + masterCpPayInfo.getCpUserInfo().getUserName());
        adOrderInfo.setGame_id("" + appgameAppId);
        adOrderInfo.setExtra_info("" + masterCpPayInfo.getExtraData());
        adOrderInfo.set_server_id("" + masterCpPayInfo.getZoneId());
        adOrderInfo.set_server_name("" + masterCpPayInfo.getZoneName());
        adOrderInfo.setRole_id("" + masterCpPayInfo.getCpUserInfo().getRoleId());
        adOrderInfo.setRole_name("" + masterCpPayInfo.getCpUserInfo().getRoleName());
        adOrderInfo.setChannel_code(getChannelName());
        adOrderInfo.setAd_channel("tobid");
        adOrderInfo.setMoney(masterCpPayInfo.getAmount() + "");
        adOrderInfo.setProductId("" + masterCpPayInfo.getProductId());
        adOrderInfo.setAccess_token(jwt_token);

        Log.e("pay", "tobid params:" + adOrderInfo.toString());

        onGot9377AdPayOrder(context, CSMasterHttp.URL_AD_PAY_ORDER_TOBID, adOrderInfo, new CSMasterCallBack<CSMasterGotAdPayInfo>() {
            @Override
            public void onSuccess(CSMasterGotAdPayInfo csMasterGotAdPayInfo) {
                LogUtil.e("libMaster", "生成订单成功 " + csMasterGotAdPayInfo.toString());
                // 调用tobid广告代码
                Map<String, Object> olderMap = new HashMap<>();
                olderMap.put("order_id", csMasterGotAdPayInfo.getOrder_id());
                olderMap.put("username", userName);
                olderMap.put("game_id", ConfigUtil.getAppgameAppId(context));
                olderMap.put("channel_code", getChannelName());
                olderMap.put("ad_channel", "tobid");
                olderMap.put("_server_id", masterCpPayInfo.getZoneId());
                olderMap.put("_server_name", masterCpPayInfo.getZoneName());
                olderMap.put("cp_server_id", masterCpPayInfo.getZoneId());
                olderMap.put("role_id", masterCpPayInfo.getCpUserInfo().getRoleId());
                olderMap.put("role_name", masterCpPayInfo.getCpUserInfo().getRoleName());
                // Unlike TopOn, the placement id comes from the order response's ad_id. A missing
                // id is only found after the order exists, and the pay then ends with -100201.
                olderMap.put("tobidAd_PlacementID", csMasterGotAdPayInfo.getAd_id());
                olderMap.put("userId", masterCpPayInfo.getCpUserInfo().getUserName());

                if (TextUtils.isEmpty(csMasterGotAdPayInfo.getAd_id())) {
                    Log.e(TAG_AD, "视频广告参数未配置完整");
                    if (payCallBack != null) {
                        payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                    }
                    return;
                }

                RewardVideoAdUtils.getInstance().requestAd(mActivity, olderMap, new CSMasterBaseAds.IRewardVideoAdCallback() {
                    @Override
                    public void appRewardVideoAd(boolean isFinish, int CallBacktype, Map<String, Object> map) {
                        Log.e("gdt_ad ", " 玩家观看视频情况 isFinish:" + isFinish + " 开发发放奖励__" + CallBacktype);
                        if (CallBacktype == 100) {
                            Log.e("gdt_ad ", " 玩家观看视频完成 开发发放奖励__");
                            Bundle bundle = new Bundle();
                            bundle.putString("key_order_id", "");
                            bundle.putString("terminalId", masterCpPayInfo.getTerminalId() + "");
                            bundle.putString("extraData", masterCpPayInfo.getExtraData() + "");
                            if (payCallBack != null) {
                                payCallBack.onSuccess(bundle);
                                payCallBack = null;
                            }
                        } else {
                            if (payCallBack != null) {
                                payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                                payCallBack = null;
                            }
                        }
                    }
                })
                ;
            }

            @Override
            public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
            }
        });
    }


    /**
     * 广告回传服务器上报接口
     *
     * @param masterCpPayInfo
     * @param csMasterGotAdPayInfo
     */
    private void adFinishNotifyServer(CSMasterCpPayInfo masterCpPayInfo, CSMasterGotAdPayInfo csMasterGotAdPayInfo, String TAGType, Map<String, Object> map) {
        // Sends jwt_token, the order id and token, the channel name and status 1 with the ad
        // timing map. Success becomes a pay success bundle with an empty key_order_id, and failure
        // becomes -100201. payCallBack is cleared in both cases.
        CSMasterAdNotifyTask.newInstance(mActivity).doRequest(jwt_token, csMasterGotAdPayInfo.getOrder_id(), csMasterGotAdPayInfo.getOrder_token(), "", getChannelName(), 1, map, new CSMasterCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtil.e(TAGType + " ", " 玩家观看视频完成通知服务器发货 成功");
                Bundle bundle = new Bundle();
                bundle.putString("key_order_id", "");
                bundle.putString("terminalId", masterCpPayInfo.getTerminalId() + "");
                bundle.putString("extraData", masterCpPayInfo.getExtraData() + "");
                if (payCallBack != null) {
                    payCallBack.onSuccess(bundle);
                }
                payCallBack = null;
            }

            @Override
            public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                LogUtil.e(TAGType + " ", " 玩家观看视频完成通知服务器发货 失败");
                if (payCallBack != null) {
                    payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                }
                payCallBack = null;
            }
        });
    }

    private void adIncompleteNotifyServer(CSMasterCpPayInfo masterCpPayInfo, CSMasterGotAdPayInfo csMasterGotAdPayInfo, String TAGType, Map<String, Object> map) {
        // Same request with status 0. Whatever the server answers, the game gets -100201, because
        // the video was not finished.
        CSMasterAdNotifyTask.newInstance(mActivity).doRequest(jwt_token, csMasterGotAdPayInfo.getOrder_id(), csMasterGotAdPayInfo.getOrder_token(), "", getChannelName(), 0, map, new CSMasterCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtil.e(TAGType + " 播放失败---上报成功");
                if (payCallBack != null) {
                    payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                }
                payCallBack = null;
            }

            @Override
            public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                LogUtil.e(TAGType + " 播放失败---上报失败");
                if (payCallBack != null) {
                    payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                }
                payCallBack = null;
            }
        });
    }


    private void h5pay(CSMasterCpPayInfo masterCpPayInfo) {
        String webUrl;
        // The query is built from userName, amount, appgame id, zone and extra data, with fixed
        // union=1 and cp=yyb. A null value appears in it as "null". The same user, amount, zone
        // and extra data also travel as a JSON string in the "param" extra.
        webUrl = CSMasterHttp.URL_OFFICIAL + "username=" + userName + "&amount=" + masterCpPayInfo.getAmount() + "&gid=" + ConfigUtil.getAppgameAppId(sdkActivity)
                + "&_server=" + masterCpPayInfo.getZoneId()
                + "&union=1&extra_info="
                + masterCpPayInfo.getExtraData()
                + "&cp=yyb";


        try {
            Log.e("libMaster", "url:" + webUrl);
            Intent intent = new Intent(sdkActivity, CSMasterWebviewActivity.class);
            intent.putExtra("url", webUrl);
            intent.putExtra("channel", "yyb");

            JSONObject param = new JSONObject();
            param.put("userName", userName);
            param.put("amount", masterCpPayInfo.getAmount());
            param.put("zoneId", masterCpPayInfo.getZoneId());
            param.put("extra_info", masterCpPayInfo.getExtraData());
            intent.putExtra("param", param.toString());
            sdkActivity.startActivity(intent);
        } catch (JSONException e) {
            // Only a JSON error is caught here, and it stops the page from opening.
            e.printStackTrace();
        }
    }

    /**
     * Platform pay. Amount, product, user, zone and role go into LanvoLorPayInfo, and game name and
     * id come from config. userName comes from the fusion login, so it is null before login
     * completes. On success the platform's order string is returned as key_order_id.
     */
    public void channelPay(final CSMasterCpPayInfo masterCpPayInfo, CSMasterCallBack<Bundle> masterPayCallBack) {
        super.doPayBySDK(sdkActivity, masterCpPayInfo, masterPayCallBack);
        // 支付
        Log.e("channelPay", "-----doPayBySDK-------");

        final LanvoLorPayInfo payinfo = new LanvoLorPayInfo();

        payinfo.setTotal_fee(masterCpPayInfo.getAmount());
        payinfo.setBody(masterCpPayInfo.getProductName());
        payinfo.setUserName(userName);

        payinfo.setServer(masterCpPayInfo.getZoneId());

        payinfo.setGame(configInfo.getSdkConfigMap().get("gameName"));
        payinfo.setGameID(configInfo.getSdkConfigMap().get("gameId"));

        payinfo.setServer_name(masterCpPayInfo.zoneName);
        payinfo.setExtra_info(masterCpPayInfo.getExtraData());
        payinfo.setRoleName(masterCpPayInfo.cpUserInfo.getRoleName());
        payinfo.setRoleId(masterCpPayInfo.cpUserInfo.getRoleId());

        LanvoLorSDK.defaultSDK().doPay(sdkActivity, payinfo, new CSCallback<String>() {
            @Override
            public void onSuccess(int status, String data) {
                Log.e("tag", "支付成功：" + data);
                Bundle bundle = new Bundle();
                bundle.putString("key_order_id", data);
                masterPayCallBack.onSuccess(bundle);
            }

            @Override
            public void onFailure() {
                Log.e("tag", "支付失败：");
                // Every platform failure maps to -100201, with no detail from the platform.
                masterPayCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
            }
        });
    }

    @Override
    public void submitUserInfo(final Context context, final CSMasterGameAction action, final CSMasterPlatformSubUserInfo userInfo) {
        super.submitUserInfo(context, action, userInfo);


        // Empty zone ids are ignored. A new zone is written to the preference cs_zone_id and kept
        // in the static zoneId, so the same zone reported again writes nothing. Example: zones
        // "s1", "s1", "s2" cause two writes.
        if (!TextUtils.isEmpty(userInfo.getZoneId()) && !userInfo.getZoneId().equals(zoneId)) {
            SharedPreferenceUtil.savePreference(context, "cs_zone_id", userInfo.getZoneId());
            zoneId = userInfo.getZoneId();
        }
        // Each call reports on a new thread and the caller returns at once. Reports from separate
        // calls can therefore overlap and finish in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String report_type = "";

                if (action == CSMasterGameAction.CREATE_ROLE) {
                    //创建角色上报
                    report_type = "create";
                } else if (action == CSMasterGameAction.ENTER_SERVER) {
                    //进入游戏上报
                    Log.e("tag", "===进入区服===");
                    report_type = "enter";
                    // ENTER_SERVER also sends entry data and starts online-time counting before
                    // its role report. Power, role creation time and the cp timestamp are turned
                    // into strings for Entrydata.
                    Entrydata entrydata = new Entrydata(userInfo.getRoleId(), userInfo.getRoleName(), userInfo.getGameLevel(), userInfo.getVipLevel(), userInfo.getPower() + "", userInfo.getFirstRechargeAmount(), userInfo.getTotalRechargeAmount(), userInfo.getZoneId(), userInfo.getZoneName(), userInfo.getRoleCTime() + "", userInfo.getCpSign(), userInfo.getCpTimestamp() + "", userInfo.getCpSignMode());
                    LanvoLorSDK.defaultSDK().enterdata(sdkActivity, entrydata);
                    //开始计算在线时长
                    LanvoLorSDK.defaultSDK().gameOnline(context, true);
                } else if (action == CSMasterGameAction.LEVEL_UP) {
                    //等级提升
                    report_type = "levelup";
                } else if (action == CSMasterGameAction.ROLE_LOGOUT) {
                    //退出角色
                    report_type = "levelup";
                }

                // Actions other than the four handled above leave report_type empty, so nothing is
                // sent for them.
                if (TextUtils.isEmpty(report_type)) {
                    return;
                }

                // Role reports and enterdata pass sdkActivity, not the context argument, so they
                // depend on initGameActivity having run.
                LanvoLorSDK.defaultSDK().reportRole(sdkActivity, report_type, new Entrydata(userInfo.getRoleId(), userInfo.getRoleName(), userInfo.getGameLevel(), userInfo.getVipLevel(), userInfo.getPower() + "", userInfo.getFirstRechargeAmount(), userInfo.getTotalRechargeAmount(), userInfo.getZoneId(), userInfo.getZoneName(), userInfo.getRoleCTime()
                        + "", userInfo.getCpSign(), userInfo.getCpTimestamp() + "", userInfo.getCpSignMode()));
            }
        }).start();

    }

    /**
     * 是否由渠道提供退出界面
     *
     * @return 是返回true，否则返回false
     */
    @Override
    public boolean hadPlatformQuitUI() {
        // Declares that the channel supplies the exit UI. quit below delegates it to
        // LanvoLorSDK.quit.
        return true;
    }

    /**
     * 注销
     */
    @Override
    public void logout(Context context, final CSMasterCallBack<String> callBack) {

        LogUtil.i("==========logout==========");
        // callBack only ever hears success, from the platform's account manager listener; this
        // method has no failure path.
        LanvoLorSDK.defaultSDK().logout(context, new AccountManagerFragment.AccountManagerListener() {
            @Override
            public void onLogoutListener() {
                callBack.onSuccess("注销成功");
            }
        });
    }

    /**
     * 呼出渠道SDK退出界面
     *
     * @param context
     */
    @Override
    public void quit(Context context, final CSMasterQuitCallBack quitCallBack) {
        LogUtil.i("==========quit==========");
        LanvoLorSDK.defaultSDK().quit(context, new CSCallback<String>() {
            @Override
            public void onSuccess(int status, String data) {
                // Platform success is passed on as quit, and platform failure as cancel.
                quitCallBack.quit();
            }

            @Override
            public void onFailure() {
                quitCallBack.cancel();
            }
        });
    }

    /**
     * 返回平台配置的键
     *
     * @return
     */
    @Override
    public String[] getConfigKeys() {
        // Every key this class reads from getSdkConfigMap appears in this list.
        return new String[]{"gameName", "appName", "gameId", "grade", "switchpay", "sdkPayReportOpen", "sdk_zhaoshang_alipay_open", "sdk_red_bag_open", "GDTAdOpen", "GDTAdAppId", "GDTAdPosID"
                , "CSJ_AD_OPEN", "CSJ_APPID", "CSJ_CODEID", "topon_openAd", "topon_appid", "topon_appkey", "topon_scenarioId", "topon_placementID", "useTapTapUpdate",
                "YiDunAppKey", "tobid_openAd", "tobid_appid"};
    }

    /**
     * 请求android 权限后回调
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        LogUtil.i("CSMasterSDK==========onRequestPermissionsResult==========" + requestCode);
        // Base handling runs first, and then the platform SDK gets the same request code and
        // results.
        LanvoLorSDK.defaultSDK().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 获取渠道标示(渠道英文名)
     *
     * @return
     */
    @Override
    public String getChannelName() {
        return "9377";
    }

    /**
     * 获取平台版本
     *
     * @return
     */
    @Override
    public String getPlatformVersion() {
        return "2.1.7";
    }


    // =======周期回调=======>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    @Override
    public void onResume(Context context) {
        super.onResume(context);
        // Lifecycle methods call the base class first and then give the platform SDK the same
        // event. onStop, onStart and onRestart pass it no context.
        LanvoLorSDK.defaultSDK().onResume(context);
    }

    /**
     * activity声明周期 pause
     *
     * @param context
     */
    @Override
    public void onPause(Context context) {
        super.onPause(context);
        LanvoLorSDK.defaultSDK().onPause(context);
    }

    /**
     * activity声明周期 destroy
     *
     * @param context
     */
    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        LanvoLorSDK.defaultSDK().onDestroy(context);
    }

    @Override
    public void destroySDK(Context context) {
        super.destroySDK(context);
        // Hides the platform float menu shown after login. The platform SDK itself gets no call
        // here; it is told about destruction only in onDestroy.
        FloatMenuManager.getInstance().hideFloatMenu();
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        LanvoLorSDK.defaultSDK().onStop();
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
        LanvoLorSDK.defaultSDK().onStart();
    }

    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
        LanvoLorSDK.defaultSDK().onRestart();
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
        LanvoLorSDK.defaultSDK().onNewIntent(context, intent);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        LanvoLorSDK.defaultSDK().onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        super.onConfigurationChanged(context, newConfig);
        LanvoLorSDK.defaultSDK().onConfigurationChanged(context, newConfig);
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
        super.onSaveInstanceState(context, outState);
        LanvoLorSDK.defaultSDK().onSaveInstanceState(context, outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LanvoLorSDK.defaultSDK().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void showPage(String name, String extendsMsg) {
        // Only the base handling runs; the platform SDK is not told about the page.
        super.showPage(name, extendsMsg);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        LanvoLorSDK.defaultSDK().onUserLeaveHint();
    }
// <<<<<<<<<周期回调<<<<<<<<<<<<<<<<<<<<<<<<<
}
