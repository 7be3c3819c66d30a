/*
 * Sets up the application, then reads four keys from sdk.properties. When "topon_openAd" is "true"
 * on Android P or later, a process other than the main one gets its own WebView data directory
 * suffix. When "GDTAdOpen" is "true", the app id and channel 999 are passed to the
 * RewardVideoAdUtils singleton, whose init in this module only logs.
 */
package com.lib.csmaster.sdk;

import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.cs.csgamesdk.application.CSApplication;
import com.cs.master.entity.CSMasterSDKConfigInfo;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class CSMasterApplication extends CSApplication {

    private CSMasterSDKConfigInfo configInfo;

    private static boolean CSJ_init_result = false;
    private static final String TAGAA  ="tencent_ad";
    @Override
    public void onCreate() {
        super.onCreate();
        initTencentAdConfig();
    }

    private void initTencentAdConfig() {
        configInfo = ConfigUtil.loadConfig(this, getConfigKeys());
        // A non-zero error code means the config could not be loaded, so both features are
        // skipped.
        if (configInfo.getErrorCode() != 0) {
            LogUtil.i("缺少sdk.properties文件");
            return;
        }

        // Checking for null first keeps a missing key from throwing; only the exact string "true"
        // enables the feature.
        if (configInfo.getSdkConfigMap().get("topon_openAd") != null && configInfo.getSdkConfigMap().get("topon_openAd").equals("true") ){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName();
                // From Android P, processes cannot share one WebView data directory, so each
                // process other than the main one gets a suffix named after itself, while the main
                // process keeps the default.
                if (!getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        }
        //初始化优量汇SDK
        if (configInfo.getSdkConfigMap().get("GDTAdOpen") != null &&  configInfo.getSdkConfigMap().get("GDTAdOpen").equals("true")) {
            Log.e("tencent_ad", " 已开启优量汇SDK广告 媒体id GDTAdAppId:" + configInfo.getSdkConfigMap().get("GDTAdAppId") + " GDTAdPosID:" + configInfo.getSdkConfigMap().get("GDTAdPosID"));
            Map<String, Object> parms = new HashMap<>();
            parms.put("GDTAdAppId", configInfo.getSdkConfigMap().get("GDTAdAppId"));
            parms.put("gdtChannel", 999);
            RewardVideoAdUtils.getInstance().init(this,parms);
        }else{

            Log.e("tencent_ad", " 未开启优量汇SDK广告");
        }
    }
    /**
     * Only these keys are loaded, so every key looked up in the config map must be listed here.
     */
    private String[] getConfigKeys() {
        return new String[]{"GDTAdOpen", "GDTAdAppId", "GDTAdPosID", "topon_openAd"};
    }
}
