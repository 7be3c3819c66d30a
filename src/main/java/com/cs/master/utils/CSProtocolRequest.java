/*
 * Fetches agreement settings from a server on a background thread and gives the caller a pop-up
 * flag plus user agreement, privacy and child-protection URLs. getPrivacy builds POST parameters,
 * including the game id from manifest meta-data, sends them through CSMasterAsyTask, and parses
 * the JSON reply, replacing built-in default URLs with server values. On a successful status the
 * URLs and any need_permission value are saved through SharedPreferenceUtil. Both onResponse and
 * onCancel call the callback, falling back to the defaults.
 */
package com.cs.master.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.http.CSMasterAsyTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CSProtocolRequest {
    public static final String KEY_USER_URL = "https://www.game-portal.example/yhxy.html";
    public static final String KEY_PRIVATE_URL = "https://www.game-portal.example/ysxy.html";
    public static final String KEY_CHILD_URL = "https://wvw.game-portal.example/tg/etbhzc.html?1653892576";
    public static void getPrivacy(Context context,final IPrivacyCallback callback) {
        Log.d("ProtocolRequest","request...");
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("api_code","SdkInitDataConfig");
        // Gives "-1" when the manifest has no meta-data.
        params.put("game_id",getGameId(context));
        params.put("kefu_type","SdkInitDataConfig");
        params.put("sdk_version","3.0.0");

        // The request runs on a new thread, so getPrivacy returns at once and results arrive only
        // through the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "https://wvw.game-portal.example/api/sdk/v1/kefu_info.php";
                CSMasterAsyTask.newInstance().doPost("" + url, params, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        // These defaults reach the callback when status is not "1" or parsing
                        // throws; fields assigned before an exception keep their server values.
                        boolean isOpen = false;
                        String defaultUser = "https://www.game-portal.example/yhxy.html";
                        String defaultPrivacy = "https://www.game-portal.example/ysxy.html";
                        String defaultChild = "https://wvw.game-portal.example/tg/etbhzc.html?1653892576";

                        try {
                            JSONObject data = new JSONObject(response);
                            // Status is compared as the string "1"; a missing status throws
                            // JSONException, which is caught, leaving isOpen false.
                            if(data.getString("status").equals("1")){
                                JSONObject data1 = data.getJSONObject("data");
                                if(data1.has("protocolPop") && data1.getJSONObject("protocolPop").has("content")){
                                    // isOpen is true only when protocolPop.content is exactly "1".
                                    isOpen = data1.getJSONObject("protocolPop").getString("content").equals("1");
                                }
                                // Only the agreement URL is checked with isUsefulUrl; the privacy
                                // and child-protection values are taken as given.
                                if(data1.has("agreement") && data1.getJSONObject("agreement").has("content") && isUsefulUrl(data1.getJSONObject("agreement").getString("content"))){
                                    defaultUser = data1.getJSONObject("agreement").getString("content");
                                }
                                if(data1.has("privacy_agreement") && data1.getJSONObject("privacy_agreement").has("content")){
                                    defaultPrivacy = data1.getJSONObject("privacy_agreement").getString("content");
                                }
                                if(data1.has("child_protect_agreement") && data1.getJSONObject("child_protect_agreement").has("content")){
                                    defaultChild = data1.getJSONObject("child_protect_agreement").getString("content");
                                }
                                if(data1.has("agreement") && data1.getJSONObject("agreement").has("content") && isUsefulUrl(data1.getJSONObject("agreement").getString("content"))){
                                    defaultUser = data1.getJSONObject("agreement").getString("content");
                                }
                                // need_permission is saved only when present, so an earlier stored
                                // value remains otherwise.
                                if(data1.has("need_permission") && data1.getJSONObject("need_permission").has("content")){
                                    SharedPreferenceUtil.savePreference(context, "need_permission", data1.getJSONObject("need_permission").getString("content"));
                                }
                                // Saved only on status "1"; a failed request leaves earlier stored
                                // URLs untouched.
                                SharedPreferenceUtil.savePreference(context, "cs_user_agreement_url", defaultUser);
                                SharedPreferenceUtil.savePreference(context, "cs_user_privacy_url", defaultPrivacy);
                                SharedPreferenceUtil.savePreference(context, "cs_child_protect_url", defaultChild);
                                Log.e("defaultUser","agreement="+defaultUser+"\n"+"defaultPrivacy="+defaultPrivacy+"\n"+"defaultChild="+defaultChild+"\n"+"isOpen="+isOpen);
                            }else{
                                Log.e("CSProtocolRequest","ysurl");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callback.protocol(isOpen, defaultUser, defaultPrivacy,defaultChild);
                    }
                    @Override
                    public void onCancel() {
                        // On cancel the callback gets isOpen false and the built-in URLs, and
                        // nothing is saved.
                        callback.protocol(false, "https://www.game-portal.example/yhxy.html", "https://www.game-portal.example/ysxy.html", "https://wvw.game-portal.example/tg/etbhzc.html?1653892576");
                    }
                });
            }
        }).start();
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a manifest with meta-data but no APPGAME_APPID
     * gives "0"; "-1" comes only when there is no meta-data at all.
     */
    private static String getGameId(Context context){
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (null == appInfo || null == appInfo.metaData) {
            return "-1";
        }
        Log.e("tag1", "获取Manifest中的gameId=="+appInfo.metaData.getInt("APPGAME_APPID"));
        return String.valueOf(appInfo.metaData.getInt("APPGAME_APPID"));
    }

    private static boolean isUsefulUrl(String data){
        return !TextUtils.isEmpty(data) && (data.startsWith("http://") || data.startsWith("https://"));
    }
    /**
     * Arguments arrive as pop-up flag, user agreement URL, privacy URL, then child-protection URL.
     */
    public interface IPrivacyCallback {
        void protocol(boolean isOpen, String url, String privateUrl,String childUrl);
    }
}
