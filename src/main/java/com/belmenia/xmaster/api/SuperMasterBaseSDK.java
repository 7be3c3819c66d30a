/*
 * Provides a default base for platform SDK adapters. Most entry points log their name, and where a
 * callback is passed they store it in a public field, while subclasses supply the config keys,
 * channel name, company id, platform version and quit-screen flag. initApplication loads config
 * with the subclass keys and records an "initing" flag in shared preferences. destroySDK clears
 * that flag, the stored platform id and the user name, then ends the process. initGameActivity
 * must run before getContent or killAllProcess can use mActivity.
 */
package com.belmenia.xmaster.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.belmenia.xmaster.callback.SuperMasterCallBack;
import com.belmenia.xmaster.callback.SuperMasterInitCallBack;
import com.belmenia.xmaster.callback.SuperMasterQuitCallBack;
import com.belmenia.xmaster.callback.SuperMasterUpdateCallback;
import com.belmenia.xmaster.contacts.SuperMasterGameAction;
import com.belmenia.xmaster.entity.SuperMasterConfig;
import com.belmenia.xmaster.entity.SuperMasterDeviceInfo;
import com.belmenia.xmaster.entity.SuperMasterSDKConfigInfo;
import com.belmenia.xmaster.entity.member.SuperMasterMemberInfo;
import com.belmenia.xmaster.entity.pay.SuperMasterCpPayInfo;
import com.belmenia.xmaster.entity.user.SuperMasterGotUserInfo;
import com.belmenia.xmaster.entity.user.SuperMasterPlatformSubUserInfo;
import com.belmenia.xmaster.utils.LogUtil;
import com.belmenia.xmaster.utils.SuperAppPreference;
import com.belmenia.xmaster.utils.SuperConfigUtil;

import java.util.List;

public abstract class SuperMasterBaseSDK implements SuperMasterApi.SuperMasterPlatformAPI {
    /**
     * Overwritten with the current time by every timeOut or setTtimeOut call, so it holds the time
     * of the last check rather than a fixed start.
     */
    public long startTime = 0;
    public SuperMasterConfig masterConfig;
    public SuperMasterSDKConfigInfo configInfo;
    public Activity mActivity;
    /**
     * Static, so the context from the latest initApplication call is shared by every instance.
     */
    public static Context application;
    /**
     * These callback fields are only assigned by their matching entry points; nothing in this
     * class invokes any of them.
     */
    public SuperMasterInitCallBack initCallBack;
    public SuperMasterCallBack<SuperMasterGotUserInfo> loginCallBack;
    public SuperMasterCallBack<Bundle> payCallBack;
    public SuperMasterQuitCallBack quitCallBack;
    public SuperScreenCapturer capturerCallback;
    public SuperMasterCallBack<String> lbsCallback;
    public SuperMasterCallBack<String> citiesCallback;
    public SuperMasterCallBack<String> reportLocCallback;
    public SuperMasterCallBack<String> savedLbsCallback;
    public static String SDKVERSION = "1.0.0";

    public static SuperMasterDeviceInfo deviceInfo;
    /**
     * @param newTime 要跟startTime对比的时间
     * @return 是否超时了
     */
    public boolean timeOut(long newTime){
        // Elapsed milliseconds are cut to whole seconds before the comparison. So 1999 ms gives 1
        // and returns false, while 2000 ms gives 2 and returns true. A newTime later than now
        // gives a negative value and returns false.
        startTime = System.currentTimeMillis();
        long time = startTime - newTime;
        //获取判断时间单位
        time = time / 1000;

        if (time > 1){
            return true;
        }
        return false;
    }

    /**
     * Works like timeOut but with a limit in seconds chosen by the caller. For example, with
     * timeOut 3, 3999 ms elapsed becomes 3 and returns false, and 4000 ms becomes 4 and returns
     * true.
     */
    public boolean setTtimeOut(long newTime, int timeOut){
        startTime = System.currentTimeMillis();
        long time = startTime - newTime;
        //获取判断时间单位
        time = time / 1000;

        if (time > timeOut){
            return true;
        }
        return false;
    }

    /**
     * Always reports initialization as complete, whatever state the fields are in.
     */
    public boolean initFinished(){
        return true;
    }

