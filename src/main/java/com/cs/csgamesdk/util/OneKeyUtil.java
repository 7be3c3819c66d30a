/*
 * Wraps OneKeyLoginManager for one-tap phone-number login, forwarding each SDK listener to the
 * caller's own callback interface. init sets debug mode and starts the SDK, getPhoneInfo fetches
 * the number, and openLoginActivity sets portrait and landscape page configs from ConfigUtils,
 * opens the auth page and forwards its open, login and agreement-checkbox events.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

public class OneKeyUtil {

    public static void init(Context context, String sdkAppid,boolean isDebug, final OneKeyInitCallBack initCallBack) {
        OneKeyLoginManager.getInstance().setDebug(isDebug);
        OneKeyLoginManager.getInstance().getMaEnable(false);
        OneKeyLoginManager.getInstance().init(context, sdkAppid, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                // initCallBack may be null; the log lines still run either way.
                if(initCallBack!=null){
                    initCallBack.onInit(code,result);
                }
                Log.e("VVV","初始化： code=="+code+"   result=="+result);
                System.out.println("Shanyan init success");
            }
        });


    }


    /**
     * Unlike init, callBack is not null-checked, so it must be non-null.
     */
    public static void getPhoneInfo(final GetPhoneCallBack callBack) {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {

                callBack.GetPhoneCallBack(code,result);

            }
        });
    }

    public static void openLoginActivity(Context context, String sdkplatform, String pricacy, String protocal, boolean check, boolean closeRegist,boolean showWechat, final OneKeyLoginCallBack callBack) {
        // The portrait and landscape configs get the same arguments and callBack, and both are set
        // before openLoginAuth opens the page.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getDialogUiConfig(context.getApplicationContext(), sdkplatform, pricacy, protocal, check, closeRegist, showWechat,callBack), ConfigUtils.getLandscapeUi(context.getApplicationContext(), sdkplatform, pricacy, protocal, check, closeRegist,showWechat,callBack));


        // Two listeners report separately: the first whether the page opened, the second the login
        // result.
        OneKeyLoginManager.getInstance().openLoginAuth(true,
                new OpenLoginAuthListener() {
                    @Override
                    public void getOpenLoginAuthStatus(int code, String result) {
                        callBack.getOpenLoginAuthStatus(code, result);

                    }
                },
                new OneKeyLoginListener() {
                    @Override
                    public void getOneKeyLoginStatus(int code, String result) {
                        callBack.getOneKeyLoginStatus(code, result);

                    }

                });
        // Registered after openLoginAuth on each call, with this call's callBack.
        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int action, int code, String msg) {
                // action为2时表示协议勾选状态变化，code为0表示未勾选
                if (action == 2) {
                    // Any nonzero code counts as checked, so onCheck receives code != 0; other
                    // actions are ignored.
                    if (code == 0) {
                        callBack.onCheck(false);
                    } else {
                        callBack.onCheck(true);
                    }
                }
            }
        });
    }

}
