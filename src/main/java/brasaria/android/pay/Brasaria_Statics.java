package brasaria.android.pay;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.UserInfo;
import brasaria.tools.android.logs.Logs;

/**
 * Holds the game's listeners and hands the channel's results to them. A channel login is
 * checked with the framework's server before the game hears of it.
 */
public class Brasaria_Statics {
    public static final String SDKVER = "1.0.0";
    /** LoginFail code when the server does not confirm a channel login */
    public static final int LOGIN_CHECK_FAIL = 12;

    /** The channel's login data (timestamp, token, gameId, company_id) for the login check */
    public static HashMap<String, String> mHashMap_Login = new HashMap<>();
    /** True while a login request is being issued */
    public static boolean IsExecute = false;
    public static Brasaria_CallBackListener mCallBackListener;
    public static Brasaria_PaymentCallBack mPaymentCallBack;
    public static Brasaria_SpreadsCallBack mSpreadsCallBack;
    /** APK details for the request headers ("p_info_ApkMD5", "p_info_ApkSignKey"); null when not collected */
    public static HashMap<String, String> mMapPhoneInfo;

    public static void loginCheck(String platformId) {
        check(platformId, false);
    }

    public static void switchloginCheck(String platformId) {
        check(platformId, true);
    }

    /**
     * Sends the channel's login data to the server off the UI thread. On an answer with code 0
     * and a user_id, the user is stored and the game gets the answer's data; otherwise a
     * LoginFail(LOGIN_CHECK_FAIL).
     */
    private static void check(String platformId, final boolean switching) {
        final JSONObject body = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : mHashMap_Login.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            body.put("platformId", platformId);
            body.put("serviceId", Brasaria_Entry.getInstance(null).getServiceId());
            body.put("channelId", Brasaria_Entry.getInstance(null).getChannelId());
        } catch (JSONException e) {
            Logs.e("info", "loginCheck e = " + e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = Brasaria_Server.post(Brasaria_Server.LOGIN_CHECK, body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = answer == null ? null : answer.optJSONObject("data");
                        if (Brasaria_Server.code(answer) != 0 || data == null || !data.has("user_id")) {
                            Logs.e("info", "loginCheck failed: " + answer);
                            LoginFail(LOGIN_CHECK_FAIL);
                            return;
                        }
                        Brasaria_Entry_Model.getInstance().userInfo = new UserInfo(data);
                        String token = data.optString("token", body.optString("token"));
                        if (mCallBackListener == null) {
                            return;
                        }
                        if (switching) {
                            mCallBackListener.Brasaria_SwitchingAccount(true, token, data.toString());
                        } else {
                            mCallBackListener.Brasaria_LoginSuccess(token, data.toString());
                        }
                    }
                });
            }
        }).start();
    }

    public static void LoginFail(int code) {
        if (mCallBackListener != null) {
            mCallBackListener.Brasaria_LoginFail(code);
        }
    }

    public static void LogoutSuccess() {
        Brasaria_Entry_Model.getInstance().userInfo = null;
        if (mCallBackListener != null) {
            mCallBackListener.Brasaria_LogoutSuccess();
        }
    }

    public static void exitGame() {
        if (mCallBackListener != null) {
            mCallBackListener.Brasaria_ExitGame();
        }
    }

    public static void PaymentSuccess() {
        if (mPaymentCallBack != null) {
            mPaymentCallBack.Brasaria_PaymentSuccess(0, orderId(), propId());
        }
    }

    public static void PaymentFail(int code) {
        if (mPaymentCallBack != null) {
            mPaymentCallBack.Brasaria_PaymentFail(code, orderId(), propId());
        }
    }

    static void OrderSuccess() {
        if (mPaymentCallBack != null) {
            mPaymentCallBack.Brasaria_OrderSuccess(0, orderId(), propId());
        }
    }

    private static String orderId() {
        ChargeInfo info = Brasaria_Entry_Model.getInstance().mChargeInfo;
        return info == null ? "" : info.getOrderId();
    }

    private static String propId() {
        ChargeInfo info = Brasaria_Entry_Model.getInstance().mChargeInfo;
        return info == null ? "" : info.getPropId();
    }

    /**
     * Which of the channel's optional interfaces it offers, as JSON.
     */
    public static String GetEnableInterface(boolean userCenter, boolean switchAccount, boolean floatFrame) {
        JSONObject json = new JSONObject();
        try {
            json.put("UserCenter", userCenter);
            json.put("SwitchAccount", switchAccount);
            json.put("FloatFrame", floatFrame);
        } catch (JSONException e) {
            Logs.e("info", "GetEnableInterface e = " + e);
        }
        return json.toString();
    }

    /** Base64 of the UTF-8 text without line breaks; "" for null. */
    public static String base64encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** CPU ABI and core count: "arm64-v8a|8" */
    public static String GetHeaderCpuInfo() {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        return abi + "|" + Runtime.getRuntime().availableProcessors();
    }

    static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