    /**
     * Passed to SuperConfigUtil.loadConfig in initApplication to choose which config entries are
     * read.
     */
    public abstract String[] getConfigKeys();

    public abstract String getPlatformVersion();

    /**
     * Used only in the submitUserInfo log line in this class.
     */
    public abstract String getChannelName();

    /**
     * Only written to the log by initGameActivity.
     */
    public abstract CompanyIDs getCompanyId();

    /**
     * Only logged by quit; the confirmation dialog appears whatever this returns.
     */
    public abstract boolean hadPlatformQuitUI();

    /**
     * Returns the activity from initGameActivity, or null if that has not been called yet.
     */
    public Context getContent(){
        return mActivity;
    }


    @Override
    public void initApplication(Context app, SuperMasterConfig config) {
        // config.toString is called while logging, so a null config throws before anything is
        // stored.
        LogUtil.e("==========initApplication==========" + SDKVERSION + "  masterConfig:" +config.toString()  );
        application = app;
        // The flag is read before this call can set it, so it reflects what an earlier
        // initApplication or destroySDK left behind.
        boolean initing = SuperAppPreference.getInstance(app).getBoolean("initing", false);
        SuperAppPreference.initSharePreference(application);
        // Forces the AsyncTask class to load now; a failure is only printed and initialization
        // continues.
        try {
            Class.forName("android.os.AsyncTask");
        }catch (Exception e){
            e.printStackTrace();
        }
        masterConfig = config;
        LogUtil.i("masterConfig:" + masterConfig.toString());
        configInfo = SuperConfigUtil.loadConfig(app, getConfigKeys());
        // A non-zero error code stops here, leaving masterConfig and configInfo set but the
        // initing flag unchanged.
        if (configInfo.getErrorCode() != 0){
            LogUtil.i("缺少sdk.properties文件");
            return;
        }

        // If an earlier run already set the flag, nothing more is done. Otherwise the flag is set
        // here so that destroySDK has something to clear.
        if (initing){
            return;
        }
        SuperAppPreference.getInstance(app).putBoolean("initing", true);
    }


    @Override
    public void initGameActivity(Activity gameActivity, SuperMasterInitCallBack callBack) {
        LogUtil.i("==========initGameActivity new =========="  + SDKVERSION);
        LogUtil.i("当前接入融合 " + getCompanyId() + " SDK为第一事业部");
        // Stores the activity used by getContent and killAllProcess; the init callback is kept but
        // not called here.
        mActivity = gameActivity;
        initCallBack = callBack;
    }

    @Override
    public void login(Context gameActivity, SuperMasterCallBack<SuperMasterGotUserInfo> callBack) {
        LogUtil.i("==========login==========");
        loginCallBack = callBack;
    }

    @Override
    public void setFloatViewSwitchAccountListener(Context context, SuperMasterCallBack<SuperMasterGotUserInfo> callBack) {
        LogUtil.i("==========setFloatViewSwitchAccountListener==========");
    }

    @Override
    public void doPayBySDK(Context gameActivity, SuperMasterCpPayInfo paramSuperMasterCpPayInfo, SuperMasterCallBack<Bundle> callBack) {
        LogUtil.i("==========doPayBySDK========== ");
        // toString is called on the pay info, so a null one throws before the callback is stored.
        Log.e("doPayBySDK", "asterCpPayInfo:" + paramSuperMasterCpPayInfo.toString());
        payCallBack = callBack;
    }

    @Override
    public void submitGiftCode(Context paramActivity, String paramString){
        LogUtil.i("==========submitGiftCode==========");
    }

