/*
 * Base implementation of both SDK interfaces that each channel subclass extends. initApplication
 * loads the configuration, registers the crash handler, and starts unique-id and native-library
 * setup once per process. initGameActivity stores the activity in the static mActivity, attaches
 * the native library and starts the permission flow. The login and order methods check
 * connectivity, add signing parameters or encrypt a payload, wrap everything in a channel entity
 * and pass it to an HTTP task that reports to the caller's callback. addVerifMap and
 * killAllProcess read the static mActivity, so they rely on initGameActivity having run first.
 * Subclasses supply the channel name, config keys, platform version and quit-UI flag.
 */
package com.cs.master.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterInitCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.callback.CSMasterTypeCallBack;
import com.cs.master.callback.CSMasterUpdateCallback;
import com.cs.master.callback.OpenAppProtocolCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterAdOrderInfo;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.CSMasterDeviceInfo;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.CSMasterSDKConfigInfo;
import com.cs.master.entity.collect.CSMasterEnterDataChannel;
import com.cs.master.entity.collect.CSMasterEnterDataTask;
import com.cs.master.entity.member.CSMasterMemberInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotAdPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.pay.CSMasterPayChannel;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterLoginChannel;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.http.CSHttpUtil;
import com.cs.master.http.CSMasterAdOrderTask;
import com.cs.master.http.CSMasterGotAdOrderNewTask;
import com.cs.master.http.CSMasterGotPayOrderNewTask;
import com.cs.master.http.CSMasterGotPayOrderTask;
import com.cs.master.http.CSMasterGotUserNewTask;
import com.cs.master.http.CSMasterGotUserTask;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.http.reportRole.CSMasterReportRoleDataTask;
import com.cs.master.utils.AppPreference;
import com.cs.master.utils.BroadCastUtils;
import com.cs.master.utils.CSPermissionUtil;
import com.cs.master.utils.CSUniqueIDUtil;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.CrashHandler;
import com.cs.master.utils.DataAnalysis;
import com.cs.master.utils.DevicesUtil;
import com.cs.master.utils.HostFreeze;
import com.cs.master.utils.LogUtil;
import com.cs.master.utils.NetworkUtil;
import com.cs.master.utils.SharedPreferenceUtil;
import com.cs.master.utils.UIUtil;
import com.cs.master.utils.UpdateUtil;
import com.cs.master.utils.decrypt.CSRsaTool;
import com.cs.master.widget.CSFloatViewManager;
import com.cs.master.widget.CSMasterUPdateDialog;
import com.cs.master.widget.agreementView.CSGuideAgreeDialog;
import com.lib.csmaster.sdk.LanvoLorSoRefl;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础API
 *
 */

public abstract class CSMasterBaseSDK implements CSMasterApi.CSMasterPlatformAPI, CSMasterApi.MasterCSAPI {


    /**
     * Set only by the two-argument initGameActivity. Nothing in this class calls it, so reporting
     * init results through it is left to subclasses.
     */
    public CSMasterInitCallBack initCallBack;

    /**
     * Replaced on every login call. The base login only stores it, so the subclass that performs
     * the login must deliver the result.
     */
    public CSMasterCallBack<CSMasterGotUserInfo> loginCallBack;
    /**
     * Replaced on every doPayBySDK call and held for the subclass that completes the payment.
     */
    public CSMasterCallBack<Bundle> payCallBack;
    /**
     * Replaced on every quit call. The same callback is also passed straight to the default quit
     * UI.
     */
    public CSMasterQuitCallBack quitCallBack;

    /**
     * Null until initApplication runs. It is assigned even when the config load later fails.
     */
    public CSMasterConfig masterConfig;

    /**
     * Built from the keys returned by getConfigKeys(). A non-zero error code makes initApplication
     * stop before the crash handler and unique-id setup run.
     */
    public CSMasterSDKConfigInfo configInfo;


    /**
     * Only logged in this class. The order methods put a literal "3.0.0" into sdk_version, so
     * changing this field does not change what is sent.
     */
    public static String SDKVERSION = "3.0.0";
    /**
     * Static, so it is shared by every instance. It holds the activity from the latest
     * initGameActivity call and stays null before that. getContent, addVerifMap, destroySDK and
     * killAllProcess all read it.
     */
    public static Activity mActivity;
    /**
     * The context given to the most recent initApplication call.
     */
    public static Context application;

    /**
     * Stored by setScreenCapturer for subclasses; this class does not read it.
     */
    public CSScreenCapturer capturerCallback;

    /**
     * Pairs of code and message for init results: 1 for success, 0 for failure, and -1 while init
     * is still running.
     */
    public static int CSCODE_INIT_SUCCESS = 1;
    public static String CSMSG_INIT_SUCCESS = "初始化成功";
    public static int CSCODE_INIT_FAIL = 0;
    public static String CSMSG_INIT_FAIL = "初始化失败";
    public static int CSCODE_INITING_FAIL = -1;
    public static String CSMSG_INITING_FAIL = "正在初始化";

