/*
 * Connects the base charging interface to SuperMasterSDK. Init registers the SDK callbacks and
 * reads a signing key, Login and Pay build requests from the shared Brasaria_Entry_Model state,
 * and the lifecycle methods forward Activity events to the SDK. Results are reported through
 * Brasaria_Statics. Brasaria_Entry_Model.mActivity must be set before any call. Fields filled by
 * earlier calls feed later ones: Analysis_ChargrInfo supplies the notify URL, Channel_Spreads
 * supplies the role creation time, Init supplies the key, and subUserInfo supplies the user id
 * that Pay sends.
 */
package brasaria.android.channels.m9377;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.belmenia.xmaster.callback.SuperMasterCallBack;
import com.belmenia.xmaster.callback.SuperMasterInitCallBack;
import com.belmenia.xmaster.callback.SuperMasterQuitCallBack;
import com.belmenia.xmaster.contacts.SuperMasterCode;
import com.belmenia.xmaster.contacts.SuperMasterGameAction;
import com.belmenia.xmaster.entity.SuperMasterErrorInfo;
import com.belmenia.xmaster.entity.pay.SuperMasterCpPayInfo;
import com.belmenia.xmaster.entity.user.SuperMasterCpUserInfo;
import com.belmenia.xmaster.entity.user.SuperMasterGotUserInfo;
import com.belmenia.xmaster.entity.user.SuperMasterPlatformSubUserInfo;
import com.belmenia.xmaster.utils.SuperMD5;
import com.belvoro.xmaster.sdk.SuperMasterSDK;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Channel adapter that maps the base charging calls onto SuperMasterSDK and reports results
 * through Brasaria_Statics.
 */
public class Brasaria_9377_Charging extends Brasaria_Base_Charging {

    /**
     * Passed unchanged to loginCheck and switchloginCheck.
     */
    private static final String userPlatformId = "0368";
    /**
     * Read from the APPGAME_ROLEKEY meta-data entry in readGameRoleKey and appended last to the
     * signature input; it stays null if that entry is missing.
     */
    private String mGameRoleKey;
    /**
     * Set only by Analysis_ChargrInfo from notifyUrl and sent as the developer URL in Pay; it is
     * null until that call succeeds.
     */
    private String mGameUrl;
    /**
     * Set by Channel_Spreads("createRoleTime", value); subUserInfo parses it as a long and
     * getCpSign concatenates it into the signature.
     */
    private String mRoleCreateTime;
    /**
     * Filled by subUserInfo from user_id in the login return JSON; Pay sends it as the user name,
     * so it is null until role info has been submitted once.
     */
    private String mUserId_9377;