    @Override
    public void submitUserInfo(Context paramActivity, SuperMasterGameAction paramSuperMasterGameAction, SuperMasterPlatformSubUserInfo paramSuperMasterPlatformSubUserInfo) {
        LogUtil.i("==========submitUserInfo==========:" + paramSuperMasterGameAction);
        // Every getter is called on the user info object, so a null one throws here.
        Log.e("tag submitUserInfo", "当前渠道："+this.getChannelName() + " action:" + paramSuperMasterGameAction
                + " userInfo："+paramSuperMasterPlatformSubUserInfo.toString()
                + " userName:" + paramSuperMasterPlatformSubUserInfo.getUserName()
                + " roleId:" + paramSuperMasterPlatformSubUserInfo.getRoleId()
                + " roleName:" + paramSuperMasterPlatformSubUserInfo.getRoleName()
                + " gameLevel:" + paramSuperMasterPlatformSubUserInfo.getGameLevel()
                + " zoneId:" + paramSuperMasterPlatformSubUserInfo.getZoneId()
                + " zoneName:" + paramSuperMasterPlatformSubUserInfo.getZoneName()
                + " balance:" + paramSuperMasterPlatformSubUserInfo.getBalance()
                + " vipLevel:" + paramSuperMasterPlatformSubUserInfo.getVipLevel()
                + " power:" + paramSuperMasterPlatformSubUserInfo.getPower()
                + " roleCTime:" + paramSuperMasterPlatformSubUserInfo.getRoleCTime()
                + " firstRechargeAmount:" + paramSuperMasterPlatformSubUserInfo.getFirstRechargeAmount()
                + " totalRechargeAmount:" + paramSuperMasterPlatformSubUserInfo.getTotalRechargeAmount()
                + " cpSign:" + paramSuperMasterPlatformSubUserInfo.getCpSign()
                + " cpSignMode:" + paramSuperMasterPlatformSubUserInfo.getCpSignMode()
                + " cpTimestamp:" + paramSuperMasterPlatformSubUserInfo.getCpTimestamp()

        );
    }

    @Override
    public void payAnalytics(Context paramActivity, String payMoney, String orderTradeId){
        LogUtil.i("==========payAnalytics==========" + "amount:" + payMoney + " productName:" + orderTradeId);
    }

    @Override
    public void submitUserOnlineTime(Context context, int userOnlineTime) {
        LogUtil.i("==========submitUserOnlineTime==========" + "userOnlineTime:" + userOnlineTime);
    }

    @Override
    public  void submitUserOnlineTime(Context context, int userOnlineTime, int totalOnlineTime) {
        LogUtil.i("==========submitUserOnlineTime==========" + "userOnlineTime:" + userOnlineTime + "==========totalOnlineTime:" + totalOnlineTime);
    }

