/*
 * Lazily created singleton that reaches the signing class "com.cs.master.api.CSSignSo" by name
 * through the context's class loader. Each method gets that class's instance through its static
 * getInstance and calls one method on it. Any failure, such as a missing class or a method that
 * does not match, is caught and printed: init and attach then do nothing, and rqParams returns an
 * empty string.
 */
package com.lib.csmaster.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class LanvoLorSoRefl {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile LanvoLorSoRefl signSo;

    public static LanvoLorSoRefl getInstance() {
        if (signSo == null) {
            synchronized (LanvoLorSoRefl.class) {
                if (signSo == null) {
                    signSo = new LanvoLorSoRefl();
                }
            }
        }
        return signSo;
    }

    // 初始化so 加载
    public void init(Context context){
        ClassLoader classLoader = context.getClassLoader();
        try {
            Class<?> aClass = classLoader.loadClass("com.cs.master.api.CSSignSo");
            Method getInstance = aClass.getMethod("getInstance");
            Object networkSecurityPolicy = getInstance.invoke(null); // 调用静态方法
            //调用init()方法
            Method networkSecurityPolicyMethod = aClass.getMethod("init");
            networkSecurityPolicyMethod.invoke(networkSecurityPolicy);
        } catch (Exception ignored) {
            System.out.println("csgameso unused0");
        }
    }

    /**
     * Reads the "cscd" and "csso" values through getCSCD and passes them to attach with two int
     * flags: xiVer true gives (1011, 0), false gives (0, 1012).
     */
    public void attach(Context context, boolean xiVer){
        ClassLoader classLoader = context.getClassLoader();
        try {
            Class<?> aClass = classLoader.loadClass("com.cs.master.api.CSSignSo");
            Method getInstance = aClass.getMethod("getInstance");
            Object networkSecurityPolicy = getInstance.invoke(null); // 调用静态方法
            //调用attach()方法
            Method networkSecurityPolicyMethod = aClass.getMethod("attach",String.class,String.class,int.class,int.class);
            //调用getCSCD()方法
            Method getCSCD = aClass.getMethod("getCSCD",Context.class,String.class);
            String cscd = (String) getCSCD.invoke(networkSecurityPolicy,context,"cscd");
            String csso =  (String) getCSCD.invoke(networkSecurityPolicy,context,"csso");
            String signStr = "";
            String oAssStr = "";
            // TextUtils.isEmpty also covers null, so attach always receives non-null strings.
            if (!TextUtils.isEmpty(cscd)){signStr = cscd;};
            if (!TextUtils.isEmpty(csso)){oAssStr = csso;};
            networkSecurityPolicyMethod.invoke(networkSecurityPolicy,signStr,oAssStr, xiVer ? 1011 :0, !xiVer  ? 1012 :0);
        } catch (Exception e) {
            System.out.println("csgameso unused1");
        }
    }

    //请求参数签名
    public String rqParams(Context context,String gid,String devicesId){
        ClassLoader classLoader = context.getClassLoader();
        try {
            Class<?> aClass = classLoader.loadClass("com.cs.master.api.CSSignSo");
            Method getInstance = aClass.getMethod("getInstance");
            Object networkSecurityPolicy = getInstance.invoke(null); // 调用静态方法
            //调用getMd5Param()方法
            Method getTGS = aClass.getMethod("getMd5Param", Object.class,String.class,String.class);
            String singMd5 = (String) getTGS.invoke(networkSecurityPolicy,context,gid, devicesId);
            return singMd5;
        } catch (Exception e) {
            System.out.println("csgameso unused2");
        }
        return "";
    }

}