    /**
     * InitSuccess is reported from onInitSucces and onInitFail reports InitFail(-1).
     * Any exception thrown during setup reports InitFail(-1).
     */
    public void Init() {
        try {
            Logs.i("info", "9377 init");
            SuperMasterSDK.getInstance().initGameActivity(Brasaria_Entry_Model.mActivity, new SuperMasterInitCallBack() {
                @Override
                public void onInitSucces(int i, String s) {
                    Logs.i("info", "9377 onInitSucces");
                    Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
                }

                @Override
                public void onInitFail(int i, String s) {
                    Logs.i("info", "9377 onInitFail code =" + i);
                    Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
                }
            });

            // Forwards the Activity creation to the SDK right after the init callback is
            // registered.
            SuperMasterSDK.getInstance().onCreate(Brasaria_Entry_Model.mActivity);

            // Handles account switches from the SDK's floating view the same way Login handles a
            // login, except that the login data is checked with switchloginCheck.
            SuperMasterSDK.getInstance().setFloatViewSwitchAccountListener(Brasaria_Entry_Model.mActivity, new SuperMasterCallBack<SuperMasterGotUserInfo>() {
                @Override
                public void onSuccess(SuperMasterGotUserInfo superMasterGotUserInfo) {
                    Logs.i("info", "9377 setFloatViewSwitchAccountListener success");
                    String timestamp = superMasterGotUserInfo.getTimestamp();
                    String token = superMasterGotUserInfo.getAccess_tokene();
                    String gameId = superMasterGotUserInfo.getGameId();
                    String companyId = superMasterGotUserInfo.getCompany_id() + "";
                    // A new map replaces any earlier login data, so keys from a previous session
                    // do not carry over.
                    Brasaria_Statics.mHashMap_Login = new HashMap<>();
                    Brasaria_Statics.mHashMap_Login.put("timestamp", timestamp);
                    Brasaria_Statics.mHashMap_Login.put("token", token);
                    Brasaria_Statics.mHashMap_Login.put("gameId", gameId);
                    Brasaria_Statics.mHashMap_Login.put("company_id", companyId);
                    Brasaria_Statics.switchloginCheck(userPlatformId);
                }

                @Override
                public void onFailed(SuperMasterErrorInfo superMasterErrorInfo) {
                    Logs.i("info", "9377 setFloatViewSwitchAccountListener fail =" + superMasterErrorInfo.toString());
                    // Invalid user maps to LogoutSuccess and cancel maps to LoginFail(11). Every
                    // other code, including -100102, maps to LoginFail(10).
                    switch (superMasterErrorInfo.getErrorCode()) {
                        case SuperMasterCode.CODE_USER_INVALID:
                            Brasaria_Statics.LogoutSuccess();
                            break;
                        case -100102:
                            Brasaria_Statics.LoginFail(10);
                            break;
                        case SuperMasterCode.CODE_LOGIN_CANCEL:
                            Brasaria_Statics.LoginFail(11);
                            break;
                        default:
                            Brasaria_Statics.LoginFail(10);
                            break;
                    }
                }
            });

            // Runs last and catches its own errors, so a missing key never triggers InitFail.
            readGameRoleKey();
        } catch (Exception e) {
            // Covers only exceptions thrown while registering; an asynchronous failure arrives
            // through onInitFail.
            Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
        }
    }

