/*
 * Decides which runtime permissions to request when the game starts, asks for them either directly
 * or after an explanation dialog, and then reports activation through DataAnalysis. initPermission
 * walks the static list of permission groups, collects the ones not yet granted, checks manifest
 * meta-data flags and a stored first-request preference, and on later launches lets a server
 * answer decide whether to ask again. onRequestPermissionsResult marks the first request as done
 * and reports activation for request code 1001. State is shared through static fields: the
 * activity and channel saved by initPermission, and a group/position cursor into the group list.
 */
package com.cs.master.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.cs.master.widget.CSPermissionDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

public class CSPermissionUtilbak {
    /**
     * When false, initPermission skips all permission work and reports activation at once, and
     * onRequestPermissionsResult returns without doing anything.
     */
    public  static  boolean isOpenAccredit = true;

    /**
     * Permission groups to examine, each a String array; filled by the static block and by
     * addPermissionGroup.
     */
    private  static ArrayList<String[]> arrayList = new ArrayList<String[]>();
    static Activity mActivity;
    private static String mChannel;
    /**
     * index (group) and seconds (position inside that group) form a cursor that survives between
     * initPermission calls, so a later call resumes after the permissions already examined instead
     * of starting over.
     */
    private static int index = 0;
    private static int seconds = 0;
    private static boolean inited = false;
    static {
        if(0 == 0){
            // This comparison runs when the class is loaded, before initPermission has assigned
            // mChannel.
            if(!"oppo".equals(mChannel)){
                arrayList.add(CSPermissionGroup.STORAGE);
                arrayList.add(CSPermissionGroup.PHONE);
            }
            inited = true;
        }
    }
    public static void initPermission(Activity activity,String channel){
        // With authorization off, activation is reported immediately, except for one excluded
        // channel value that never reports from this class.
        if(isOpenAccredit == false){
            Log.i("libMaster","请求初始化激活数据 not open accredit");
            if(!"9377".equals(channel)){
                DataAnalysis.initActivation(activity,channel,false);
            }
            return;
        }
        mChannel = channel;
        mActivity = activity;
        // Below API 23 permissions are granted at install time, so there is nothing to request and
        // activation is reported straight away.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            Log.i("libMaster","请求初始化激活数据 < 23");
            if(!"9377".equals(channel)){
                DataAnalysis.initActivation(activity,mChannel,false);
            }
            return;
        }
        ArrayList array = new ArrayList<String>();
        // The cursor moves one step for each permission checked, e.g. a group of length 2 from
        // (0,0): j=0 sets seconds 1; j=1 sets seconds 2 >= 2, so index becomes 1 and seconds 0,
        // and the next group starts at position 0. After a full pass index equals
        // arrayList.size(), so a repeat call finds nothing new unless groups were added.
        for (int  i=index; i<arrayList.size(); i++){
            String[] arrayGroup = arrayList.get(i);
            for(int j=seconds; j<arrayGroup.length; j++){
                ++seconds;
                if(seconds >= arrayGroup.length){
                    ++index;
                    seconds = 0;
                }
                if(!checkPermission(activity,arrayGroup[j])){
                    array.add(arrayGroup[j]);
                }
            }
        }
        // Copies the collected names into a String[], the form ActivityCompat.requestPermissions
        // needs.
        String[] pers = new String[array.toArray().length];
        for(int i=0; i<array.toArray().length; i++){
            pers[i]=(String) array.get(i);
        }
        //判断是否继续弹出权限弹窗
        if (!getMetaValue(activity,"CS_Permission")) {
            Log.i("libMaster","该渠道不需要申请任何权限 CS_Permission == false");
            return;
        }

