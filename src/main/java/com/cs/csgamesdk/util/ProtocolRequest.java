/*
 * Gives an IPrivacyCallback the protocol popup switch and the user and privacy agreement links,
 * answering from the PrivacyBean cache when it already holds a user protocol link. Otherwise it
 * posts the game and app details to the config endpoint. On success code 1 it saves each config
 * item present in the response to preferences and reports event 158 with status 0. A failed code
 * or a cancel fills the cache through initCache, which reports the failure, and the caller gets
 * the built-in links.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.response.KefuInfoResponse;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the user and privacy agreement URLs and the protocol popup switch, caching them for later
 * calls; keeps the quit dialog's picture, link and link mode for LanvoLorSDK.quit.
 */
public class ProtocolRequest {
    /**
     * Receives the popup switch and the two agreement links; each path through getPrivacy ends in
     * one call to it.
     */
    public interface IPrivacyCallback {
        /**
         * 返回隐私开关
         */
        void protocol(boolean isOpen, String user, String privacy);
    }

    /**
     * Built-in links, used when the server sends none, returns a failed code or the request is
     * cancelled; initCache also puts them in the cache.
     */
    private static final String KEY_PRIVATE_URL = "https://www.agreement-site.example/ysxy.html";//用户隐私协议
    private static final String KEY_USER_URL = "https://www.agreement-site.example/yhxy.html"; //用户协议