    public static Object[] objects = new Object[]{};
    public static CSMasterDeviceInfo deviceInfo = null;
    /**
     * Cached from getChannelName() by both initGameActivity overloads. Parameters named
     * channelName in the login methods shadow this field.
     */
    public static String channelName = "";

    /**
     * Overwritten with the current time on every timeOut or setTtimeOut call, whatever the result.
     */
    public long startTime = 0;

    /**
     * Set to true once initApplication gets past the config check, and nothing in this class sets
     * it back to false. It only blocks a repeat init while the "initing" preference is also still
     * true.
     */
    private static boolean initingInProcess = false;

    public CSMasterBaseSDK() {
    }

    /**
     * Compares whole elapsed seconds after integer division and also resets startTime to now. For
     * example, 1999 ms gives 1, which is not greater than 1, so the result is false; 2000 ms gives
     * 2, so the result is true.
     */
    public boolean timeOut(long time) {
        long endTime = System.currentTimeMillis();
        startTime = endTime;
        return (endTime - time) / 1000 > 1;
    }

    /**
     * Works like timeOut but with a caller-chosen limit. With timesecond 3, 3999 ms gives 3 and
     * the result is false; at least 4000 ms is needed for true.
     */
    public boolean setTtimeOut(long time, int timesecond) {
        long endTime = System.currentTimeMillis();
        startTime = endTime;
        return (endTime - time) / 1000 > timesecond;
    }

    /**
     * Returns the static activity, not an application context. It is null until initGameActivity
     * runs.
     */
    public Context getContent() {
        return mActivity;
    }