    @Override
    public boolean Pay() {
        try {
            // The combined price is parsed as a float, then truncated and divided with integer
            // division; for example "600" becomes 6 and "650" also becomes 6.
            final int price = Float.valueOf(Brasaria_Entry_Model.getInstance().mChargeInfo.getCombinePrice()).intValue() / 100;
            String count = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount();
            // With a count of "1" the name is the prop name alone; with count "3" and name "Gems"
            // it becomes "3Gems".
            String productName = count.equals("1") ? Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName() : Brasaria_Entry_Model
                    .getInstance().mChargeInfo.getPropCount() + Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
            // A non-numeric count throws here, which ends in PaymentFail(102).
            int productCount = Integer.valueOf(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount());
            String internalPropId = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
            // '#' becomes '_' as in subUserInfo, so the role id matches the one submitted with
            // role info.
            String roleId = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId().replace("#", "_");
            String roleName = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
            String roleLv = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv();
            String serverId = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId();
            String serverName = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerName();

            Logs.i("info", "9377 pay roleId =" + roleId + " roleName =" + roleName + " roleLv =" + roleLv + " serverId =" + serverId + " serverName =" + serverName);

            SuperMasterCpPayInfo payInfo = new SuperMasterCpPayInfo();

            SuperMasterCpUserInfo.Builder builder = new SuperMasterCpUserInfo.Builder();
            // Level, VIP level and balance are fixed values; roleLv from the game info is only
            // logged.
            builder.setRoleName(roleName)
                    .setRoleId(roleId)
                    .setUserName(mUserId_9377)
                    .setGameLevel("1")
                    .setZoneId(serverId)
                    .setZoneName(serverName)
                    .setVipLevel("0")
                    .setBalance("0");
            payInfo.setTerminalId("0");
            payInfo.setCpUserInfo(builder.build());
            // The truncated price is sent as a string together with a fixed ratio of 10.
            payInfo.setAmount(price + "");
            payInfo.setRatio(10);
            payInfo.setProductName(productName);
            payInfo.setProductId(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
            payInfo.setAppName(getAppName(Brasaria_Entry_Model.mActivity));
            payInfo.setZoneId(serverId);
            payInfo.setZoneName(serverName);
            // The internal order id travels in the extra data field.
            payInfo.setExtraData(internalPropId);
            payInfo.setDeveloperUrl(mGameUrl);
            payInfo.setProductNameNoCount(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName());
            payInfo.setCount(productCount);

            SuperMasterSDK.getInstance().doPayBySDK(Brasaria_Entry_Model.mActivity, payInfo, new SuperMasterCallBack<Bundle>() {
                @Override
                public void onSuccess(Bundle bundle) {
                    Brasaria_Statics.PaymentSuccess();
                }

                @Override
                public void onFailed(SuperMasterErrorInfo superMasterErrorInfo) {
                    Brasaria_Statics.PaymentFail(30);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Brasaria_Statics.PaymentFail(102);
        }
        return false;
    }

    public boolean Login() {
        // Always returns true; the real result comes through the callbacks below.
        Logs.i("info", "9377 login!!!");
        try {
            SuperMasterSDK.getInstance().login(Brasaria_Entry_Model.mActivity, new SuperMasterCallBack<SuperMasterGotUserInfo>() {
                @Override
                public void onSuccess(SuperMasterGotUserInfo superMasterGotUserInfo) {

                    String timestamp = superMasterGotUserInfo.getTimestamp();
                    String token = superMasterGotUserInfo.getAccess_tokene();
                    String gameId = superMasterGotUserInfo.getGameId();
                    String companyId = superMasterGotUserInfo.getCompany_id() + "";

                    Logs.i("info", "9377 getTimestamp = " + timestamp + ", gameId =" + gameId + ", company_id =" + companyId);

                    // Replaces any earlier login map before loginCheck reads it.
                    Brasaria_Statics.mHashMap_Login = new HashMap<>();

                    Brasaria_Statics.mHashMap_Login.put("timestamp", timestamp);
                    Brasaria_Statics.mHashMap_Login.put("token", token);
                    Brasaria_Statics.mHashMap_Login.put("gameId", gameId);
                    Brasaria_Statics.mHashMap_Login.put("company_id", companyId);
                    Brasaria_Statics.loginCheck(userPlatformId);
                }

                @Override
                public void onFailed(SuperMasterErrorInfo superMasterErrorInfo) {
                    // Uses the same error-code mapping as the switch-account listener in Init.
                    switch (superMasterErrorInfo.getErrorCode()) {
                        case SuperMasterCode.CODE_USER_INVALID:
                            Brasaria_Statics.LogoutSuccess();
                            break;
                        case -100102:
                            Brasaria_Statics.LoginFail(10);
                            break;
                        case SuperMasterCode.CODE_LOGIN_CANCEL:
                            Brasaria_Statics.LoginFail(11);
                            break;
                        default:
                            Brasaria_Statics.LoginFail(10);
                            break;
                    }
                }
            });
            // Cleared as soon as the request has been issued, before any callback has run.
            Brasaria_Statics.IsExecute = false;
        } catch (Exception e) {
            // Records the stack trace without printing it, then reports LoginFail(10).
            e.fillInStackTrace();
            Brasaria_Statics.LoginFail(10);
        }
        return true;
    }

    public void Destroyed() {
        Logs.i("info", "9377 Destroy_Channel");
        SuperMasterSDK.getInstance().onDestroy(Brasaria_Entry_Model.mActivity);
    }

    @Override
    public boolean Exit() {
        boolean result = false;
        if (SuperMasterSDK.getInstance().hadPlatformQuitUI()) {
            SuperMasterSDK.getInstance().quit(Brasaria_Entry_Model.mActivity, new SuperMasterQuitCallBack() {
                @Override
                public void quit() {
                    String roleId = "";
                    String roleName = "";
                    String roleLv = "";
                    String serverId = "";
                    String serverName = "";
                    // With no game info, the logout report is sent with empty strings.
                    if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
                        roleId = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();
                        roleName = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
                        roleLv = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv();
                        serverId = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId();
                        serverName = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerName();
                    }
                    // Role logout is submitted before exitGame. subUserInfo goes through
                    // runOnUiThread, so the submission is deferred when quit() is not called on
                    // the UI thread.
                    subUserInfo(SuperMasterGameAction.ROLE_LOGOUT, roleId, roleName, roleLv, serverId, serverName);
                    Brasaria_Statics.exitGame();
                }

                @Override
                public void cancel() {

                }
            });
            result = true;
        }
        return result;
    }

    public boolean Analysis_ChargrInfo(JSONObject jsonObj) {
        // Only notifyUrl is read. A missing key makes getString throw before the assignment, so
        // the method returns false and any earlier mGameUrl is kept.
        try {
            mGameUrl = jsonObj.getString("notifyUrl");
            Logs.i("info", "9377 mGameUrl =" + mGameUrl);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logs.e("info", "9377 Analysis_ChargrInfo, e == " + e);
            return false;
        }
    }

    @Override
    public void CloseFloatFrame() {
    }

    @Override
    public void ShowFloatFrame() {

    }

    /**
     * No action here; SDK-side account switches arrive through the float-view listener registered
     * in Init.
     */
    @Override
    public void SwitchAccount() {
    }

    @Override
    public void logout() {

    }

    @Override
    public boolean Action_Pause() {
        // Always reports false.
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        SuperMasterSDK.getInstance().onNewIntent(Brasaria_Entry_Model.mActivity, intent);
    }

    @Override
    public void Goto_UserCenter() {
    }

    @Override
    public String Channel_Spreads(String... data) {
        // Expects at least two elements, because data[1] is read for logging before the key check.
        // Only "createRoleTime" is stored, and the result is always an empty string.
        Logs.i("info", "9377 Channel_Spreads data[0] =" + data[0] +
                ", data 1 =" + data[1]);
        if ("createRoleTime".equals(data[0])) {
            mRoleCreateTime = data[1];
        }
        return "";
    }

    @Override
    public String Channel_Spreads(HashMap<String, Object> hashMap, Object... object) {
        Logs.i("info", "9377 Channel_Spreads HashMap data[0] =" + object[0]);
        // Only "Channel_RoleLevelUp" is handled. It needs all five keys present and non-null,
        // because a missing key throws from toString and is not caught here.
        boolean isLvUp = "Channel_RoleLevelUp".equals(object[0]);
        if (isLvUp) {
            String roleId = hashMap.get("roleId").toString();
            String roleName = hashMap.get("roleName").toString();
            String roleLevel = hashMap.get("roleLevel").toString();
            String serverId = hashMap.get("serverId").toString();
            String serverName = hashMap.get("serverName").toString();
            subUserInfo(SuperMasterGameAction.LEVEL_UP, roleId, roleName, roleLevel, serverId, serverName);
        }
        return "";
    }

    @Override
    public void sendRoleInfo(int serialNumber, String serverId, String roleName, String roleId) {
        // Level and server name come from the stored game info while the other values come from
        // the arguments.
        String roleLv = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv();
        String serverName = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerName();
        // Serial 1 reports role creation and serial 2 reports login followed by server entry; any
        // other value sends nothing.
        if (serialNumber == 1) {
            subUserInfo(SuperMasterGameAction.CREATE_ROLE, roleId, roleName, roleLv, serverId, serverName);
        } else if (serialNumber == 2) {
            subUserInfo(SuperMasterGameAction.LOGIN, roleId, roleName, roleLv, serverId, serverName);
            subUserInfo(SuperMasterGameAction.ENTER_SERVER, roleId, roleName, roleLv, serverId, serverName);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SuperMasterSDK.getInstance().onRequestPermissionsResult(Brasaria_Entry_Model.mActivity, requestCode, permissions, grantResults);
    }

    @Override
    public String GetEnableInterface() {
        String result;
        try {
            // All three flags are passed as false; an exception turns the result into null.
            result = Brasaria_Statics.GetEnableInterface(
                    false,
                    false,
                    false);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public void onStart() {
        SuperMasterSDK.getInstance().onStart(Brasaria_Entry_Model.mActivity);
    }

    @Override
    public void onResume() {
        // Exceptions from the SDK are swallowed for resume, pause and stop, but not for start or
        // restart.
        try {
            SuperMasterSDK.getInstance().onResume(Brasaria_Entry_Model.mActivity);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        try {
            SuperMasterSDK.getInstance().onPause(Brasaria_Entry_Model.mActivity);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        try {
            SuperMasterSDK.getInstance().onStop(Brasaria_Entry_Model.mActivity);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRestart() {
        SuperMasterSDK.getInstance().onRestart(Brasaria_Entry_Model.mActivity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SuperMasterSDK.getInstance().onConfigurationChanged(Brasaria_Entry_Model.mActivity, newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        SuperMasterSDK.getInstance().onSaveInstanceState(Brasaria_Entry_Model.mActivity, outState);
    }

    @Override
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        Logs.i("info", "requestCode=" + requestCode + "resultCode=" + resultCode);
        SuperMasterSDK.getInstance().onActivityResult(Brasaria_Entry_Model.mActivity, requestCode, resultCode, data);
    }

    /**
     * Returns the application label from the PackageManager, or null for a null context or any
     * Throwable, in which case the pay request carries a null app name.
     */
    private String getAppName(Context ctx) {
        if (ctx == null) {
            return null;
        }
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = ctx.getApplicationInfo();
            return String.valueOf(packageManager.getApplicationLabel(applicationInfo));
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private static long getTimestamp() {  //系统时间戳
        // Converts milliseconds to whole seconds; for example 1234567 ms becomes 1234.
        return System.currentTimeMillis() / 1000;
    }

    private void subUserInfo(final SuperMasterGameAction type, final String roleId, final String roleName, final String roleLv, final String serverId, final String serverName) {
        // Runs the submission on the UI thread. Any exception inside is logged and the submission
        // is skipped, for example a missing user_id or a null or non-numeric mRoleCreateTime.
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logs.i("info", "9377 subUserInfo SuperMasterGameAction =" + String.valueOf(type));
                    String cpSign = "";
                    long timestamp = getTimestamp();
                    // The signature takes the raw roleId before '#' is replaced, and the same
                    // timestamp is passed to setCpTimestamp so the two agree.
                    cpSign = getCpSign(serverId, roleId, roleLv, timestamp);
                    // Refreshes the user id that Pay later sends as the user name.
                    mUserId_9377 = Brasaria_Entry_Model.getInstance().userInfo.getUserReturnJson().getString("user_id");
                    Logs.i("info", "9377 subUserInfo id =" + mUserId_9377);
                    String roleId_9377 = roleId.replace("#", "_");
                    SuperMasterPlatformSubUserInfo.Builder builder = new SuperMasterPlatformSubUserInfo.Builder();
                    // Profession, guild, gender, power and recharge fields are fixed values; the
                    // level is fixed at "1" while roleLv goes only into the signature.
                    builder.setPower(0).setProfessionId(0).setProfession("无").setGuildName("无").setGuildId(0)
                            .setGuildTitleId(0).setGuildTitleName("无").setGender("无")
                            .setUserName(mUserId_9377).setRoleName(roleName).setRoleId(roleId_9377).setGameLevel("1")
                            .setZoneId(serverId).setZoneName(serverName).setBalance("0")
                            .setRoleCTime(Long.parseLong(mRoleCreateTime)).setVipLevel("0").setFirstRechargeAmount("0")
                            .setTotalRechargeAmount("0").setCpSign(cpSign).setCpTimestamp(timestamp).setCpSignMode("2");
                    builder.setFriendsList(null);
                    SuperMasterSDK.getInstance().submitUserInfo(Brasaria_Entry_Model.mActivity, type, builder.build());
                } catch (Exception e) {
                    Log.i("info", "9377 subUserInfo e =" + e);
                }
            }
        });
    }

    /**
     * Reads the key from application meta-data. If there is no meta-data bundle, the exception is
     * printed and mGameRoleKey stays null.
     */
    private void readGameRoleKey() {
        try {
            PackageManager packageManager = Brasaria_Entry_Model.mActivity.getPackageManager();
            ApplicationInfo ai = packageManager.
                    getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
            mGameRoleKey = ai.metaData.getString("APPGAME_ROLEKEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Concatenates the values in a fixed order before hashing; for example zone "s1", role "r",
     * level "5", creation time "100" and timestamp 200 give "s1r50000100200#" followed by the key,
     * and that string is MD5-hashed.
     */
    private String getCpSign(String zoneId, String roleId, String roleLv, long timestamp) {
        String cpSign = SuperMD5.getMD5(zoneId + roleId + roleLv + "0000"
                + mRoleCreateTime + timestamp + "#" + mGameRoleKey);
        return cpSign;
    }
}
