/*
 * Asks OaIdUtils.initOAID in com.cs.csgamesdk for the device OAID without a compile-time
 * dependency: it loads the classes by name and passes a dynamic proxy as the callback. The
 * callback interface is looked up first as the nested OaIdUtils$CSOAIDCallBack and, on
 * ClassNotFoundException, as the top-level com.cs.csgamesdk.sdk.CSOAIDCallBack. When the library
 * calls getOAIDSuccess on the proxy, the OAID is stored in DevicesUtil and passed to onSuccess.
 * Lookup or call failures go to onFailed.
 */
package com.cs.master.utils;

import android.content.Context;
import android.util.Log;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ReflectionOaidUtil {

    public static void initOAIDWithReflection(final Context mainActivity, final CSMasterCallBack<String> callBack) {

        try {
            Class<?> hzClass = Class.forName("com.cs.csgamesdk.util.OaIdUtils");
            Class<?> callbackClass = Class.forName("com.cs.csgamesdk.util.OaIdUtils$CSOAIDCallBack");
            Method method = hzClass.getMethod("initOAID", Context.class, callbackClass);
            // The proxy answers every interface method with null and acts only on getOAIDSuccess,
            // taking its last argument as the OAID; args of length 2 give args[1]. A null argument
            // array is ignored, while a null OAID throws inside the try and is reported through
            // onFailed.
            Object callbackObj = Proxy.newProxyInstance(mainActivity.getClass().getClassLoader(), new Class[]{callbackClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method != null && "getOAIDSuccess".equals(method.getName())) {
                        if (args != null) {
                            try {
                                Object oaid = args[args.length - 1];
                                Log.e("initOAIDWithReflection", "反射调用initOAID方法成功 oaid:" + oaid.toString());
                                DevicesUtil.setOaid(oaid.toString());
                                callBack.onSuccess(oaid.toString());
                            } catch (Exception e) {
                                Log.e("initOAIDWithReflection", "oaid  ：OnSupport Exception " + e.toString());
                                callBack.onFailed(new CSMasterErrorInfo(-1, "获取失败"));
                            }
                        }
                    }
                    return null;
                }
            });
            // initOAID is static, hence the null receiver; a result arrives only when initOAID
            // calls the proxy.
            method.invoke(null, mainActivity, callbackObj);
        } catch (
                ClassNotFoundException e) {
            Class<?> hzClass = null;
            try {
                hzClass = Class.forName("com.cs.csgamesdk.util.OaIdUtils");
                Class<?> callbackClass = Class.forName("com.cs.csgamesdk.sdk.CSOAIDCallBack");
                Method method = hzClass.getMethod("initOAID", Context.class, callbackClass);
                // Same handler as in the first attempt, bound to the top-level callback interface.
                Object callbackObj = Proxy.newProxyInstance(mainActivity.getClass().getClassLoader(), new Class[]{callbackClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method != null && "getOAIDSuccess".equals(method.getName())) {
                            if (args != null) {
                                try {
                                    Object oaid = args[args.length - 1];
                                    Log.e("initOAIDWithReflection", "反射调用initOAID方法成功 oaid:" + oaid.toString());
                                    DevicesUtil.setOaid(oaid.toString());
                                    callBack.onSuccess(oaid.toString());
                                } catch (Exception e) {
                                    Log.e("initOAIDWithReflection", "oaid  ：OnSupport Exception " + e.toString());
                                    callBack.onFailed(new CSMasterErrorInfo(-1, "获取失败"));
                                }
                            }
                        }
                        return null;
                    }
                });
                method.invoke(null, mainActivity, callbackObj);
            } catch (Exception ex) {
                Log.e("initOAIDWithReflection", "oaid  ：OnSupport Exception " + ex.toString());
                callBack.onFailed(new CSMasterErrorInfo(-1, "获取失败"));
            }
        } catch (Exception e) {
            // Covers the other failures of the first attempt, such as a missing initOAID method or
            // an exception thrown by it.
            e.printStackTrace();
            callBack.onFailed(new CSMasterErrorInfo(-1, "获取失败"));
        }
    }
}