    @Override
    public void showFloatDialog() {
        LogUtil.i("==========showFloatDialog==========");
    }
    @Override
    public void quit(Context paramActivity, SuperMasterQuitCallBack paramSuperMasterQuitCallBack){
        LogUtil.i("==========quit==========");
        LogUtil.i("==========this platform have exit ui:" + hadPlatformQuitUI() + "================");
        quitCallBack = paramSuperMasterQuitCallBack;
        // The button listeners read quitCallBack only when clicked. A later quit call that
        // replaces the field therefore changes which callback runs. If the field is null, both
        // buttons just dismiss the dialog.
        new AlertDialog.Builder(paramActivity).setTitle("确认退出游戏？").setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
            {
                if (quitCallBack != null) {
                    quitCallBack.quit();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
            {
                if (quitCallBack != null) {
                    quitCallBack.cancel();
                }
            }
        }).show();
    }
    @Override
    public void destroySDK(Context paramActivity) {
        LogUtil.i("==========destroySDK==========");
        // Clears the init flag, platform id and user name so the next initApplication sets the
        // flag again. Then ends this process; the calls after killProcess run only if the process
        // is still alive.
        SuperAppPreference.getInstance(paramActivity).putBoolean("initing", false);
        SuperAppPreference.getInstance(paramActivity).setPlatformId("");
        SuperAppPreference.getInstance(paramActivity).setUserName("");
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        killAllProcess();
    }
    private void killAllProcess() {
        // Needs mActivity from initGameActivity. Kills every listed process whose pid differs from
        // this one, then kills its own process last, so the loop can finish first.
        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        //遍历进程列表
        for (ActivityManager.RunningAppProcessInfo process : list) {
            Log.e("tag", "AppProcess name==" + process.processName);
            //杀死进程
            if (process.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(process.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void logout(Context paramActivity, SuperMasterCallBack<String> paramSuperMasterCallBack) {
        LogUtil.i("==========logout==========");
        // Reports success immediately without contacting any service. The callback is used without
        // a null check, so callers must pass one.
        paramSuperMasterCallBack.onSuccess("登出成功");
    }

    @Override
    public void onCheckUpdate(Activity paramActivity, SuperMasterUpdateCallback paramSuperMasterUpdateCallback){
        LogUtil.i("==========onCheckUpdate==========");
        // Reports false to the update check straight away, without any lookup.
        paramSuperMasterUpdateCallback.checkFinish(false);
    }

    @Override
    public SuperMasterMemberInfo onGetMemberInfo(Context paramActivity) {
        LogUtil.i("==========onMemberRight==========");
        // The base has no member info, so callers always get null.
        return null;
    }

    @Override
    public void onUserCenter(SuperMasterCallBack<String> paramSuperMasterCallBack) {
        LogUtil.i("==========onUserCenter==========");
    }

    @Override
    public void onCreate(Context paramActivity) {
        LogUtil.i("==========onCreate==========");
    }

    @Override
    public void onStart(Context paramActivity) {
        LogUtil.i("==========onStart==========");
    }

    @Override
    public void onResume(Context paramActivity) {
        LogUtil.i("==========onResume==========");
    }

    @Override
    public void onPause(Context paramActivity) {
        LogUtil.i("==========onPause==========");
    }

    @Override
    public void onStop(Context paramActivity) {
        LogUtil.i("==========onStop==========");
    }

    @Override
    public void onRequestPermissionsResult(Activity paramActivity, int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt){
        LogUtil.i("==========onRequestPermissionsResult==========" + paramInt);
    }

    @Override
    public void onDestroy(Context paramActivity) {
        LogUtil.i("==========onDestroy==========");
    }

    @Override
    public void onRestart(Context paramActivity) {
        LogUtil.i("==========onRestart==========");
    }

    @Override
    public void onNewIntent(Context paramActivity, Intent paramIntent) {
        LogUtil.i("==========onNewIntent==========");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("==========onWindowFocusChanged==========");
    }

    @Override
    public void onActivityResult(Context paramActivity, int paramInt1, int paramInt2, Intent paramIntent) {
        LogUtil.i("==========onActivityResult==========");
    }
    public void onConfigurationChanged(Context paramActivity, Configuration paramConfiguration) {
        LogUtil.i("==========onConfigurationChanged==========");
    }

    @Override
    public void onSaveInstanceState(Context paramActivity, Bundle outState) {
        LogUtil.i("==========onSaveInstanceState==========");
    }

    @Override
    public void onGetQQMemberUI(String qqUrl){
        LogUtil.i("==========onGetQQMemberUI==========");
    }

    @Override
    public boolean hadUserCenter() {
        LogUtil.i("==========hadUserCenter==========");
        // The base reports that no user center exists.
        return false;
    }

    @Override
    public void setScreenCapturer(SuperScreenCapturer callback) {
        LogUtil.i("==========caputureImage==========");
        // Kept for later use; no capture is requested anywhere in this class.
        capturerCallback = callback;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.i("==========onRestoreInstanceState==========");
    }

    @Override
    public void share(Context paramActivity, String paramString){
        LogUtil.i("==========share==========");
    }

    @Override
    public void getLbsInfo(Activity paramActivity, SuperMasterCallBack<String> paramSuperMasterCallBack) {
        LogUtil.i("==========getLbsInfo==========");
        // Only stored; the base never answers this request.
        lbsCallback = paramSuperMasterCallBack;
    }

    @Override
    public void onGetProvCities(Activity activity, SuperMasterCallBack<String> callBack) {
        LogUtil.i("==========onGetProvCities==========");
        citiesCallback = callBack;
    }

    @Override
    public void onGetSavedLbs(Activity activity, SuperMasterCallBack<String> callBack) {
        LogUtil.i("==========onGetSavedLbs==========");
        savedLbsCallback = callBack;
    }

    @Override
    public void reportLocation(Activity activity, double longitude, double latitude,
                               String provinceName, String cityName, String districtName, String address, SuperMasterCallBack<String> callBack) {
        LogUtil.i("==========reportLocation==========");
        // The coordinates and place names are ignored; only the callback is kept.
        reportLocCallback = callBack;
    }

    @Override
    public void showPage(String pageName, String params) {
        LogUtil.i("==========showPage==========");
    }

    @Override
    public void onUserLeaveHint() {
        LogUtil.i("==========onUserLeaveHint==========");
    }

    @Override
    public void openTapTapReview(Activity activity) {
        LogUtil.i("==========openTapTapReview==========");
    }

    @Override
    public String getOAID() {
        // The base has no identifier and always returns an empty string.
        return "";
    }
}