    public static void getPrivacy(final Context context, final IPrivacyCallback callback) {
        // The cache counts as filled only when it has a non-empty user protocol link. initCache
        // sets one, so after a failed request the next call answers from the cache without a
        // request.
        if (PrivacyBean.getInstance().getData() != null && !TextUtils.isEmpty(PrivacyBean.getInstance().getData().getUserProtocol())) {
            // The popup is on only for the exact string "1"; initCache never sets this field, so a
            // cache it filled always gives false.
            boolean isOpen = "1".equals(PrivacyBean.getInstance().getData().getProtocolPop());
            String userUrl = PrivacyBean.getInstance().getData().getUserProtocol();
            String privacyUrl = PrivacyBean.getInstance().getData().getPrivateProtocol();
            Logger.d("ProtocolRequest", "from cache " + userUrl + "\n" + privacyUrl + "\n" + isOpen);
            callback.protocol(isOpen, userUrl, privacyUrl);
            return;
        }
        Logger.d("ProtocolRequest", "request...");
        HashMap<String, Object> params = new HashMap<>();
        params.put("api_code", "SdkInitDataConfig");
        params.put("game_id", getGameId(context));
        params.put("app_name", DevicesUtil.getAppName(context));
        params.put("app_version_name", DevicesUtil.getVersionName(context));
        params.put("app_version_code", String.valueOf(DevicesUtil.getVersionCode(context)));
        // The cast requires an Activity; any other Context throws ClassCastException before the
        // request is sent.
        params.put("package_name", DevicesUtil.getPackgeName((Activity) context));
        params.put("sdk_version", "3.0.0");
        // The success path writes only preferences; within this class PrivacyBean is filled only
        // by initCache.
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(context, "/kefu/getConfig", params, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // Starting from the fallbacks means each item the server omits keeps its default.
                // An exception part way through still answers with whatever values were set before
                // it.
                String userUrl = KEY_USER_URL;
                String privacyUrl = KEY_PRIVATE_URL;
                boolean isOpen = false;
                String msg = "";
                try {
                    KefuInfoResponse kefu_info = JSON.parseObject(response, KefuInfoResponse.class);

                    msg = TextUtils.isEmpty(kefu_info.getMsg()) ? "" : kefu_info.getMsg();
                    // Only code 1 is success; msg, captured just above, goes into the failure
                    // event if a later step throws.
                    if (1 == (kefu_info.getCode())) {
                        if (kefu_info.getData().getAgreement() != null) {
                            userUrl =  kefu_info.getData().getAgreement().getContent() ;
                            SharedPreferenceUtil.savePreference(context, "register_agreement_url", kefu_info.getData().getAgreement().getContent());
                        }
                        if (kefu_info.getData().getPrivacy_agreement() != null) {
                            privacyUrl = kefu_info.getData().getPrivacy_agreement().getContent();
                            SharedPreferenceUtil.savePreference(context, "privacy_agreement_url", kefu_info.getData().getPrivacy_agreement().getContent());
                        }
                        if (kefu_info.getData().getAccountCancellation() != null) {
                            SharedPreferenceUtil.savePreference(context, "account_cancellation_url", kefu_info.getData().getAccountCancellation().getContent());
                        }

                        if (kefu_info.getData().getProtocolSelect() != null) {
                            // Flags arrive as strings: "1" means true for both protocol switches,
                            // while control_capr is compared with "true". A null content throws
                            // and falls into the catch.
                            SpConfig.storeProtocolState(context, kefu_info.getData().getProtocolSelect().getContent().equals("1"));
                        }
                        if (kefu_info.getData().getProtocolPop() != null) {
                            isOpen = kefu_info.getData().getProtocolPop().getContent().equals("1");
                            Logger.e("isOpen", isOpen + "");
                            Logger.e("isOpen", "==" + kefu_info.getData().getProtocolPop().getContent());
                            SpConfig.storeProtocolPop(context, kefu_info.getData().getProtocolPop().getContent().equals("1"));
                        }

                        if (kefu_info.getData().getQuit() != null) {
                            SharedPreferenceUtil.savePreference(context, "quit_image", kefu_info.getData().getQuit().getImage());
                            SharedPreferenceUtil.savePreference(context, "quit_url", kefu_info.getData().getQuit().getContent());
                        }
                        if (kefu_info.getData().getQuitOperateMode() != null) {
                            SharedPreferenceUtil.savePreference(context, "quit_operateMode", kefu_info.getData().getQuitOperateMode().getContent());
                        }

                        if (kefu_info.getData().getControl_capr() != null) {
                            SharedPreferenceUtil.savePreference(context, "control_capr",
                                    kefu_info.getData().getControl_capr().getContent().equals("true"));

                        }

                        // Status 0 of event 158 marks a successful load; failures report status 1,
                        // either from initCache or from the catch with the server message.
                        Map<String, Object> reqMap = new HashMap<>();
                        reqMap.put("unique_id", UniqueIDUtil.getLocalUniqueId(context));
                        ReportCenterManager.getInstance().reportEvent(new EventItem(158,
                                "getSs", 0, "", "", false), reqMap);
                    } else {
                        // A failed code fills the cache and reports failure, and the callback
                        // below still gets the built-in links set above.
                        initCache(context);
                    }
                } catch (Exception e) {
                    Map<String, Object> reqMap = new HashMap<>();
                    reqMap.put("unique_id", UniqueIDUtil.getLocalUniqueId(context));
                    ReportCenterManager.getInstance().reportEvent(new EventItem(158,
                            "getSs", 1, "", msg, false), reqMap);
                    e.printStackTrace();
                }
                callback.protocol(isOpen, userUrl, privacyUrl);
            }

            @Override
            public void onCancel() {
                // A cancel is treated like a failed code: the defaults are cached, the failure is
                // reported and the popup is off.
                initCache(context);
                callback.protocol(false, KEY_USER_URL, KEY_PRIVATE_URL);
            }
        });
    }

    /**
     * Puts the built-in links and protocol select "0" in PrivacyBean, leaves the popup field
     * unset, and reports event 158 with status 1.
     */
    private static void initCache(Context context) {
        PrivacyBean.PrivacyData data = new PrivacyBean.PrivacyData();
        data.setUserProtocol(KEY_USER_URL);
        data.setPrivateProtocol(KEY_PRIVATE_URL);
        data.setProtocolSelect("0");
        PrivacyBean.getInstance().setData(data);
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("unique_id", UniqueIDUtil.getLocalUniqueId(context));
        ReportCenterManager.getInstance().reportEvent(new EventItem(158,
                "getSs", 1, "", "初始化失败", false), reqMap);
    }


    private static boolean isUsefulUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * 获取gameId
     *
     * @return gameId
     */
    private static String getGameId(Context context) {
        ApplicationInfo applicationInfo = null;
        try {
            // Reads the APPGAME_APPID integer from the manifest meta-data. A failed lookup is
            // swallowed and turns into "-1"; a missing key reads as 0 through Bundle.getInt,
            // giving "0".
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (applicationInfo == null) {
            return "-1";
        }
        Logger.e("tag1", "获取Manifest中的gameId==" + applicationInfo.metaData.getInt("APPGAME_APPID"));
        return String.valueOf(applicationInfo.metaData.getInt("APPGAME_APPID"));
    }

}