        if(pers.length > 0) {
            // Stays true until onRequestPermissionsResult runs or the player declines the
            // explanation dialog, both of which store false.
            boolean firstRequestPerMission = (boolean)SharedPreferenceUtil.getPreference(activity, "isFirstRequestPerMission", true);
            //首次直接申请
            if(firstRequestPerMission) {
                Log.e("getPermission","首次向玩家申请");
                isRequestPermission(activity,pers);
            }
            //服务器判断，非首次请求
            if(!firstRequestPerMission){
                Log.e("getPermission","非首次向玩家申请");
                // On later launches a server call decides whether to prompt again; the callback
                // may run after this method returns and uses the captured pers array.
                CSPermissionlRequest.getPermission(activity, new CSPermissionlRequest.IPermissionCallback() {
                    @Override
                    public void isOpenPermission(boolean isOpenPermission) {
                        if(isOpenPermission){
                            Log.e("getPermission","玩家首次拒绝权限后，重新进入游戏，服务器要求向玩家再申请权限弹窗");
                            isRequestPermission(activity,pers);
                        }else{
                            Log.e("getPermission","玩家首次拒绝权限后，重新进入游戏，服务器不要求向玩家再申请权限弹窗");
                        }
                    }
                });
            }
        }else{
            // Every examined permission is granted, so the "brearcatinited" flag is stored and
            // activation is reported without any prompt.
            AppPreference.getInstance(activity).putBoolean("brearcatinited",true);
            Log.i("libMaster","请求初始化激活数据 > 23");
            if(!"9377".equals(channel)){
                DataAnalysis.initActivation(activity,mChannel,false);
            }

        }
    }

    /**
     * 需要申请权限，是否需要弹窗
     * @param activity
     * @param pers
     */
    private static void isRequestPermission(Activity activity,String[] pers){
        //自定义弹窗
        if(getMetaValue(activity,"CS_Close_Permission_Dialog")){
            // A true or missing flag skips the explanation dialog and shows the system prompt
            // directly.
            Log.e("getPermission","是否关闭权限申请说明弹窗 CS_Close_Permission_Dialog: true");
            requestPermission(activity,pers);
        }else{
            Log.e("getPermission","是否关闭权限申请说明弹窗 CS_Close_Permission_Dialog: false");
            // Declining the explanation dialog only stores the first-request flag as false, so the
            // next launch takes the server-decided path, and no activation is reported on this
            // path.
            CSPermissionDialog permissionDialog = new CSPermissionDialog(activity, new CSPermissionUtil.IAgreemPermissionCallback(){
                @Override
                public void isAgreemPermission(boolean isAgreemPermission) {
                    //同意权限申请权限申请说明弹窗，去请求权限申请
                    if(isAgreemPermission){
                        Log.e("getPermission","玩家同意权限申请说明弹窗 : true");
                        requestPermission(activity,pers);
                       }else{
                        Log.e("getPermission","玩家拒绝权限申请说明弹窗 : true");
                        SharedPreferenceUtil.savePreference(activity, "isFirstRequestPerMission", false);
                       }
                }
            });
            permissionDialog.show();
        }
    }
    /**
     * 添加运行时权限申请
     * @param groupPermission 权限组
     */
    public static void addPermissionGroup(String[] groupPermission){
        // Groups added below API 23 are dropped, matching initPermission's early return; a group
        // added after a full pass is still picked up next time, because the cursor then points at
        // it.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return;
        }
        arrayList.add(groupPermission);
    }

    //检查是否开启权限
    public static boolean checkPermission(Activity activity,String permission){
        int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }
    //申请权限
    public static void requestPermission(Activity activity,String[] permissions){
        // 1001 is the only request code that onRequestPermissionsResult treats as the end of this
        // flow; requestPermissionCp lets the caller pick another code, whose result only updates
        // the first-request flag.
        ActivityCompat.requestPermissions(activity, permissions, 1001);
    }


    public static void requestPermissionCp(Activity activity,String[] permissions, int code){
        ActivityCompat.requestPermissions(activity, permissions, code);

    }

    /**
     * Returns immediately; the call in onRequestPermissionsResult has no effect.
     */
    private static void writerAndAndroidID(Activity context){
        return;
    }

    public static void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions,
                                                  int[] grantResults) {
        if(isOpenAccredit == false){
            return;
        }

        // Stored before the request code is checked, so a result with any code marks the first
        // request as done.
        SharedPreferenceUtil.savePreference(activity, "isFirstRequestPerMission", false);
        writerAndAndroidID(activity);
        if (requestCode == 1001) {
            // Only the first result is inspected, and only for the log; activation is reported
            // whether or not the permission was granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("libMaster","同意授权");
            }else{
                Log.i("libMaster","不同意授权");
            }
            Log.i("libMaster","请求授权完激活数据");
            if(!"9377".equals(mChannel)){
                DataAnalysis.initActivation(activity,mChannel,false);
            }
        }
    }

    /**
     * Cached so repeat calls reuse one dialog instead of stacking several.
     */
    private static AlertDialog openAppDetDialog = null;
    /**
     * Both buttons end the process with System.exit; the positive one first starts the system
     * application-management settings screen. The dialog cannot be cancelled by back or outside
     * touch.
     */
    private static void openAppDetails(){
        Log.i("libMaster","openAppDetails");

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        DevicesUtil util =new DevicesUtil();
        builder.setMessage("您需要通过设置，点击\" 已安装的游戏 \"-->选择\" "+util.getAppName(mActivity,mActivity.getPackageName())+" \"-->开启权限进入游戏");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                mActivity.startActivity(intent);
                System.exit(0);
            }});
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        // A builder is made on every call but only the first created dialog is kept, so the
        // message text is fixed on the first call.
        if(openAppDetDialog == null){
            openAppDetDialog = builder.create();
        }
        if(openAppDetDialog != null && !openAppDetDialog.isShowing()){
            openAppDetDialog.show();
        }
    }

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    /**
     * Returns true only when the manufacturer string matches exactly and at least one of the three
     * property keys is present in build.prop under the system root directory; any failure reading
     * that file returns false.
     */
    private static boolean isMIUI(){
        String manufacturer = Build.MANUFACTURER;
        Log.i("libMaster","isMIUI"+manufacturer);
        if("Xiaomi".equals(manufacturer)){
            Properties prop = new Properties();
            try {
                prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("libMaster",e.toString());
                return false;
            }
            return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;

        }else{
            return false;
        }
    }

    //检查权限是否开启
    private static boolean initMiuiPermission(){
        // Returns false as soon as the phone-state, read-storage or write-storage app op is
        // MODE_IGNORED. Below API 19 each state stays 0, which equals MODE_ALLOWED, so it passes;
        // any exception also yields true.
        Log.i("libMaster","initMiuiPermission");

        try {
            AppOpsManager appOpsManager = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
            int state = 0;
            if(Build.VERSION.SDK_INT >= 19){
                state = appOpsManager.checkOp(AppOpsManager.OPSTR_READ_PHONE_STATE, Binder.getCallingUid(), mActivity.getPackageName());
            }
            if (state == AppOpsManager.MODE_IGNORED) {
                return false;
            }

            int stor = 0;
            if(Build.VERSION.SDK_INT >= 19){
                stor = appOpsManager.checkOp(AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE, Binder.getCallingUid(), mActivity.getPackageName());
            }
            if(stor == AppOpsManager.MODE_IGNORED ){
                return false;
            }
            int stor1 = 0;
            if(Build.VERSION.SDK_INT >= 19){
                stor1 = appOpsManager.checkOp(AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE, Binder.getCallingUid(), mActivity.getPackageName());
            }
            if(stor1 == AppOpsManager.MODE_IGNORED ){
                return false;
            }
            return true;
        }catch (Exception e){
            return true;
        }
    }

    /**
     * 读取AndroidManifest.xml 中 值
     * @param context 上下文
     * @param Key 值所对应的key
     */
    public static boolean getMetaValue(Context context, String Key) {
        // A NameNotFoundException is swallowed; no application info, no meta-data or a missing key
        // all give true, so only an explicit false disables a feature.
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (null == appInfo || null == appInfo.metaData) {
            return true;
        }
        // The value is read once for the log and again for the return.
        Log.e("tag", "获取Manifest中的"+Key+"=="+appInfo.metaData.getBoolean(Key,true));
        return appInfo.metaData.getBoolean(Key,true);
    }
    /**
     * 读取AndroidManifest.xml 中 值
     * @param context 上下文
     * @param Key 值所对应的key
     */
    public static String getMETADATA(Context context, String Key) {
        // Returns an empty string when the application info, its meta-data or the key is missing.
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (null == appInfo || null == appInfo.metaData) {
            return "";
        }
        String str = appInfo.metaData.getString(Key,"");
        Log.e("tag", "获取Manifest中的"+Key+"=="+str);
        return str;
    }

    /**
     * Callback shape for an agree or decline answer from a permission explanation dialog.
     */
    public interface  IAgreemPermissionCallback{
        void isAgreemPermission(boolean isAgreemPermission);
    }
}
