/*
 * Registers the app with the WeChat open SDK and sends login authorization requests, both only
 * when the red-bag feature is on and the properties supply an app id and a secret. regToWx must
 * run first: it sets OPEN and creates the shared api, and login does nothing while OPEN is false.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatUtil {

    private static IWXAPI api;
    public static boolean OPEN = false;
    public static void regToWx(Context mtx)
    {
        String AppId = CommonUtil.getProperties(mtx,true,"wechatAppID");
        String AppSecret = CommonUtil.getProperties(mtx,true,"wechatAppSecret");

        // The secret is only checked for presence here; just the app id is passed to the SDK.
        if (LanvoLorSDK.mGameParams.isSdk_red_bag_open()&&!TextUtils.isEmpty(AppId) && !TextUtils.isEmpty(AppSecret) ){
            Logger.e("stat","Wechat init not null");
            OPEN = true;
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            api = WXAPIFactory.createWXAPI(mtx, AppId, true);
            // 将应用的appId注册到微信
            api.registerApp(AppId);
            System.out.println("Wechat init success");

        } else {
            Logger.e("stat","Wechat init  null");
            OPEN = false;
        }
    }

    public static void login()  {
        if (OPEN){
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }

}
