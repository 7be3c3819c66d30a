/*
 * Adapts the game-facing SuperMaster SDK calls to the CS channel SDK. Each call converts
 * SuperMaster arguments into CS objects, forwards them to a CSMasterSDK instance, and wraps CS
 * callbacks so results come back as SuperMaster types. initApplication configures the CS layer.
 * initGameActivity then obtains the CSMasterSDK instance and registers the init, update,
 * account-switch and screen-capture hooks, so every later call that uses masterSDK depends on it
 * having run. Update results and account-switch failures reach the game through fields the game
 * may fill before or after the channel reports, and OAID access goes through reflection on class
 * names.
 */
package com.belvoro.xmaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.api.CSScreenCapturer;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterInitCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.callback.CSMasterUpdateCallback;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterCpUserInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.SharedPreferenceUtil;
import com.lib.csmaster.sdk.CSMasterSDK;
import com.belmenia.xmaster.api.CompanyIDs;
import com.belmenia.xmaster.api.SuperMasterBaseSDK;
import com.belmenia.xmaster.callback.SuperMasterCallBack;
import com.belmenia.xmaster.callback.SuperMasterInitCallBack;
import com.belmenia.xmaster.callback.SuperMasterQuitCallBack;
import com.belmenia.xmaster.callback.SuperMasterUpdateCallback;
import com.belmenia.xmaster.contacts.SuperMasterCode;
import com.belmenia.xmaster.contacts.SuperMasterGameAction;
import com.belmenia.xmaster.entity.SuperMasterConfig;
import com.belmenia.xmaster.entity.SuperMasterErrorInfo;
import com.belmenia.xmaster.entity.pay.SuperMasterCpPayInfo;
import com.belmenia.xmaster.entity.user.SuperMasterGotUserInfo;
import com.belmenia.xmaster.entity.user.SuperMasterPlatformSubUserInfo;
import com.belmenia.xmaster.utils.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SuperMasterSDK extends SuperMasterBaseSDK {

    private static SuperMasterSDK coreMasterSDK;
    /**
     * Activity stored by initGameActivity; login reads it to look up the game id.
     */
    private Activity activity;
    /**
     * Game's update listener stored by onCheckUpdate; while it is null, csUpdateCallback keeps a
     * result in pendingUpdateResult instead of forwarding it.
     */
    private SuperMasterUpdateCallback coreUpdateCallBack;

    //渠道的sdk工作类
    private CSMasterSDK masterSDK;
    private String TAG = "9FSDK";

    /**
     * Game's listener for floating-window account switches; csSwitchCallback reads it only when a
     * failure arrives, so it may be set before or after initGameActivity.
     */
    public SuperMasterCallBack<SuperMasterGotUserInfo> switchCallback;

    /**
     * Lazily creates the instance and keeps returning it from coreMasterSDK; the null check is
     * repeated inside the lock so two threads that both saw null create only one instance.
     */
    public static SuperMasterSDK getInstance() {
        if (coreMasterSDK == null) {
            synchronized (SuperMasterSDK.class) {
                if (coreMasterSDK == null) {
                    coreMasterSDK = new SuperMasterSDK();
                }
            }
        }
        return coreMasterSDK;
    }

    /**
     * Only the landscape and permission-prompt flags are copied from the SuperMaster config into a
     * fresh CSMasterConfig; other SuperMasterConfig fields are not copied here.
     */
    @Override
    public void initApplication(Context context, SuperMasterConfig config) {
        super.initApplication(context, config);
        CSMasterConfig csConfig = new CSMasterConfig();
        csConfig.setLandscape(config.isLandscape());
        // The game's permission-prompt choice reaches the CS layer.
        csConfig.setOpenAccredit(config.isOpenAccredit());
        CSMasterSDK.getInstance().initApplication(context, csConfig);
    }

    /**
     * The init callback is stored before the channel init starts because the anonymous CS callback
     * reads this.initCallBack when it fires, not the parameter. After init, the channel gets
     * onCreate, the update check, the float-window switch listener and the screen capturer, in
     * that order.
     */
    @Override
    public void initGameActivity(Activity activity, SuperMasterInitCallBack initCallBack) {
        super.initGameActivity(activity,initCallBack);
        LogUtil.e(TAG, "初始化成功 -----------");
        //活动赋值
        this.activity = activity;
        this.initCallBack = initCallBack;

        masterSDK = CSMasterSDK.getInstance();
        masterSDK.initGameActivity(activity, new CSMasterInitCallBack() {
            @Override
            public void onInitSucces(int code, String msg) {
                LogUtil.e(TAG, "初始化成功,code:" + code + " , msg:" + msg);
                SuperMasterSDK.this.initCallBack.onInitSucces(SuperMasterCode.CSCODE_INIT_SUCCESS, msg);
            }

            @Override
            public void onInitFail(int code, String msg) {
                SuperMasterSDK.this.initCallBack.onInitFail(code, msg);
            }
        });

        masterSDK.onCreate(activity);
        // csUpdateCallback is a field set at construction, so it is non-null here; a result that
        // arrives before onCheckUpdate stores a callback is kept and handed over there.
        masterSDK.onCheckUpdate(activity, csUpdateCallback);
        masterSDK.setFloatViewSwitchAccountListener(activity, csSwitchCallback);
        // The capturer is registered once, but capturerCallback is read on each capture, so the
        // game can set or replace it later; with none set the channel receives null.
        masterSDK.setScreenCapturer(new CSScreenCapturer() {
            @Override
            public Bitmap caputureImage() {
                if (capturerCallback != null) {
                    return capturerCallback.caputureImage();
                }
                return null;
            }
        });
    }

    /**
     * Only stores the listener; the channel-side listener registered in initGameActivity forwards
     * invalid-user failures to it.
     */
    @Override
    public void setFloatViewSwitchAccountListener(Context context, SuperMasterCallBack<SuperMasterGotUserInfo> switchCallback) {
        super.setFloatViewSwitchAccountListener(context, switchCallback);
        this.switchCallback = switchCallback;
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
    }

    /**
     * The channel result is converted field by field into a SuperMasterGotUserInfo, with game id,
     * company id and channel name added from this side; failures are rewrapped with the same code
     * and message.
     */
    @Override
    public void login(Context context, SuperMasterCallBack<SuperMasterGotUserInfo> callBack) {
        super.login(context, callBack);
        masterSDK.login(context, new CSMasterCallBack<CSMasterGotUserInfo>() {

            @Override
            public void onSuccess(CSMasterGotUserInfo s) {
                //用户账号存储
                SharedPreferenceUtil.savePreference(mActivity, "core_" + getCompanyId().getValue() + "_user_id", s.getUser_id() + "");
                SharedPreferenceUtil.savePreference(mActivity, "core_" + getCompanyId().getValue() + "_user_name", s.getUserName() + "");

                SuperMasterGotUserInfo masterGotUserInfo = new SuperMasterGotUserInfo();
                masterGotUserInfo.setStatus(s.getStatus());
                masterGotUserInfo.setToken(s.getToken());
                // An empty or null channel user id falls back to the user name, e.g. id "" with
                // name "abc" gives user_id "abc".
                masterGotUserInfo.setUser_id(TextUtils.isEmpty(s.getUser_id()) ? s.getUserName() : s.getUser_id());
                masterGotUserInfo.setAccess_tokene(s.getJwt_token());
                masterGotUserInfo.setMonney(s.getMonney());
                masterGotUserInfo.setTimestamp(s.getTimestamp());
                masterGotUserInfo.setExtra(s.getExtra());
                masterGotUserInfo.setAge(s.getAge());
                masterGotUserInfo.setRegister(s.getRegister());
                masterGotUserInfo.setSession_id(s.getSession_id());
                masterGotUserInfo.setRegister_time(s.getRegister_time());
                masterGotUserInfo.setPay_times(s.getPay_times());
                masterGotUserInfo.setChanenelUid(s.getChanenelUid());
                // Reads the activity field, so this relies on initGameActivity having stored it.
                masterGotUserInfo.setGameId(ConfigUtil.getAppgameAppId(activity));
                masterGotUserInfo.setUser_id_token(s.getUser_id_token());
                masterGotUserInfo.setCompany_id(getCompanyId().getValue());
                masterGotUserInfo.setChannel(SuperMasterSDK.this.getChannelName());

                callBack.onSuccess(masterGotUserInfo);
            }

            @Override
            public void onFailed(CSMasterErrorInfo errorInfo) {
                callBack.onFailed(new SuperMasterErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorMsg()));
            }
        });
    }


    /**
     * The base class logout is not called; the channel's result and errors go straight to
     * logoutCallBack, errors rewrapped with the same code and message.
     */
    @Override
    public void logout(Context context, SuperMasterCallBack<String> logoutCallBack) {
        LogUtil.i("==========logout==========");
        masterSDK.logout(context,  new CSMasterCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                logoutCallBack.onSuccess(s);
            }

            @Override
            public void onFailed(CSMasterErrorInfo errorInfo) {
                logoutCallBack.onFailed(new SuperMasterErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorMsg()));
            }
        });
    }

    /**
     * The CS user info is built from cpPayInfo.cpUserInfo, so that object must be non-null; zone
     * id and name are set both on the user info and on the pay info itself.
     */
    @Override
    public void doPayBySDK(Context context, SuperMasterCpPayInfo cpPayInfo, SuperMasterCallBack<Bundle> masterPayCallBack) {
        super.doPayBySDK(context, cpPayInfo, masterPayCallBack);

        CSMasterCpPayInfo cpPayInfo1 = new CSMasterCpPayInfo();
        CSMasterCpUserInfo.Builder builder = new CSMasterCpUserInfo.Builder();
        builder
                .setRoleName(cpPayInfo.cpUserInfo.getRoleName())
                .setRoleId(cpPayInfo.cpUserInfo.getRoleId())
                .setZoneId(cpPayInfo.cpUserInfo.getZoneId())
                .setZoneName(cpPayInfo.cpUserInfo.getZoneName())
                .setGameLevel(cpPayInfo.cpUserInfo.getGameLevel())
                .setVipLevel(cpPayInfo.cpUserInfo.getVipLevel())
                .setBalance(cpPayInfo.cpUserInfo.getBalance())
                .setUserName(cpPayInfo.cpUserInfo.getUserName());
        cpPayInfo1.setCpUserInfo(builder.build());
        cpPayInfo1.setProductId(cpPayInfo.productId);
        cpPayInfo1.setProductName(cpPayInfo.productName);
        // An empty or null developer URL is sent as the literal text "null" rather than left
        // empty.
        cpPayInfo1.setDeveloperUrl(TextUtils.isEmpty(cpPayInfo.developerUrl) ? "null" : cpPayInfo.developerUrl);
        cpPayInfo1.setAmount(cpPayInfo.getAmount());
        cpPayInfo1.setRatio(cpPayInfo.ratio);
        cpPayInfo1.setAppName(cpPayInfo.getAppName());
        cpPayInfo1.setZoneId(cpPayInfo.cpUserInfo.getZoneId());
        cpPayInfo1.setZoneName(cpPayInfo.cpUserInfo.getZoneName());
        cpPayInfo1.setTerminalId(cpPayInfo.getTerminalId());
        cpPayInfo1.setExtraData(cpPayInfo.getExtraData());
        cpPayInfo1.setProductNameNoCount(cpPayInfo.getProductNameNoCount());
        cpPayInfo1.setCount(cpPayInfo.getCount());

        masterSDK.doPayBySDK(context, cpPayInfo1, new CSMasterCallBack<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                masterPayCallBack.onSuccess(bundle);
            }

            @Override
            public void onFailed(CSMasterErrorInfo errorInfo) {
                masterPayCallBack.onFailed(new SuperMasterErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorMsg()));
            }
        });
    }

    @Override
    public void submitUserInfo(Context context, SuperMasterGameAction gameAction, SuperMasterPlatformSubUserInfo infoData) {
        super.submitUserInfo(context, gameAction, infoData);

        CSMasterPlatformSubUserInfo.Builder builder = new CSMasterPlatformSubUserInfo.Builder();

        // The guild name and the guild and guild title ids are replaced when out of range or
        // empty, the balance is turned into text, and the remaining fields are copied unchanged.
        builder.setPower(infoData.getPower())
                .setProfessionId(infoData.getProfessionId())
                .setProfession(infoData.getProfession())
                .setGuildName(TextUtils.isEmpty(infoData.getGuildName()) ? "无" : infoData.getGuildName())
                .setGuildId(infoData.getGuildId() > Integer.MAX_VALUE ? 1 : infoData.getGuildId())
                .setGuildTitleId(infoData.getGuildTitleId() > Integer.MAX_VALUE ? 1 : infoData.getGuildTitleId())
                .setGuildTitleName(infoData.getGuildTitleName())
                .setGender(infoData.getGender())
                .setUserName(infoData.getUserName())
                .setRoleName(infoData.getRoleName())
                .setRoleId(infoData.getRoleId())
                .setGameLevel(infoData.getGameLevel())
                .setZoneId(infoData.getZoneId())
                .setZoneName(infoData.getZoneName())
                .setBalance(infoData.getBalance() + "")
                .setRoleCTime(infoData.getRoleCTime())
                .setVipLevel(infoData.getVipLevel())
                .setFirstRechargeAmount(infoData.getFirstRechargeAmount())
                .setTotalRechargeAmount(infoData.getTotalRechargeAmount())
                .setCpSign(infoData.getCpSign())
                .setCpTimestamp(infoData.getCpTimestamp())
                .setCpSignMode("2");

        //好友列表上报
        builder.setFriendsList(infoData.getFriendsList());

        // Only the five listed actions are forwarded; any other SuperMasterGameAction builds the
        // info but sends nothing to the channel.
        if (gameAction == SuperMasterGameAction.CREATE_ROLE) {
            masterSDK.submitUserInfo(context, CSMasterGameAction.CREATE_ROLE, builder.build());
        } else if (gameAction == SuperMasterGameAction.ENTER_SERVER) {
            masterSDK.submitUserInfo(context, CSMasterGameAction.ENTER_SERVER, builder.build());
        } else if (gameAction == SuperMasterGameAction.LEVEL_UP) {
            masterSDK.submitUserInfo(context, CSMasterGameAction.LEVEL_UP, builder.build());
        } else if (gameAction == SuperMasterGameAction.LOGIN) {
            masterSDK.submitUserInfo(context, CSMasterGameAction.LOGIN, builder.build());
        } else if (gameAction == SuperMasterGameAction.ROLE_LOGOUT) {
            masterSDK.submitUserInfo(context, CSMasterGameAction.ROLE_LOGOUT, builder.build());
        }
    }


    /**
     * This and the following lifecycle calls run the base class first and then the channel SDK
     * with the same arguments.
     */
    @Override
    public void onResume(Context context) {
        super.onResume(context);
        masterSDK.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        masterSDK.onPause(context);
    }

    @Override
    public void destroySDK(Context context) {
        super.destroySDK(context);
        masterSDK.destroySDK(context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        masterSDK.onDestroy(context);
    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);

        LogUtil.i("SuperMaster", "requestCode：" + requestCode);
        // Permission results are forwarded unchanged after the base class has seen them.
        masterSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);

    }

    /**
     * The base class quit is not called; the channel's quit and cancel outcomes map one to one
     * onto the game's callback.
     */
    @Override
    public void quit(Context context, SuperMasterQuitCallBack quitCallBack) {
        LogUtil.i("==========quit==========");
        masterSDK.quit(context, new CSMasterQuitCallBack() {
            @Override
            public void quit() {
                quitCallBack.quit();
            }

            @Override
            public void cancel() {
                quitCallBack.cancel();
            }
        });
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
        masterSDK.onStart(context);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        masterSDK.onStop(context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        masterSDK.onWindowFocusChanged(hasFocus);
    }


    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        masterSDK.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
        masterSDK.onNewIntent(context, intent);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        super.onConfigurationChanged(context, newConfig);
        masterSDK.onConfigurationChanged(context, newConfig);
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
        super.onSaveInstanceState(context, outState);
        masterSDK.onSaveInstanceState(context, outState);
    }


    @Override
    public void submitUserOnlineTime(Context context, int time) {
        super.submitUserOnlineTime(context, time);
        masterSDK.submitUserOnlineTime(context, time);
    }

    @Override
    public void submitGiftCode(Context context, String giftCode) {
        super.submitGiftCode(context, giftCode);
        masterSDK.submitGiftCode(context, giftCode);
    }


    //检查更新
    @Override
    public void onCheckUpdate(Activity activity, SuperMasterUpdateCallback updateCallback) {
        LogUtil.i("==========onCheckUpdate==========");
        // Stores the callback and hands over a result that already arrived; the channel check
        // itself starts in initGameActivity and reports through csUpdateCallback.
        this.coreUpdateCallBack = updateCallback;
        // Example: the channel reports true before this call, so pendingUpdateResult is true; this
        // call passes true to updateCallback and resets the field so the result is not delivered
        // twice. Passing null replaces the stored listener with null and leaves any pending result
        // in place.
        if (updateCallback != null && pendingUpdateResult != null) {
            updateCallback.checkFinish(pendingUpdateResult);
            pendingUpdateResult = null;
        }
    }

    /**
     * Whether a platform quit UI exists is decided entirely by the channel SDK.
     */
    @Override
    public boolean hadPlatformQuitUI() {
        return masterSDK.hadPlatformQuitUI();
    }


    @Override
    public String getChannelName() {
        return masterSDK.getChannelName();
    }

    /**
     * Fixed company id; login uses its value in the preference keys and in the user info it
     * returns.
     */
    @Override
    public CompanyIDs getCompanyId() {
        return CompanyIDs.M9377;
    }

    @Override
    public String getPlatformVersion() {
        return masterSDK.getPlatformVersion();
    }

    /**
     * No extra configuration keys are declared for this channel.
     */
    @Override
    public String[] getConfigKeys() {
        return new String[0];
    }

    /**
     * Returns the config kept by the base class.
     */
    public SuperMasterConfig getMasterConfig() {
        return masterConfig;
    }

    @Override
    public void showPage(String module, String action) {
        super.showPage(module, action);
        masterSDK.showPage(module, action);
    }


    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        masterSDK.onUserLeaveHint();
    }

    @Override
    public void openTapTapReview(Activity activity) {
        super.openTapTapReview(activity);
        masterSDK.openTapTapReview(activity);
    }


    //初始化获取OAID
    protected void initOAID(Activity activity) {
        try {
            // Both classes are looked up by name at run time; if either is absent, the exception
            // is caught below and only logged.
            Class<?> callBackClass = Class.forName("com.cs.csgamesdk.util.OaIdUtils$CSOAIDCallBack");
            Class<?> laIdUtilsClass = Class.forName("com.cs.csgamesdk.util.OaIdUtils");
            Method initOaid = laIdUtilsClass.getMethod("initOAID", Context.class, callBackClass);
            Object obj = null;
            // The proxy answers every call on the callback interface with null and acts only on
            // getOAIDSuccess, logging its first argument when it is a non-null String; a
            // non-String argument fails the cast, which is caught and logged.
            InvocationHandler handle = new InvocationHandler() {
                @Override
                public final Object invoke(Object proxy, Method method, Object[] args) {
                    if (method != null && "getOAIDSuccess".equals(method.getName()) && args != null) {
                        try {
                            String oaid = (String) args[0];
                            if (oaid != null) {
                                Log.e(TAG, "reflect obj2:" + oaid);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "reflect Exception7:" + e.toString());
                        }
                    }
                    return null;
                }
            };
            // The proxy is built with the activity's class loader and passed to the static
            // initOAID(Context, callback), hence the null receiver.
            obj = Proxy.newProxyInstance(activity.getClass().getClassLoader(), new Class[]{callBackClass}, handle);
            initOaid.invoke(null, activity, obj);
        } catch (Exception e) {
            Log.e(TAG, "reflect Exception8:" + e.toString());
        }
    }


    /**
     * Each reflection failure is wrapped in a RuntimeException, which the outer catch of Throwable
     * then absorbs, so any failure returns the initial empty string; a null from the reflective
     * call is returned as null.
     */
    @Override
    public String getOAID() {
        String oaid = "";
        try {
            try {
                Class<?> laidUtilsClass = Class.forName("com.cs.csgamesdk.util.OaIdUtils");
                Method initOaid = laidUtilsClass.getMethod("getOAID");
                oaid = (String) initOaid.invoke(null);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        } catch (Throwable t) {
            // 获取失败时返回空字符串
        }

        return oaid;
    }







    /**
     * Update result that arrived while no game listener was stored; null means nothing is pending.
     */
    private Boolean pendingUpdateResult;

    /**
     * Registered with the channel in initGameActivity, so it can fire before the game calls
     * onCheckUpdate.
     */
    private CSMasterUpdateCallback csUpdateCallback = new CSMasterUpdateCallback() {
        @Override
        public void checkFinish(boolean isNeedUpdate) {
            // The result is forwarded when a callback was stored; otherwise it is kept until
            // onCheckUpdate stores one, and a log line is written.
            if (coreUpdateCallBack != null) {
                coreUpdateCallBack.checkFinish(isNeedUpdate);
                LogUtil.e(TAG, "需要更新");
            } else {
                pendingUpdateResult = isNeedUpdate;
                LogUtil.e(TAG, "无需更新");
            }
        }
    };


    //悬浮窗切换账号回调
    private CSMasterCallBack<CSMasterGotUserInfo> csSwitchCallback = new CSMasterCallBack<CSMasterGotUserInfo>() {

        // Successful switches are only logged; the game's switchCallback is not called on success.
        @Override
        public void onSuccess(CSMasterGotUserInfo s) {
            LogUtil.e(TAG, "切换登录成功:" + s.toString1());
        }

        @Override
        public void onFailed(CSMasterErrorInfo errorInfo) {
            // Only CODE_USER_INVALID reaches the game, with the message replaced by
            // MSG_USER_INVALID; other error codes are only logged, and nothing is sent if the game
            // has not set switchCallback.
            LogUtil.e("============接收到渠道登出通知", "接收到渠道登出通知 再次拉去渠道登录");
            LogUtil.e("switchCallback fail", "ErrorCode:" + errorInfo.getErrorCode() + " ErrorMsg:" + errorInfo.getErrorMsg());
            //主动化登陆
            if (errorInfo.getErrorCode() == SuperMasterCode.CODE_USER_INVALID) {
                if (switchCallback != null) {
                    switchCallback.onFailed(new SuperMasterErrorInfo(SuperMasterCode.CODE_USER_INVALID, SuperMasterCode.MSG_USER_INVALID));
                }
            }
        }
    };


}
