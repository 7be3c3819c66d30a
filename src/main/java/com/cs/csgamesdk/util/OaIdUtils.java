/*
 * Fetches the device OAID and caches it in a static field, trying sources in turn until one yields
 * a non-empty value. initOAID returns a cached value at once, otherwise asks MdidSdkHelper; if
 * that is unsupported or empty, getCNOaid tries DeviceIdentifier synchronously and then DeviceID
 * asynchronously, passing "" to the callback on error. getOAID only reads the cache, and
 * getToutiaoOaid reads a value from ToutiaoSDKUtil by reflection.
 */
package com.cs.csgamesdk.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

import java.lang.reflect.Method;

public class OaIdUtils {

    /**
     * Shared by every lookup path; each source that answers overwrites it, and it stays "" until
     * one does.
     */
    private static String oaid = "";

    public interface CSOAIDCallBack {
        void getOAIDSuccess(String oaid);
    }

    public static void initApplication(Application application) {
    }

    /**
     * 获取头条SDK的Oaid
     */
    public static String getToutiaoOaid() {
        String oaid = null;
        try {
            // Looked up by name, so this class runs without ToutiaoSDKUtil; a missing class,
            // constructor or getOaid method is logged and null is returned.
            Class toutiaoHInstance = Class.forName("com.cs.csgamesdk.util.ToutiaoSDKUtil");

            Object toutiaoInstance = null;
            //初始化实例化对象

            toutiaoInstance = toutiaoHInstance.newInstance();

            //反射调用方法
            Method getOaid = toutiaoHInstance.getMethod("getOaid");
            oaid = (String) getOaid.invoke(toutiaoInstance);
            Log.e("tag oaid 1.0.25", "测试：" + oaid);
        } catch (Exception e) {
            Log.e("tag", "异常：" + e.toString());
            e.printStackTrace();
        }
        return oaid;
    }

    /**
     * 初始化OAID 三步处理，外部调用入口
     */
    public static void initOAID(Context context, CSOAIDCallBack csoaidCallBack) {
        if (!TextUtils.isEmpty(oaid)) {
            csoaidCallBack.getOAIDSuccess(oaid);
            return;
        }
        MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                Log.e("tag", "返回值：" + isSupport);
                if (isSupport) {
                    oaid = _supplier.getOAID();
                    Log.e("tag", "获取oaid:" + oaid);
                }
                // Also reached when isSupport is false, since oaid is then still empty.
                if (TextUtils.isEmpty(oaid)) {
                    getCNOaid(context, csoaidCallBack);
                } else {
                    csoaidCallBack.getOAIDSuccess(oaid);
                }
            }
        });

    }

    public static String getOAID() {
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    private static void getCNOaid(Context context, CSOAIDCallBack csoaidCallBack) {
        oaid = DeviceIdentifier.getOAID(context);
        if (!TextUtils.isEmpty(oaid)) {
            csoaidCallBack.getOAIDSuccess(oaid);
            Log.e("tag", "获取getCNOaid:" + oaid);
            return;
        }

        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                // The result is cached as given, even if it is empty.
                oaid = result;
                csoaidCallBack.getOAIDSuccess(oaid);
                Log.e("tag", "获取getCNOaid:" + oaid);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                csoaidCallBack.getOAIDSuccess("");
            }
        });

    }


}
