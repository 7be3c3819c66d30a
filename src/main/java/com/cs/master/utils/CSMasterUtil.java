package com.cs.master.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.callback.CSMasterTriggerCallBack;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterPayWay;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.http.CSMasterLoginAsyTask;
import com.cs.master.widget.CSMasterWebviewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterUtil {
    private final static String TAG = CSMasterUtil.class.getSimpleName();
    public static CSMasterGotUserInfo currentLoginUser;
    private static String cacheLoginUser;

    public static String getLastUserId(Context context) {
        String userId = "";
        if (currentLoginUser == null || TextUtils.isEmpty(currentLoginUser.getUser_id())) {
            try {
                Log.e(TAG, "currentLoginUser == null");
                if (TextUtils.isEmpty(cacheLoginUser)) {
                    cacheLoginUser = SharedPreferenceUtil.getPreference(context, "cs_current_login_user", "").toString();
                }
                JSONObject user = new JSONObject(cacheLoginUser);
                userId = user.optString("user_id");
            } catch (Exception ex) {
                Log.e(TAG, ex.toString() + "");
            }
        } else {
            userId = currentLoginUser.getUser_id();
        }
        return userId;
    }

    public static String getLastUserName(Context context) {
        String username = "";
        if (currentLoginUser == null || TextUtils.isEmpty(currentLoginUser.getUserName())) {
            try {
                Log.e(TAG, "currentLoginUser == null");
                if (TextUtils.isEmpty(cacheLoginUser)) {
                    cacheLoginUser = SharedPreferenceUtil.getPreference(context, "cs_current_login_user", "").toString();
                }
                JSONObject user = new JSONObject(cacheLoginUser);
                username = user.optString("username");
            } catch (Exception ex) {
                Log.e(TAG, ex.toString() + "");
            }
        } else {
            username = currentLoginUser.getUserName();
        }
        return username;
    }

    public static boolean isMainThread() {
        return (Thread.currentThread() == Looper.getMainLooper().getThread());
    }

    public static void setUserName(Context context, String userName) {
        AppPreference.getInstance(context).setUserName(userName);
    }

    private static String orderid = "";//订单号
    private static boolean isContrastTimeReturn; //比较两个时间 是否让点击
    private final static int FAIL_CODE = 2; //点击失败
    private final static int SUCCESS_CODE = 1;
    private final static int CREATE_FAIL_CODE = -1;


    public static void trigger(final Context context, final String channelName, final String userName, final Long registerTime,
                               final int pay_times, final CSMasterCpPayInfo masterCpPayInfo, final CSMasterTriggerCallBack callBack) {
        //swp开关
        String CS_SWP = ConfigUtil.getSWP(context, "CS_SWP");
        if (!CS_SWP.equals("1")) {
            callBack.onFinish(FAIL_CODE);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("do", "filter_data");
        map.put("name", "union_config");
        map.put("postfix", "union_config");
        map.put("map[title]", ConfigUtil.getAppgameAppId(context));
        map.put("cp", channelName);
        if (TextUtils.isEmpty(ConfigUtil.getSwitchTip(context)) || ConfigUtil.getSwitchTip(context).equals("false")) {
            CSMasterAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH_PAY, map, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    JSONObject gsmob = null;
                    try {
                        JSONArray Arrays = new JSONArray(response);
                        for (int i = 0; i < Arrays.length(); i++) {
                            JSONObject object = Arrays.getJSONObject(i);
                            String title = object.getString("title");
                            if (title.equals(ConfigUtil.getAppgameAppId(context))) {
                                gsmob = object;
                                break;
                            }
                        }

                        if (gsmob == null) {
                            callBack.onFinish(FAIL_CODE);
                            return;
                        }
                        String isSwitch = gsmob.getString("url");//tag服务器的url  取得值为：click   这是默认开关值
                        //充值金额门槛
                        int maxAmount = 0;
                        if (!TextUtils.isEmpty(gsmob.getString("thumb"))) {
                            maxAmount = Integer.valueOf(gsmob.getString("thumb"));
                        }
                        gsmob.getString("title");
                        //timeStamp 当前时间
                        Long curTime = Long.valueOf(gsmob.getString("timestamp"));

                        //版本号  获取版本号与 接口返回的版本号相比较。
                        final String version = gsmob.getString("ext2");//app的版本号
                        //充值次数 不少于该值，才去做点击；ext3
                        int set_times = 0;
                        if (!TextUtils.isEmpty(gsmob.getString("ext3"))) {
                            set_times = Integer.valueOf(gsmob.getString("ext3"));
                        }

                        //点击时间间隔
                        if (TextUtils.isEmpty((gsmob.getString("ext1")))) {
                            isContrastTimeReturn = true;
                        } else {
                            Long contrastTime = Long.valueOf(gsmob.getString("ext1"));
                            if (curTime - registerTime > contrastTime) {
                                isContrastTimeReturn = true;
                            } else {
                                isContrastTimeReturn = false;
                            }
                        }
                        final int maxAmountCopy = maxAmount;
                        final int setTimesCopy = set_times;

                        //2.判断开关，做相应的处理
                        if (isSwitch.equals("click")) {//打开点击
                            //2.1请求支付接口
                            CSMasterPayWay payChannel = new CSMasterPayWay(context, channelName, masterCpPayInfo, null);
                            CSMasterAsyTask.newInstance().doPost(CSMasterHttp.getUrlPay(), payChannel.build(), new CSMasterHttpCallBack() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject data = new JSONObject(response);
                                        if (data.getString("status").equals("0")) {
                                            //p1是返回的金额数
                                            Float p1 = Float.valueOf(data.getString("checksum"));
                                            Log.e("tag", p1 + ";" + maxAmountCopy + ";" + isContrastTimeReturn);

                                            //取账号充值次数
                                            int paytimes = 0;
                                            if (data.has("times")) {
                                                if (data.getString("times") != null && data.getInt("times") != 0) {
                                                    paytimes = data.getInt("times");
                                                }
                                            }


                                            //对返回的金额数做判断
                                            if ((p1 > maxAmountCopy || p1 == maxAmountCopy) && isContrastTimeReturn) {
                                                if (!TextUtils.isEmpty(version) && DevicesUtil.getVersionCode(context) > Integer.valueOf(version)
                                                        || paytimes < setTimesCopy) {
                                                    callBack.onFinish(FAIL_CODE);
                                                } else {
                                                    String url = CSMasterHttp.URL_OFFICIAL + "username=" + userName + "&amount=" + masterCpPayInfo.getAmount() + "&gid=" +
                                                            ConfigUtil.getAppgameAppId(context) + "&_server=" + masterCpPayInfo.getZoneId()
                                                            + "&union=1&extra_info=" + masterCpPayInfo.getExtraData() + "&cp=" + channelName;
                                                    Intent intent = new Intent(context, CSMasterWebviewActivity.class);
                                                    JSONObject object = new JSONObject();
                                                    object.put("userName", userName);
                                                    object.put("amount", masterCpPayInfo.getAmount());
                                                    object.put("zoneId", masterCpPayInfo.getZoneId());
                                                    object.put("_server_name", masterCpPayInfo.getZoneName());
                                                    object.put("extra_info", masterCpPayInfo.getExtraData());
                                                    intent.putExtra("url", url);
                                                    intent.putExtra("param", object.toString());
                                                    intent.putExtra("channel", channelName);
                                                    context.startActivity(intent);
                                                    callBack.onFinish(SUCCESS_CODE);
                                                }
                                            } else {
                                                callBack.onFinish(FAIL_CODE);
                                            }
                                        }
                                    } catch (JSONException e) {//json解析异常
                                        callBack.onFinish(FAIL_CODE);
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    callBack.onFinish(FAIL_CODE);
                                }
                            });
                        } else {
                            callBack.onFinish(FAIL_CODE);
                        }
                    } catch (JSONException e) {//json解析异常
                        Log.e("tag", "解析错误");
                        callBack.onFinish(FAIL_CODE);
                    }
                }

                @Override
                public void onCancel() {
                    callBack.onFinish(FAIL_CODE);
                }
            });
        } else {
            transfer(context, channelName, userName, registerTime, map, masterCpPayInfo, callBack);
        }
    }

    public static void transfer(final Context context, final String channelName, final String userName, final Long registerTime,
                                final Map<String, Object> map, final CSMasterCpPayInfo masterCpPayInfo, final CSMasterTriggerCallBack callBack) {
        CSMasterLoginAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH, map, "/api/sdk.php", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", "swp返回：" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code != 1) {
                        return;
                    }

                    JSONObject gsmob = null;
                    JSONArray Arrays = new JSONArray(jsonObject.getString("data"));
                    for (int i = 0; i < Arrays.length(); i++) {
                        JSONObject object = Arrays.getJSONObject(i);
                        String title = object.getString("title");
                        if (title.equals(ConfigUtil.getAppgameAppId(context))) {
                            gsmob = object;
                            break;
                        }
                    }

                    if (gsmob == null) {
                        callBack.onFinish(FAIL_CODE);
                        return;
                    }

                    String isSwitch = gsmob.getString("url");//tag服务器的url  取得值为：click   这是默认开关值
                    //充值金额门槛
                    int maxAmount = 0;
                    if (!TextUtils.isEmpty(gsmob.getString("thumb"))) {
                        maxAmount = Integer.valueOf(gsmob.getString("thumb"));
                    }
                    gsmob.getString("title");
                    //timeStamp 当前时间
                    Long curTime = Long.valueOf(gsmob.getString("timestamp"));

                    //版本号  获取版本号与 接口返回的版本号相比较。
                    final String version = gsmob.getString("ext2");//app的版本号
                    //充值次数 不少于该值，才去做点击；ext3
                    int set_times = 0;
                    if (!TextUtils.isEmpty(gsmob.getString("ext3"))) {
                        set_times = Integer.valueOf(gsmob.getString("ext3"));
                    }

                    //点击时间间隔
                    if (TextUtils.isEmpty((gsmob.getString("ext1")))) {
                        isContrastTimeReturn = true;
                    } else {
                        Long contrastTime = Long.valueOf(gsmob.getString("ext1"));
                        if (curTime - registerTime > contrastTime) {
                            isContrastTimeReturn = true;
                        } else {
                            isContrastTimeReturn = false;
                        }
                    }
                    final int maxAmountCopy = maxAmount;
                    final int setTimesCopy = set_times;

                    //2.判断开关，做相应的处理
                    if (isSwitch.equals("click")) {//打开点击

                        //2.1请求支付接口
                        CSMasterPayWay payChannel = new CSMasterPayWay(context, channelName, masterCpPayInfo, null);
                        String api;
                        if (channelName.equals("ysdk")) {
                            api = "/api/combine_sdk/ysdk/pay.php";
                        } else {
                            api = "/api/combine_sdk/pay.php";
                        }
                        CSMasterLoginAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH, payChannel.build(), api, new CSMasterHttpCallBack() {
                            @Override
                            public void onResponse(String result) {
                                Log.e("tag", "请求===swp返回：" + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String data = jsonObject.getString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        JSONObject obj = new JSONObject(data);
                                        if (obj.getString("status").equals("0")) {
                                            //p1是返回的金额数
                                            Float p1 = Float.valueOf(obj.getString("checksum"));
                                            Log.e("tag", p1 + ";" + maxAmountCopy + ";" + isContrastTimeReturn);

                                            //取账号充值次数
                                            int paytimes = 0;
                                            if (obj.has("times")) {
                                                if (obj.getString("times") != null && obj.getInt("times") != 0) {
                                                    paytimes = obj.getInt("times");
                                                }
                                            }


                                            //对返回的金额数做判断
                                            if ((p1 > maxAmountCopy || p1 == maxAmountCopy) && isContrastTimeReturn) {
                                                if (!TextUtils.isEmpty(version) && DevicesUtil.getVersionCode(context) > Integer.valueOf(version)
                                                        || paytimes < setTimesCopy) {
                                                    callBack.onFinish(FAIL_CODE);
                                                } else {
                                                    String url = CSMasterHttp.TRANSFER_DOMAIN_NAME + "/assets/pay.html?username=" + userName + "&amount=" + masterCpPayInfo.getAmount() + "&gid=" +
                                                            ConfigUtil.getAppgameAppId(context) + "&_sid=" + masterCpPayInfo.getZoneId()
                                                            + "&union=1&extra_info=" + masterCpPayInfo.getExtraData() + "&cp=" + channelName + "&time=" + System.currentTimeMillis();
                                                    Intent intent = new Intent(context, CSMasterWebviewActivity.class);
                                                    JSONObject object = new JSONObject();
                                                    object.put("userName", userName);
                                                    object.put("amount", masterCpPayInfo.getAmount());
                                                    object.put("zoneId", masterCpPayInfo.getZoneId());
                                                    object.put("_server_name", masterCpPayInfo.getZoneName());
                                                    object.put("extra_info", masterCpPayInfo.getExtraData());
                                                    intent.putExtra("url", url);
                                                    intent.putExtra("param", object.toString());
                                                    intent.putExtra("channel", channelName);
                                                    context.startActivity(intent);
                                                    callBack.onFinish(SUCCESS_CODE);
                                                }
                                            } else {
                                                callBack.onFinish(FAIL_CODE);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {//json解析异常
                                    callBack.onFinish(FAIL_CODE);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {
                                callBack.onFinish(FAIL_CODE);
                            }
                        });
                    } else {
                        callBack.onFinish(FAIL_CODE);
                    }
                } catch (JSONException e) {//json解析异常
                    Log.e("tag", "解析错误");
                    callBack.onFinish(FAIL_CODE);
                }
            }

            @Override
            public void onCancel() {
                callBack.onFinish(FAIL_CODE);
            }
        });
    }

    public static void getInfo(final Context context, final String channelName, final CSMasterGotUserInfo csMasterGotUserInfo, final CSMasterTriggerCallBack callBack) {
        String cS_SWP = ConfigUtil.getSWP(context, "CS_SWP");
        if (!"1".equals(cS_SWP)) { //swp开关
            callBack.onFinish(FAIL_CODE);
            return;
        }
        String swp_url = CSMasterHttp.URL_SWITCH_PAY;

        final Map<String, Object> map = new HashMap<>();
        map.put("do", "filter_data");
        map.put("name", "union_config");
        map.put("postfix", "union_config");
        map.put("map[title]", ConfigUtil.getAppgameAppId(context));
        map.put("cp", channelName);
        CSMasterAsyTask.newInstance().doPost(swp_url, map, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject gsmob = null;
                try {
                    JSONArray Arrays = new JSONArray(response);
                    for (int i = 0; i < Arrays.length(); i++) {
                        JSONObject object = Arrays.getJSONObject(i);
                        String title = object.getString("title");
                        if (title.equals(ConfigUtil.getAppgameAppId(context))) {
                            gsmob = object;
                            break;
                        }
                    }

                    if (gsmob == null) {
                        callBack.onFinish(FAIL_CODE);
                        return;
                    }
                    LogUtil.e("libMaster","do:"+gsmob.toString());
                    //tag 基础设置
                    String isSwitch = gsmob.getString("url");//tag服务器的url  取得值为：click   这是默认开关值
                    //充值金额门槛
                    int maxAmount = Integer.valueOf(gsmob.getString("thumb"));
                    gsmob.getString("title");
                    //timeStamp 当前时间
                    Long curTime = Long.valueOf(gsmob.getString("timestamp"));

                    //版本号  获取版本号与 接口返回的版本号相比较。
                    final String version = gsmob.getString("ext2");//app的版本号

                    int set_times = 0;
                    if (!TextUtils.isEmpty(gsmob.getString("ext3"))) {
                        set_times = Integer.valueOf(gsmob.getString("ext3"));
                    }

                    if (TextUtils.isEmpty((gsmob.getString("ext1")))) {
                        isContrastTimeReturn = true;
                    } else {
                        Long contrastTime = Long.valueOf(gsmob.getString("ext1"));
                        isContrastTimeReturn = curTime - Long.valueOf(csMasterGotUserInfo.getRegister_time()) > contrastTime;
                    }

                    //后台开关
                    if (isSwitch.equals("click")) {
                        //账户余额
                        if ((csMasterGotUserInfo.getMonney() >= maxAmount) && isContrastTimeReturn) {

                            if (!TextUtils.isEmpty(version) && DevicesUtil.getVersionCode(context) > Integer.valueOf(version) ||
                                    csMasterGotUserInfo.getPay_times() < set_times) {
                                callBack.onFinish(FAIL_CODE);
                            } else {
                                callBack.onFinish(SUCCESS_CODE);
                            }
                        } else {
                            //金额不足或注册时间短
                            callBack.onFinish(FAIL_CODE);
                        }
                    } else {
                        callBack.onFinish(FAIL_CODE);
                    }
                } catch (JSONException e) {//json解析异常
                    Log.e("tag", "解析错误");
                    callBack.onFinish(FAIL_CODE);
                }
            }

            @Override
            public void onCancel() {
                callBack.onFinish(FAIL_CODE);
            }
        });
    }

    public static Map<String, Object> getLoginInfo(final Context context, final String channelName, final Long registerTime) {
        final Map<String, Object> LoginInfoMap = new HashMap<>();
        String swp_url = CSMasterHttp.URL_SWITCH_PAY;

        final Map<String, Object> map = new HashMap<>();
        map.put("do", "filter_data");
        map.put("name", "union_config");
        map.put("postfix", "union_config");
        map.put("map[title]", ConfigUtil.getAppgameAppId(context));
        map.put("cp", channelName);
        // the map is filled asynchronously once the response arrives
        CSMasterAsyTask.newInstance().doPost(swp_url, map, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject gsmob = null;
                try {
                    JSONArray Arrays = new JSONArray(response);
                    for (int i = 0; i < Arrays.length(); i++) {
                        JSONObject object = Arrays.getJSONObject(i);
                        String title = object.getString("title");
                        if (title.equals(ConfigUtil.getAppgameAppId(context))) {
                            gsmob = object;
                            break;
                        }
                    }

                    if (gsmob == null) {
                        return;
                    }

                    String isSwitch = gsmob.getString("url");//tag服务器的url  取得值为：click   这是默认开关值
                    int maxAmount = Integer.valueOf(gsmob.getString("thumb"));
                    gsmob.getString("title");
                    Long curTime = Long.valueOf(gsmob.getString("timestamp"));
                    final String version = gsmob.getString("ext2");//app的版本号

                    int set_times = 0;
                    if (!TextUtils.isEmpty(gsmob.getString("ext3"))) {
                        set_times = Integer.valueOf(gsmob.getString("ext3"));
                    }
                    if (TextUtils.isEmpty((gsmob.getString("ext1")))) {
                        isContrastTimeReturn = true;
                    } else {
                        Long contrastTime = Long.valueOf(gsmob.getString("ext1"));
                        isContrastTimeReturn = curTime - registerTime > contrastTime;
                    }

                    LoginInfoMap.put("isSwitch", isSwitch);
                    LoginInfoMap.put("maxAmount", maxAmount);
                    LoginInfoMap.put("version", version);
                    LoginInfoMap.put("isContrastTimeReturn", isContrastTimeReturn);
                    LoginInfoMap.put("set_times", set_times);


                } catch (JSONException e) {//json解析异常
                    Log.e("tag", "解析错误");
                }
            }

            @Override
            public void onCancel() {
            }
        });
        return LoginInfoMap;
    }

    public static void triggerWay(Map<String, Object> map, final Context context, final String userName, final String channelName,
                                  final int pay_times, final CSMasterCpPayInfo masterCpPayInfo, final CSMasterTriggerCallBack callBack) {
        //tag 基础设置
        String isSwitch = (String) map.get("isSwitch");
        final int maxAmount = (Integer) map.get("maxAmount");
        final boolean timeCompare = (Boolean) map.get("isContrastTimeReturn");
        final String version = (String) map.get("version");
        final Integer set_times = (Integer) map.get("set_times");
        if (isSwitch.equals("click")) {//打开点击
            CSMasterPayWay payChannel = new CSMasterPayWay(context, channelName, masterCpPayInfo, null);
            CSMasterAsyTask.newInstance().doPost(CSMasterHttp.getUrlPay(), payChannel.build(), new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject data = new JSONObject(response);
                        if (data.getString("status").equals("0")) {
                            //p1是返回的金额数
                            Float p1 = Float.valueOf(data.getString("checksum"));

                            int paytimes = 0;
                            if (data.has("times")) {
                                if (data.getString("times") != null && data.getInt("times") != 0) {
                                    paytimes = data.getInt("times");
                                }
                            }

                            if ((p1 > maxAmount || p1 == maxAmount) && timeCompare) {
                                if (!TextUtils.isEmpty(version) && DevicesUtil.getVersionCode(context) > Integer.valueOf(version)
                                        || set_times > paytimes) {
                                    callBack.onFinish(FAIL_CODE);
                                } else {
                                    String url = "http://pay.example/pay.php?username=" + userName + "&amount=" + masterCpPayInfo.getAmount() + "&gid=" +
                                            ConfigUtil.getAppgameAppId(context) + "&_server=" + masterCpPayInfo.getZoneId() + "&union=1&extra_info=" + masterCpPayInfo.getExtraData() + "&cp=" + channelName;

                                    Intent intent = new Intent(context, CSMasterWebviewActivity.class);
                                    JSONObject object = new JSONObject();
                                    object.put("userName", userName);
                                    object.put("amount", masterCpPayInfo.getAmount());
                                    object.put("zoneId", masterCpPayInfo.getZoneId());
                                    object.put("extra_info", masterCpPayInfo.getExtraData());
                                    intent.putExtra("url", url);
                                    intent.putExtra("param", object.toString());
                                    intent.putExtra("channel", channelName);
                                    context.startActivity(intent);
                                    callBack.onFinish(SUCCESS_CODE);
                                }
                            } else {
                                callBack.onFinish(FAIL_CODE);
                            }
                        }
                    } catch (JSONException e) {//json解析异常
                        callBack.onFinish(FAIL_CODE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    callBack.onFinish(FAIL_CODE);
                }
            });
        }
    }

    public static String getCurrentTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getCurrentMilliSecondStamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