    @Override
    public void initApplication(Context context, CSMasterConfig masterConfig) {
        // masterConfig is dereferenced here, so it must not be null.
        LogUtil.e("==========initApplication==========" + SDKVERSION + "  masterConfig:" + masterConfig.toString());
        //获取全局的Application
        application = context;
        // Copied into the static permission flag before anything else, so the later permission
        // flow in initGameActivity sees the caller's setting.
        CSPermissionUtil.isOpenAccredit = masterConfig.isOpenAccredit();

        // The "initing" flag is read before anything else writes it. A true value left from a call
        // still in progress in this process stops the unique-id and native setup below from running again.
        boolean inited = initingInProcess && AppPreference.getInstance(context).getBoolean("initing", false);
        //初始化IP能力
        HostFreeze.initHostConf(context);
        // A non-empty host that differs from BASE_URL replaces the urlMap entry under NEW_URL. An
        // empty host, or one equal to BASE_URL, leaves the map unchanged.
        String baseHose = HostFreeze.getHost(null);
        if (!TextUtils.isEmpty(baseHose) && !baseHose.equals(CSMasterHttp.BASE_URL)) {
            CSMasterHttp.urlMap.put(CSMasterHttp.NEW_URL, baseHose);
        }

        AppPreference.initSharePreference(context);
        try {
            // Loading AsyncTask here runs its static initialisation on the calling thread. A
            // failure is only printed and init continues.
            Class.forName("android.os.AsyncTask");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.masterConfig = masterConfig;
        LogUtil.i("masterConfig:" + this.masterConfig.toString());

        // 获取初始化参数
        configInfo = ConfigUtil.loadConfig(context, getConfigKeys());
        // On this early return masterConfig is already stored, but the crash handler, unique-id
        // and native setup are all skipped.
        if (configInfo.getErrorCode() != 0) {
            LogUtil.i("缺少sdk.properties文件");
            return;
        }


        // The crash handler is registered on every call that passes the config check, including
        // repeat calls that return just below.
        CrashHandler crashHandler = CrashHandler.getInstance();
        //注册crashHandler
        crashHandler.init(context, configInfo, this);

        if (inited) return;

        // Both markers are set before the unique-id request starts. Its callbacks clear only the
        // preference, so the static flag stays true.
        AppPreference.getInstance(context).putBoolean("initing", true);
        initingInProcess = true;
        // 请求自定义激活时才获取 UniqueId
        if (AppPreference.getInstance(context).isNeedActivation()) {
            CSUniqueIDUtil.getUniqueId(context, new CSMasterCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.i("libMaster", "获取UniqueId成功");
                    AppPreference.getInstance(context).putBoolean("initing", false);
                }

                @Override
                public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                    LogUtil.i("libMaster", "获取UniqueId失败");
                    AppPreference.getInstance(context).putBoolean("initing", false);
                }
            });
        } else {
            LogUtil.e("无需激活");
            AppPreference.getInstance(context).putBoolean("initing", false);
        }

        try {
            // The native library is initialised for every channel except "9377". Any exception it
            // throws is printed and not rethrown.
            if (!"9377".equals(getChannelName())) {
                Log.e("libMaster", "1 so ChannelName:" + getChannelName());
                LanvoLorSoRefl.getInstance().init(context);

            } else {
                Log.e("libMaster", "1 so ChannelName:" + getChannelName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback from the latest showGuideProtocolDialog call; each call overwrites it.
     */
    private OpenAppProtocolCallBack openAppProtocolCallBack;

    /**
     * The dialog is reused while calls come from the same activity; a call from another context
     * creates a new one. The callback is replaced each time.
     */
    public void showGuideProtocolDialog(Context context, OpenAppProtocolCallBack openAppProtocolCallBack) {
        this.openAppProtocolCallBack = openAppProtocolCallBack;
        // An owner is set only for an Activity context, and getOwnerActivity otherwise returns
        // null. So a non-Activity context never matches, and each such call creates a new dialog.
        if (agreeDialog == null || agreeDialog.getOwnerActivity() != context) {
            agreeDialog = new CSGuideAgreeDialog(context);
            if (context instanceof Activity) {
                agreeDialog.setOwnerActivity((Activity) context);
            }
        }
        agreeDialog.show();
    }

    /**
     * Kept between calls so showGuideProtocolDialog and hideAppProtoclDialog act on the same
     * dialog instance.
     */
    private CSGuideAgreeDialog agreeDialog;

    /**
     * Hides the dialog without discarding it, so the next show from the same activity reuses it.
     */
    public void hideAppProtoclDialog() {
        if (agreeDialog != null) {
            agreeDialog.hide();
        }
    }

    @Deprecated
    @Override
    public void initGameActivity(Activity activity) {
        LogUtil.e("==========initGameActivity==========" + "1.1.2 切勿再使用该初始化接口 请使用带有初始化回调的接口");
        // Same steps as the two-argument overload, except that initCallBack is left unchanged.
        mActivity = activity;
        channelName = getChannelName();
        try {
            if (!"9377".equals(getChannelName())) {
                Log.e("libMaster", "2 so ChannelName:" + getChannelName());

                LanvoLorSoRefl.getInstance().attach(mActivity, false);

            } else {
                Log.e("libMaster", "2 so ChannelName:" + getChannelName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The permission flow runs only when the meta value "CS_Permissions_CallBack" is true;
        // true is passed as the fallback value.
        if (CSPermissionUtil.getMetaValue(activity, "CS_Permissions_CallBack", true)) {
            CSPermissionUtil.initPermission(mActivity, getChannelName());
        }
        // Runs after the permission request has been started, for both overloads.
        initOaid(activity.getApplication());
    }

    @Override
    public void initGameActivity(Activity activity, CSMasterInitCallBack callBack) {
        LogUtil.i("==========initGameActivity new ==========" + SDKVERSION);
        mActivity = activity;
        channelName = getChannelName();
        // Stored after mActivity and channelName and before the native attach, so it is already
        // set even if the attach throws.
        initCallBack = callBack;

        try {
            if (!"9377".equals(getChannelName())) {
                Log.e("libMaster", "3 so ChannelName:" + getChannelName());

                LanvoLorSoRefl.getInstance().attach(mActivity, false);

            } else {
                Log.e("libMaster", "3 so ChannelName:" + getChannelName());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (CSPermissionUtil.getMetaValue(activity, "CS_Permissions_CallBack", true)) {
            CSPermissionUtil.initPermission(mActivity, getChannelName());
        }
        initOaid(activity.getApplication());
    }

    /**
     * Looks up OaIdUtils by reflection and invokes its static initApplication with a null
     * receiver. A missing class or method, or an exception from the invoked method, is only
     * logged, and the DevicesUtil value is logged either way.
     */
    void initOaid(final Application app) {
        try {
            Class<?> aClass = Class.forName("com.cs.csgamesdk.util.OaIdUtils");
            Method initAppication = aClass.getMethod("initApplication", Application.class);
            initAppication.invoke(null, app);
        } catch (Exception e) {
            Log.e("libMaster", "initApplication OAID异常：" + e.toString());
        }
        Log.e("libMaster", "==DevicesUtil getOaid：" + DevicesUtil.getOaid());
    }

    @Override
    public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> CSMasterCallBack) {
        LogUtil.i("==========login==========");
        loginCallBack = CSMasterCallBack;
    }

    @Override
    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> CSMasterCallBack) {
        LogUtil.i("==========setFloatViewSwitchAccountListener==========");
    }

    @Override
    public void doPayBySDK(Context context, CSMasterCpPayInfo masterCpPayInfo, CSMasterCallBack<Bundle> masterPayCallBack) {
        LogUtil.i("==========doPayBySDK========== ");
        Log.e("doPayBySDK", "asterCpPayInfo:" + masterCpPayInfo.toString());
        payCallBack = masterPayCallBack;
    }

    @Override
    public void submitGiftCode(Context context, String code) {
        LogUtil.i("==========submitGiftCode==========");
    }

    @Override
    public void submitUserInfo(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo userInfo) {
        // The action's name is read null-safely for the log line, but userInfo is dereferenced
        // unconditionally, so it must not be null.
        String actionName = action != null ? action.name() : null;
        LogUtil.i("==========submitUserInfo==========:" + actionName);
        Log.e("tag submitUserInfo", "当前渠道：" + getChannelName() + " action:" + actionName + " userInfo："
                + userInfo.getUser_id() + " userName:" + userInfo.getUserName() + " roleId:" +
                userInfo.getRoleId() + " roleName:" + userInfo.getRoleName() + " gameLevel:" + userInfo.getGameLevel()
                + " zoneId:" + userInfo.getZoneId() + " zoneName:" + userInfo.getZoneName() + " balance:" + userInfo.getBalance()
                + " vipLevel:" + userInfo.getVipLevel() + " power:" + userInfo.getPower() + " roleCTime:" + userInfo.getRoleCTime()
                + " firstRechargeAmount:" + userInfo.getFirstRechargeAmount() + " totalRechargeAmount:" + userInfo.getTotalRechargeAmount()
                + " cpSign:" + userInfo.getCpSign() + " cpSignMode:" + userInfo.getCpSignMode() + " cpTimestamp:" + userInfo.getCpTimestamp());
        // A null action stops here after logging, before either the data report or the role report
        // is sent.
        if (action == null || action.equals("")) {
            Log.e("submitUserInfo", "========= Warn action == null ===========");
            return;
        }
        //数据统计并上报上传数据
        CSMasterEnterDataChannel channel = new CSMasterEnterDataChannel(context, userInfo);
        // The data report goes through doEnterDataRequest only when the switch tip is exactly
        // "true"; an empty or any other value uses doRequest.
        if (!TextUtils.isEmpty(ConfigUtil.getSwitchTip(context)) && ConfigUtil.getSwitchTip(context).equals("true")) {
            CSMasterEnterDataTask.newInstance().doEnterDataRequest(channel);
        } else {
            CSMasterEnterDataTask.newInstance().doRequest(channel);
        }
        // Channels other than "9377" also report the role. The token comes from shared
        // preferences, with the literal string "null" used when the key is absent.
        if (!"9377".equals(getChannelName())) {
            String cs9_jwt_token = SharedPreferenceUtil.getPreference(context, "cs9_jwt_token", "null").toString();
            ReportRoleMethod(context, action, userInfo, cs9_jwt_token, CSMasterHttp.URL_Report_Role);
        }
    }

    /**
     * Forwards every argument unchanged to the report-role task, including the URL chosen by the
     * caller.
     */
    private void ReportRoleMethod(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo userInfo, String cs9_jwt_token, String reportrole_URL) {
        CSMasterReportRoleDataTask.newInstance().doReportRoleDataRequest(context, action, userInfo, cs9_jwt_token, reportrole_URL);
    }

    @Override
    public void payAnalytics(Context context, String amount, String virtualCurrencyName) {
        LogUtil.i("==========payAnalytics==========amount:" + amount + " productName:" + virtualCurrencyName);
    }


    @Override
    public void submitUserOnlineTime(Context context, int onLineTimeInt) {
        LogUtil.i("==========submitUserOnlineTime==========userOnlineTime:" + onLineTimeInt);
    }

    @Override
    public void submitUserOnlineTime(Context context, int userOnlineTime, int totalOnlineTime) {
        LogUtil.i("==========submitUserOnlineTime==========userOnlineTime:" + userOnlineTime + "==========totalOnlineTime:" + totalOnlineTime);
    }

    @Override
    public void showFloatDialog() {
        LogUtil.i("==========showFloatDialog==========");
    }

    @Override
    public void quit(Context context, CSMasterQuitCallBack quitCallBack) {
        LogUtil.i("==========quit==========");
        // hadPlatformQuitUI() is only logged here. The base version shows the default quit UI
        // whatever it returns.
        LogUtil.i("==========this platform have exit ui:" + hadPlatformQuitUI() + "================");
        this.quitCallBack = quitCallBack;
        UIUtil.showDefaultQuit(context, quitCallBack);
    }

    @Override
    public void destroySDK(Context context) {
        LogUtil.i("==========destroySDK==========");
        // Clears the init marker, the stored platform id and the user name, so getPlatformId
        // returns an empty string until a new value is saved.
        AppPreference.getInstance(context).putBoolean("initing", false);
        AppPreference.getInstance(context).setPlatformId("");
        AppPreference.getInstance(context).setUserName("");
        CSFloatViewManager.getInstance().destroyFloatView(context);
        // Broadcasts are unregistered only when an activity was captured by initGameActivity.
        if (mActivity != null) {
            BroadCastUtils.destoryBroadcast(mActivity);
        }
        // Ends the current process right after the cleanup above.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

        killAllProcess();
    }

    /***
     * 殺掉一个程序所在的进程
     */
    private void killAllProcess() {

//        获取一个activityManager的实例
        ActivityManager mActivityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
//        获取到所有正在运行的进程(依然是一个任务栈)
        List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
//        遍历集合中的所有正在运行的进程。
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : mList) {
            Log.e("tag", "AppProcess name==" + runningAppProcessInfo.processName);
            if (runningAppProcessInfo.pid != android.os.Process.myPid()) {
//                杀死集合中已保存好的进程信息的对应的进程。
                android.os.Process.killProcess(runningAppProcessInfo.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @Override
    public String getPlatformId(Context context) {
        LogUtil.i("==========getPlatformId==========");
        return AppPreference.getInstance(context).getPlatformId();
    }

    @Override
    public void onGotUserInfo(Context context, String channelName, Map<String, String> params
            , CSMasterCallBack<CSMasterGotUserInfo> CSMasterCallBack) {
        // Delegates with a null header map, so requests from this overload carry no extra headers.
        onGotUserInfo(context, channelName, params, null, CSMasterCallBack);
    }

    @Override
    public void onGotUserInfo(Context context, String channelName, Map<String, String> params
            , Map<String, String> headMap, CSMasterCallBack<CSMasterGotUserInfo> userInfoCSMasterCallBack) {
        LogUtil.i("==========onGotUserInfo==========");
        // With no network, a toast is shown and the callback gets a failure.
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            if (userInfoCSMasterCallBack != null) {
                userInfoCSMasterCallBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }
            return;
        }
        // Mutates the caller's map in place, adding pkgmd5 and possibly cat. params must therefore
        // be non-null and modifiable, and the additions stay in the caller's map afterwards.
        addVerifMap(params);

        //  添加验证MD5值
        CSMasterLoginChannel channel = new CSMasterLoginChannel(context, channelName, params);
        CSMasterGotUserTask.newInstance(context).doRequest(channel, headMap, userInfoCSMasterCallBack);

        // Activation is started right after the request is sent, without waiting for its result,
        // and never for channel "9377".
        if (!"9377".equals(channelName)) {
            //打开激活接口
            DataAnalysis.initActivation(context, channelName, true);
        }
    }

    @Override
    public void onGotUserInfoNewChannel(Context context, String channelName, Map<String, String> params, String appid
            , CSMasterCallBack<CSMasterGotUserInfo> userInfoCSMasterCallBack) {
        // Delegates with a null header map to the overload that also takes the appid.
        onGotUserInfoNewChannel(context, channelName, params, null, appid, userInfoCSMasterCallBack);
    }

    @Override
    public void onGotUserInfoNewChannel(Context context, String channelName, Map<String, String> params
            , Map<String, String> headMap, String appid, CSMasterCallBack<CSMasterGotUserInfo> userInfoCSMasterCallBack) {
        // Same flow as onGotUserInfo, but the appid goes into the login channel and the request
        // uses CSMasterGotUserNewTask.
        LogUtil.i("==========onGotUserInfo==========");
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            if (userInfoCSMasterCallBack != null) {
                userInfoCSMasterCallBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }
            return;
        }
        addVerifMap(params);

        //  添加验证MD5值
        CSMasterLoginChannel channel = new CSMasterLoginChannel(context, channelName, params, appid);
        CSMasterGotUserNewTask.newInstance(context).doRequest(channel, headMap, userInfoCSMasterCallBack);

        if (!"9377".equals(channelName)) {
            //打开激活接口
            DataAnalysis.initActivation(context, channelName, true);
        }
    }

    /**
     * Same as onGotUserInfoNewChannel, except that the request is made through the overload that
     * takes no header map.
     */
    @Override
    public void onGotUserInfoV3(Context context, String channelName, Map<String, String> params, String appid
            , CSMasterCallBack<CSMasterGotUserInfo> userInfoCSMasterCallBack) {
        LogUtil.i("==========onGotUserInfo==========");
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            if (userInfoCSMasterCallBack != null) {
                userInfoCSMasterCallBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }
            return;
        }
        addVerifMap(params);

        //  添加验证MD5值
        CSMasterLoginChannel channel = new CSMasterLoginChannel(context, channelName, params, appid);
        CSMasterGotUserNewTask.newInstance(context).doRequest(channel, userInfoCSMasterCallBack);

        if (!"9377".equals(channelName)) {
            //打开激活接口
            DataAnalysis.initActivation(context, channelName, true);
        }

    }

    /**
     * Fills params with the native signing result. For example, a native result "abc&d&e" splits
     * at the first "&" into pkgmd5 "abc" and cat "d%26e" after URL encoding. A result with no "&"
     * is stored whole as pkgmd5.
     */
    private void addVerifMap(Map<String, String> params) {
        // An empty game id is passed to the native call as "".
        String gid = ConfigUtil.getAppgameAppId(mActivity);
        if (!"9377".equals(getChannelName())) {
            Log.e("libMaster", "4 so ChannelName:" + getChannelName());
            String jniInfo = LanvoLorSoRefl.getInstance().rqParams(mActivity, TextUtils.isEmpty(gid) ? "" : gid, "");
            try {
                // An empty native result sets pkgmd5 to "error" and leaves cat out.
                if (TextUtils.isEmpty(jniInfo)) {
                    params.put("pkgmd5", "error");
                } else if (jniInfo.contains("&")) {
                    String jieguo = jniInfo.substring(0, jniInfo.indexOf("&"));
                    String jieguo2 = jniInfo.substring(jniInfo.indexOf("&") + 1, jniInfo.length());

                    LogUtil.d("substring", "\njniInfo:" + jniInfo + "\njieguo:" + jieguo + "\njieguo2:" + jieguo2);
                    params.put("pkgmd5", URLEncoder.encode(jieguo, "UTF-8"));
                    params.put("cat", URLEncoder.encode(jieguo2, "UTF-8"));
                } else {
                    params.put("pkgmd5", URLEncoder.encode(jniInfo, "UTF-8"));
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                params.put("pkgmd5", "error");
            }
        } else {
            Log.e("libMaster", "4 so ChannelName:" + getChannelName());
            // Channel "9377" never calls the native library and always sends pkgmd5 "error".
            params.put("pkgmd5", "error");
        }
    }

    @Override
    public void onGotOrderInfo(Context context, String channelName,
                               CSMasterCpPayInfo masterCpPayInfo, Map<String, Object> params,
                               CSMasterCallBack<CSMasterGotPayInfo> gotOrderCallBack) {
        // masterCpPayInfo is dereferenced for logging, and its cp user info is read below, so
        // neither may be null.
        LogUtil.i("==========onGotOrderInfo==========" + masterCpPayInfo.toString());
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            if (gotOrderCallBack != null) {
                gotOrderCallBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }
            return;
        }

        // An empty username shows a toast and returns without calling gotOrderCallBack, so the
        // caller receives no failure.
        if (TextUtils.isEmpty(masterCpPayInfo.getCpUserInfo().getUserName())) {
            Toast.makeText(context, "创建订单失败", Toast.LENGTH_LONG).show();
            LogUtil.e("username 为空");
            return;
        }

        CSMasterPayChannel channel = new CSMasterPayChannel(context, channelName, masterCpPayInfo, params);


        // Uses the original order task; the NewChannel and V3 variants switch to
        // CSMasterGotPayOrderNewTask.
        CSMasterGotPayOrderTask.newInstance(context).doRequest(channel, gotOrderCallBack);
    }

    @Override
    public void onGotOrderInfoNewChannel(Context context, String channelName, CSMasterCpPayInfo masterCpPayInfo, Map<String, Object> params, String channel_app_id, String jwt_token, CSMasterCallBack<CSMasterGotPayInfo> payOrderCallBack) {
        LogUtil.i("==========onGotOrderInfo==========");
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            if (payOrderCallBack != null) {
                payOrderCallBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }
            return;
        }

        // As in onGotOrderInfo, an empty username returns without invoking payOrderCallBack.
        if (TextUtils.isEmpty(masterCpPayInfo.getCpUserInfo().getUserName())) {
            Toast.makeText(context, "创建订单失败", Toast.LENGTH_LONG).show();
            LogUtil.e("username 为空");
            return;
        }

        CSMasterPayChannel channel = new CSMasterPayChannel(context, channelName, masterCpPayInfo, params, channel_app_id, jwt_token);


        CSMasterGotPayOrderNewTask.newInstance(context).doRequest(channel, payOrderCallBack);

    }

    @Override
    public void onGotOrderInfoV3(Context context, String channelName, CSMasterCpPayInfo masterCpPayInfo,
                                 Map<String, Object> params, String channel_app_id, String jwt_token, CSMasterCallBack<CSMasterGotPayInfo> payOrderCallBack) {
        LogUtil.i("==========onGotOrderInfo==========");
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            if (payOrderCallBack != null) {
                payOrderCallBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }
            return;
        }

        if (TextUtils.isEmpty(masterCpPayInfo.getCpUserInfo().getUserName())) {
            Toast.makeText(context, "创建订单失败", Toast.LENGTH_LONG).show();
            LogUtil.e("username 为空");
            return;
        }

        CSMasterPayChannel channel = new CSMasterPayChannel(context, channelName, masterCpPayInfo, params, channel_app_id, jwt_token);


        CSMasterGotPayOrderNewTask.newInstance(context).doRequest(channel, payOrderCallBack);

    }


    @Override
    public void onGotOrderInfoOfAdPay(Context context, CSMasterAdOrderInfo orderInfo
            , CSMasterCallBack<CSMasterGotAdPayInfo> payOrderCallBack) {
        // orderInfo is dereferenced before the network check, so it must not be null.
        LogUtil.i("==========onGotOrderInfoOfAdPay==========" + orderInfo.toString());
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            if (payOrderCallBack != null) {
                payOrderCallBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }
            return;
        }

        // An empty username returns without calling payOrderCallBack.
        if (TextUtils.isEmpty(orderInfo.getUsername())) {
            Toast.makeText(context, "创建订单失败", Toast.LENGTH_LONG).show();
            LogUtil.e("username 为空");
            return;
        }
        // Read from manifest meta-data, with 1 as the fallback. The value picks both the key names
        // and the request shape below.
        int cs_rewad_type = CSPermissionUtil.getMETADATA(context, "cs_rewad_type", 1);

        Map<String, Object> map = new HashMap<>();

        map.put("username", orderInfo.getUsername());
        map.put("user_id", orderInfo.getUser_id());
        map.put("game_id", orderInfo.getGame_id());
        map.put("extra_info", orderInfo.getExtra_info());
        map.put("channel_code", orderInfo.getChannel_code());
        // Type 3 sends the server fields as cp_server_id and cp_server_name; any other type sends
        // _server_id and _server_name.
        map.put(cs_rewad_type == 3 ? "cp_server_id" : "_server_id", orderInfo.get_server_id());
        map.put(cs_rewad_type == 3 ? "cp_server_name" : "_server_name", orderInfo.get_server_name());
        map.put("role_id", orderInfo.getRole_id());
        map.put("role_name", orderInfo.getRole_name());
        map.put("sdk_version", "3.0.0");
        map.put("ad_channel", orderInfo.getAd_channel());
        map.put("money", orderInfo.getMoney());
        map.put("productId", orderInfo.getProductId());
        map.put("gid", ConfigUtil.getAppgameAppId(context));
        // The map is turned into JSON and then RSA-encrypted below, so the log line shows the
        // plain parameters.
        String json = CSHttpUtil.JSONParams(map);

        LogUtil.e("request ad ", "params:" + json);

        // Type 3 wraps the encrypted data with access_token in a second map. Other types pass the
        // encrypted string alone. Both go to the same task together with the type.
        if (cs_rewad_type == 3) {
            Map<String, Object> map1 = new HashMap<>();
            map1.put("access_token", orderInfo.getAccess_token());
            map1.put("data", CSRsaTool.encrypt(json));
            CSMasterGotAdOrderNewTask.newInstance(context).doRequest(cs_rewad_type, map1, payOrderCallBack);
        } else {
            CSMasterGotAdOrderNewTask.newInstance(context).doRequest(cs_rewad_type, CSRsaTool.encrypt(json), payOrderCallBack);
        }
    }

    @Override
    public void onGot9377AdPayOrder(Context context, String interface_URL, CSMasterAdOrderInfo orderInfo, CSMasterCallBack<CSMasterGotAdPayInfo> payOrderCallBack) {
        LogUtil.i("==========onGot9377AdPayOrder==========" + orderInfo.toString());
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            if (payOrderCallBack != null) {
                payOrderCallBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }
            return;
        }

        if (TextUtils.isEmpty(orderInfo.getUsername())) {
            Toast.makeText(context, "创建订单失败", Toast.LENGTH_LONG).show();
            LogUtil.e("username 为空");
            return;
        }
        // The same meta-data switch as onGotOrderInfoOfAdPay, but here it also chooses a different
        // task and endpoint.
        int cs_rewad_type = CSPermissionUtil.getMETADATA(context, "cs_rewad_type", 1);

        Map<String, Object> map = new HashMap<>();
        map.put("username", orderInfo.getUsername());
        // Non-type-3 requests use gid, amount, _server and _server_name in place of game_id,
        // money, cp_server_id and cp_server_name.
        map.put(cs_rewad_type == 3 ? "game_id" : "gid", orderInfo.getGame_id());
        map.put(cs_rewad_type == 3 ? "money" : "amount", orderInfo.getMoney());
        map.put(cs_rewad_type == 3 ? "cp_server_id" : "_server", orderInfo.get_server_id());
        map.put(cs_rewad_type == 3 ? "cp_server_name" : "_server_name", orderInfo.get_server_name());
        map.put("extra_info", orderInfo.getExtra_info());
        map.put("sdk_version", "3.0.0");
        // Some values are sent under two keys at once: the role name as role and role_name, the ad
        // channel as pay_way and ad_channel, and the channel code as channel and channel_code.
        map.put("role", orderInfo.getRole_name());
        map.put("role_id", orderInfo.getRole_id());
        map.put("role_name", orderInfo.getRole_name());
        map.put("pay_way", orderInfo.getAd_channel());
        map.put("productId", orderInfo.getProductId());
        map.put("ad_channel", orderInfo.getAd_channel());
        map.put("channel", orderInfo.getChannel_code());
        map.put("channel_code", orderInfo.getChannel_code());
        // Only the "tobid" channel code also repeats the product id as item_id.
        if ("tobid".equals(orderInfo.getChannel_code())) {
            map.put("item_id", orderInfo.getProductId());
        }
        // Type 3 builds encrypted JSON with access_token and sends it through
        // CSMasterGotAdOrderNewTask; interface_URL is used only in the other branch.
        if (cs_rewad_type == 3) {
            String json = CSHttpUtil.JSONParams(map);
            Map<String, Object> map1 = new HashMap<>();
            map1.put("access_token", orderInfo.getAccess_token());
            map1.put("data", CSRsaTool.encrypt(json));
            CSMasterGotAdOrderNewTask.newInstance(context).doRequest(cs_rewad_type, map1, payOrderCallBack);
        } else {
            // Other types are sent as a prepared parameter string to interface_URL through
            // CSMasterAdOrderTask.
            String json = CSHttpUtil.prepareParam(map);
            LogUtil.e("request ad ", "params:" + json);
            CSMasterAdOrderTask.newInstance(context).doRequest(interface_URL, json, payOrderCallBack);
        }


    }

    @Override
    public void logout(Context context, CSMasterCallBack<String> CSMasterCallBack) {
        LogUtil.i("==========logout==========");
        // Reports success at once without any request, so the callback must be non-null.
        CSMasterCallBack.onSuccess("注销成功");
    }

    @Override
    public void onCheckUpdate(final Activity activity, final CSMasterUpdateCallback masterUpdateCallback) {
        LogUtil.i("==========onCheckUpdate==========");
        //是否需要更新
        UpdateUtil.checkUpdate(activity, ConfigUtil.getAppgameAppId(activity), new CSMasterTypeCallBack<String>() {
            @Override
            public void onSuccess(int statueCode, String data) {
                // A non-null data value is treated as the file URL. The dialog is shown before the
                // callback is told that an update exists.
                if (data != null) {
                    CSMasterUPdateDialog mUpdataDialog = new CSMasterUPdateDialog(activity);
                    mUpdataDialog.setStatueCode(statueCode);
                    mUpdataDialog.setFileUrl(data);
                    mUpdataDialog.show();

                    masterUpdateCallback.checkFinish(true);
                } else {
                    // With no update, the file at the path stored under "updataFile" is deleted if
                    // it exists, and then false is reported.
                    String _updataFilePath = AppPreference.getInstance(activity).getString("updataFile", "");
                    File file = new File(_updataFilePath);
                    if (file.exists()) {
                        file.delete();
                    }

                    masterUpdateCallback.checkFinish(false);
                }
            }

            @Override
            public void onCancel() {
                // A cancelled check is reported the same way as no update.
                masterUpdateCallback.checkFinish(false);
            }
        });
    }

    @Override
    public CSMasterMemberInfo onGetMemberInfo(Context context) {
        LogUtil.i("==========onMemberRight==========");
        // The base version always returns null, so callers must handle a missing member info.
        return null;
    }

    @Override
    public void onUserCenter(CSMasterCallBack<String> CSMasterCallBack) {
        LogUtil.i("==========onUserCenter==========");
    }

    /**
     * This hook and the onStart, onResume, onPause and onStop hooks below only log; channel
     * subclasses override them when they need lifecycle events.
     */
    @Override
    public void onCreate(Context context) {
        LogUtil.i("==========onCreate==========");
    }

    @Override
    public void onStart(Context context) {
        LogUtil.i("==========onStart==========");
    }

    @Override
    public void onResume(Context context) {
        LogUtil.i("==========onResume==========");
    }

    @Override
    public void onPause(Context context) {
        LogUtil.i("==========onPause==========");
    }

    @Override
    public void onStop(Context context) {
        LogUtil.i("==========onStop==========");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("==========onRequestPermissionsResult==========" + requestCode);
        // Permission results are forwarded unchanged to CSPermissionUtil.
        CSPermissionUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy(final Context context) {
        LogUtil.i("==========onDestroy==========");
        // Performs the same state cleanup as destroySDK, but leaves the process running.
        AppPreference.getInstance(context).putBoolean("initing", false);
        AppPreference.getInstance(context).setPlatformId("");
        AppPreference.getInstance(context).setUserName("");
        CSFloatViewManager.getInstance().destroyFloatView(context);
        if (mActivity != null) {
            BroadCastUtils.destoryBroadcast(mActivity);
        }
    }

    @Override
    public void onRestart(Context context) {
        LogUtil.i("==========onRestart==========");
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        LogUtil.i("==========onNewIntent==========");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("==========onWindowFocusChanged==========");
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        LogUtil.i("==========onActivityResult==========");
        // Only request code 10001 is forwarded to the float view's upload handling; every other
        // result is ignored.
        if (requestCode == 10001) {
            CSFloatViewManager.getInstance().uploadFile(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        LogUtil.i("==========onConfigurationChanged==========");
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
        LogUtil.i("==========onSaveInstanceState==========");
    }

    @Override
    public void onGetQQMemberUI(String service) {
        LogUtil.i("==========onGetQQMemberUI==========");
    }

    @Override
    public boolean hadUserCenter() {
        LogUtil.i("==========hadUserCenter==========");
        return false;
    }

    @Override
    public void setScreenCapturer(CSScreenCapturer imageCallback) {
        LogUtil.i("==========caputureImage==========");
        // Stores the capturer for subclasses; the base class never invokes it.
        this.capturerCallback = imageCallback;
    }

    public boolean initFinished() {
        // The base version always reports init as finished.
        return true;
    }

    @Override
    public void showPage(String page, String show_msg_json) {
        LogUtil.i("==========showPage==========");
    }

    @Override
    public void onUserLeaveHint() {
        LogUtil.i("==========onUserLeaveHint==========");
    }


    /**
     * Only declared here; each channel subclass supplies it.
     */
    public abstract String getPlatformVersion();

    /**
     * Called repeatedly instead of being cached: every comparison against "9377" and every log
     * line calls it again, so it should return the same value each time.
     */
    public abstract String getChannelName();

    /**
     * The returned keys are handed to ConfigUtil.loadConfig during initApplication.
     */
    public abstract String[] getConfigKeys();


    /**
     * In this class it is only read for the log line in quit.
     */
    public abstract boolean hadPlatformQuitUI();


    /**
     * TapTap 商店评论
     *
     **/
    @Override
    public void openTapTapReview(Activity activity) {
        LogUtil.i("==========openTapTapReview==========");
    }

}
