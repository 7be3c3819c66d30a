/*
 * Runs the runtime-permission flow at startup: it collects ungranted permissions from a static
 * list of groups, asks the player in one of three ways chosen by manifest metadata, and after the
 * result, or when nothing needs asking, starts DataAnalysis.initActivation unless the channel is
 * "9377". initPermission or initPermissionCallBack must run first, because they store the channel
 * and activity in static fields that the request and result paths read. The host activity has to
 * forward its onRequestPermissionsResult here, where the request code picks the branch: 1001 for
 * one combined request, 10010 and 10011 for a phone-then-storage sequence each paired with an
 * explain dialog. State lives in statics: a scan cursor over the groups, a one-shot listener, the
 * dialogs to dismiss and a cache of metadata values.
 */
package com.cs.master.utils;

import android.Manifest;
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
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterPermissionCallBack;
import com.cs.master.widget.CSMasterPermissionKuaiShouDialog;
import com.cs.master.widget.CSPermissionDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

public class CSPermissionUtil {

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String TAG = CSPermissionUtil.class.getSimpleName();

    /**
     * Permission groups to scan, filled by the static block and addPermissionGroup; each entry
     * holds one group's permission names.
     */
    private static ArrayList<String[]> arrayList = new ArrayList<String[]>();
    private static boolean inited = false;
    /**
     * Scan cursor kept across calls: index is the next group and seconds the next position inside
     * it, so a group fully scanned once is skipped by later init calls in the same process.
     */
    private static int index = 0;
    private static int seconds = 0;
    private static String mChannel;
    static Activity mActivity;
    private static AlertDialog openAppDetDialog = null;
    /**
     * Master switch; when false the init methods skip all requests and go straight to activation,
     * and onRequestPermissionsResult returns right after logging.
     */
    public static boolean isOpenAccredit = true;
    /**
     * Request code of the single combined request; the result handler treats it separately from
     * the two codes below.
     */
    private static int CS_RequestCode = 1001;
    /**
     * Request codes of the two steps of the styled sequence: phone first, then storage.
     */
    private static int CS_READ_PHONE_STATE_CODE = 10010;
    private static int CS_WRITER_READ_EXTERNAL_STORAGE_CODE = 10011;

    /**
     * Kept so the result handler for the matching request code can dismiss the explain dialog
     * shown over the system prompt.
     */
    private static CSMasterPermissionKuaiShouDialog readPhoneStateDialog;
    private static CSMasterPermissionKuaiShouDialog rwExternalStorageDialog;
    /**
     * Explain texts for the styled flow, filled from metadata or built-in defaults by
     * isRequestPermission; rwExplain is reused when the result handler chains the storage request.
     */
    private static String phoneExplain = "";
    private static String rwExplain = "";

    static {
        // Reads the integer metadata CS_Apply_Permission_Type (default 2) through
        // CSMasterBaseSDK.application, so that field must be set before this class is first used.
        // Type 2 adds storage then phone, 3 only phone, 4 only storage; any other value adds no
        // default group, leaving only groups added later.
        if (!inited) {
            if (!"oppo".equals(mChannel)) {
                // 按 Manifest 中配置的类型决定默认申请的权限组
                int type = getMETADATA(CSMasterBaseSDK.application, "CS_Apply_Permission_Type", 2);
                switch (type) {
                    case 2: {
                        arrayList.add(CSPermissionGroup.STORAGE);
                        arrayList.add(CSPermissionGroup.PHONE);
                    }
                    break;
                    case 3: {
                        arrayList.add(CSPermissionGroup.PHONE);
                    }
                    break;
                    case 4: {
                        arrayList.add(CSPermissionGroup.STORAGE);
                    }
                    break;
                }
            }
            inited = true;
        }
    }

    /**
     * 添加权限组（安全组组成）
     *
     * @param groupPermission
     */
    public static void addPermissionGroup(String[] groupPermission) {
        // Below API 23 permissions are granted at install, so the group is not stored. A group
        // appended after earlier groups were scanned is still picked up, because the cursor only
        // moves past groups it has already read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        arrayList.add(groupPermission);
    }

    /**
     * 检查权限是否授权
     *
     * @param activity   Android 上下文
     * @param permission 安全组下需要校验的权限项
     * @return 是否已授权
     */
    public static boolean checkPermission(Activity activity, String permission) {
        // True only for PERMISSION_GRANTED; any other result gives false.
        int result = ContextCompat.checkSelfPermission(activity, permission);
        if (result != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            //授权
            return true;
        }
    }

    /**
     * 请求授权，需要把请求授权结果的回调 CSPermissionUtil#onRequestPermissionsResult
     * 透传给这个类
     *
     * @param activity
     * @param permissions 请求的所需的权限组
     * @param requestCode 请求码，透传给回调，标记多种申请权限场景
     */
    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // The result comes back through the activity's onRequestPermissionsResult with this
        // requestCode; only 1001, 10010 and 10011 have a branch in this class's handler.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }


    /**
     * Same request as requestPermission, with no extra handling.
     */
    public static void requestPermissionCp(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    private static void writerAndAndroidID(Activity activity) {
    }

    /**
     * 在 Activity#onRequestPermissionsResult 同名函数中透传
     * 判断是否正确授权
     *
     * @param activity     通过Activity上下文
     * @param requestCode  请求码
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(final Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        // The log loop indexes grantResults by the permissions index, so both arrays are expected
        // to have the same length, as the platform delivers them.
        LogUtil.d("requestCode(1001) = " + requestCode);
        for (int i = 0; i < permissions.length; i++) {
            LogUtil.d(TAG, "permissions[" + i + "]:" + permissions[i] + " grantResults[" + i + "]:" + grantResults[i]);
        }

        if (!isOpenAccredit) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Combined request from the plain or confirm-dialog path. Marks the first request as done
        // so the next launch goes through the server-driven check, fires the listener with true
        // whatever the player chose, and clears it so it fires at most once.
        if (requestCode == CS_RequestCode) {
            SharedPreferenceUtil.savePreference(activity, "isFirstRequestPerMission", false);

            if (cspermissionCallBack != null) {
                CSPermissionUtil.cspermissionCallBack.requestPerMissionConfig(true);
                cspermissionCallBack = null;
            }
            writerAndAndroidID(activity);
            if (requestCode == 1001) {
                // Only the first entry is inspected, where 0 is PERMISSION_GRANTED; either way the
                // flow goes on to activation, the grant result only changes the log line.
                if ((grantResults.length > 0) && (grantResults[0] == 0)) {
                    Log.i("libMaster", "同意授权");
                } else {
                    Log.i("libMaster", "不同意授权");
                }

                Log.i("libMaster", "请求授权完激活数据");
                if (!("9377".equals(mChannel))) {
                    DataAnalysis.initActivation(activity, mChannel, false);
                }
            }

            return;
        }

        if (requestCode == CS_READ_PHONE_STATE_CODE) {

            if (readPhoneStateDialog != null) {
                readPhoneStateDialog.dimiss();
            }

            // If storage was also missing, its request is chained now with its own explain dialog
            // and the flow ends only when the 10011 result arrives; otherwise the phone result
            // finishes the flow the same way as the 1001 branch.
            if (CSPermissionUtil.hasRequestRWPerMission) {

                requestPermission(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CS_WRITER_READ_EXTERNAL_STORAGE_CODE);

                rwExternalStorageDialog = new CSMasterPermissionKuaiShouDialog(activity, CSPermissionUtil.rwExplain);
                rwExternalStorageDialog.show();

                return;
            }

            SharedPreferenceUtil.savePreference(activity, "isFirstRequestPerMission", false);

            if (cspermissionCallBack != null) {
                CSPermissionUtil.cspermissionCallBack.requestPerMissionConfig(true);
                cspermissionCallBack = null;
            }
            writerAndAndroidID(activity);
            if (requestCode == CS_READ_PHONE_STATE_CODE) {
                if ((grantResults.length > 0) && (grantResults[0] == 0)) {
                    Log.i("libMaster", "同意授权");
                } else {
                    Log.i("libMaster", "不同意授权");
                }

                Log.i("libMaster", "请求授权完激活数据");
                if (!("9377".equals(mChannel))) {
                    DataAnalysis.initActivation(activity, mChannel, false);
                }
            }

            return;
        }

        // Storage step, last in the styled sequence, so it finishes the flow: dialog dismissed,
        // first-request flag cleared, listener fired with true, activation started.
        if (requestCode == CS_WRITER_READ_EXTERNAL_STORAGE_CODE) {

            if (rwExternalStorageDialog != null) {
                rwExternalStorageDialog.dimiss();
            }

            SharedPreferenceUtil.savePreference(activity, "isFirstRequestPerMission", false);

            if (cspermissionCallBack != null) {
                CSPermissionUtil.cspermissionCallBack.requestPerMissionConfig(true);
                cspermissionCallBack = null;
            }

            writerAndAndroidID(activity);
            if (requestCode == CS_WRITER_READ_EXTERNAL_STORAGE_CODE) {
                if ((grantResults.length > 0) && (grantResults[0] == 0)) {
                    Log.i("libMaster", "同意授权");
                } else {
                    Log.i("libMaster", "不同意授权");
                }

                Log.i("libMaster", "请求授权完激活数据");
                if (!("9377".equals(mChannel))) {
                    DataAnalysis.initActivation(activity, mChannel, false);
                }
            }
        }

    }


    public interface PermissionOnListenerCallback {
        public void isAgreemPermission(boolean isAgreemPermission);
    }

    /**
     * Answer from CSPermissionDialog: true when the player accepts the explain dialog, false when
     * they decline.
     */
    public interface IAgreemPermissionCallback {

        void isAgreemPermission(boolean isAgreemPermission);

    }


    /**
     * Non-cancelable dialog sending the player to the app list in system settings; both buttons
     * end the process with System.exit, the confirm one right after starting the settings screen.
     * It reads mActivity, so an init method must have run. The dialog is created once and reused,
     * so its message keeps the app name read on the first call, and show is skipped while it is
     * visible.
     */
    private static void openAppDetails() {
        Log.i("libMaster", "openAppDetails");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        DevicesUtil dev = new DevicesUtil();
        builder.setMessage("您需要通过设置，点击\" 已安装的游戏 \"-->选择\" "
                + dev.getAppName(mActivity, mActivity.getPackageName())
                + " \"-->开启权限进入游戏");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //用户接受跳转，进入系统设置页面
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                mActivity.startActivity(intent);
                System.exit(0);
            }
        });
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });

        if (openAppDetDialog == null) {
            openAppDetDialog = builder.create();
        }
        if (null != openAppDetDialog && !openAppDetDialog.isShowing()) {
            openAppDetDialog.show();
        }
    }


    /**
     * True only when Build.MANUFACTURER equals the exact string tested and the system build.prop
     * file holds any of the three KEY_ properties; another manufacturer, or any failure opening or
     * loading the file, gives false. In this class its result only feeds a log line in
     * isRequestPermission.
     */
    private static boolean isMIUI() {
        String property = System.getProperty(KEY_MIUI_VERSION_NAME);
        Log.i("libMaster", "property:" + property + " BRAND:" + android.os.Build.BRAND + " MANUFACTURER:" + android.os.Build.MANUFACTURER);
        Log.i("libMaster", "DEVICE:" + android.os.Build.DEVICE + " MODEL:" + android.os.Build.MODEL + " MANUFACTURER:" + android.os.Build.HARDWARE);

        String device = android.os.Build.MANUFACTURER;
        Log.i("libMaster", "isMIUI" + device);

        if (device.equals("Xiaomi")) {
            Properties prop = new Properties();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                prop.load(fis);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("libMaster", e.toString());
                return false;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;

        } else {
            return false;
        }
    }


    /**
     * Checks three app ops by name; a mode of 1, which is AppOpsManager.MODE_IGNORED, for any of
     * them gives false. Other modes, API below 19, or any exception give true.
     */
    private static boolean initMiuiPermission() {
        Log.i("libMaster", "initMiuiPermission");
        try {
            AppOpsManager appOpsManager = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                int int_state = appOpsManager.checkOp("android:read_phone_state", Binder.getCallingUid(), mActivity.getPackageName());
                if (int_state == 1) {
                    return false;
                }
            }
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                int int_state = appOpsManager.checkOp("android:read_external_storage", Binder.getCallingUid(), mActivity.getPackageName());
                if (int_state == 1) {

                    return false;
                }
            }
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                int int_state = appOpsManager.checkOp("android:write_external_storage", Binder.getCallingUid(), mActivity.getPackageName());
                if (int_state == 1) {

                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * One-shot listener set by initPermissionCallBack and cleared by initPermission; every path
     * that reports to it nulls it afterwards, so a later result cannot report twice.
     */
    public static CSMasterPermissionCallBack cspermissionCallBack;
    /**
     * Cached output-package type; 0 means not read yet.
     */
    private static int cs_outapk_type = 0;

    /**
     * Variant without a listener; it clears any listener left by initPermissionCallBack so the
     * result handler will not fire it.
     */
    public static void initPermission(Activity activity, String channel) {
        cspermissionCallBack = null;
        if (!isOpenAccredit) {
            Log.i("libMaster", "initPermission 请求初始化激活数据 not open accredit");

            if (!("9377".equals(channel))) {
                // mChannel is assigned only further down, so this call uses the parameter, as the
                // 9377 check does.
                DataAnalysis.initActivation(activity, channel, false);
            }
            return;
        }
        // Stored before any request so the result handler and openAppDetails can use them.
        mChannel = channel;
        mActivity = activity;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.i("libMaster", "initPermission 请求初始化激活数据 < 23");
            if (!("9377".equals(channel))) {
                DataAnalysis.initActivation(activity, mChannel, false);
            }
            return;
        }
        // Collects ungranted permissions from the groups past the cursor while moving the cursor.
        // Example: groups of two and one permission, starting at index 0, seconds 0: seconds goes
        // 1, then 2 (index 1, seconds 0), then 1 (index 2, seconds 0). A second call in the same
        // process scans nothing, finds the list empty and takes the activation branch.
        ArrayList list = new ArrayList();
        for (int i = index; i < arrayList.size(); i++) {
            String[] permissionsToRequest = arrayList.get(i);
            for (int k = seconds; k < permissionsToRequest.length; k++) {
                seconds++;
                if (seconds >= permissionsToRequest.length) {
                    index++;
                    seconds = 0;
                }
                if (!checkPermission(activity, permissionsToRequest[k])) {
                    list.add(permissionsToRequest[k]);
                }
            }
        }
        // Copies the raw list into a String array for the request API.
        String[] permissionsToRequest = new String[list.toArray().length];
        for (int i = 0; i < list.toArray().length; i++) {
            permissionsToRequest[i] = (String) list.get(i);
        }

        // Manifest switch CS_Permission (default true); when false the method returns here with no
        // request and no activation.
        boolean CS_Permission = getMetaValue(activity, "CS_Permission", true);
        if (!CS_Permission) {
            Log.i("libMaster", "initPermission 该渠道不需要申请任何权限 CS_Permission == false");

            return;
        }

        // With permissions pending, the first launch asks directly; later launches ask
        // CSPermissionlRequest.getPermission and re-ask only when it answers true. The flag is
        // read once, so exactly one of the two branches below runs.
        if (permissionsToRequest.length > 0) {

            boolean isFirstRequestPerMission = (Boolean) SharedPreferenceUtil.getPreference(activity,
                    "isFirstRequestPerMission", true);

            if (isFirstRequestPerMission) {

                Log.e("getPermission", "initPermission 首次向玩家申请");

                isRequestPermission(activity, permissionsToRequest);
            }

            if (!isFirstRequestPerMission) {
                Log.e("getPermission", "initPermission 非首次向玩家申请");
                CSPermissionlRequest.getPermission(activity, new CSPermissionlRequest.IPermissionCallback() {

                    @Override
                    public void isOpenPermission(boolean isOpenPermission) {
                        if (isOpenPermission) {
                            Log.e("getPermission", "initPermission 玩家首次拒绝权限后，重新进入游戏，服务器要求向玩家再申请权限弹窗");
                            isRequestPermission(activity, permissionsToRequest);
                        } else {
                            Log.e("getPermission", "initPermission 玩家首次拒绝权限后，重新进入游戏，服务器不要求向玩家再申请权限弹窗");
                        }
                    }
                });
            }
        } else {
            // Nothing to ask: records "brearcatinited" and starts activation straight away.
            AppPreference pf = AppPreference.getInstance(activity);
            pf.putBoolean("brearcatinited", true);
            Log.i("libMaster", "initPermission 请求初始化激活数据 > 23");
            if (!("9377".equals(channel))) {
                DataAnalysis.initActivation(activity, mChannel, false);
            }

            return;
        }
    }

    /**
     * Same flow as initPermission but reports to listenerCallback1: false on each path that ends
     * without a system prompt (switch off, API below 23, CS_Permission off, nothing to ask, server
     * says not to re-ask), true later from onRequestPermissionsResult. The listener is
     * dereferenced on those paths, so it must not be null.
     */
    public static void initPermissionCallBack(Activity activity, String channel, CSMasterPermissionCallBack listenerCallback1) {
        cspermissionCallBack = listenerCallback1;
        if (!isOpenAccredit) {
            Log.i("libMaster", "initPermissionCallBack 请求初始化激活数据 not open accredit");

            if (!("9377".equals(channel))) {
                DataAnalysis.initActivation(activity, channel, false);
            }

            cspermissionCallBack.requestPerMissionConfig(false);
            cspermissionCallBack = null;
            return;
        }
        mChannel = channel;
        mActivity = activity;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.i("libMaster", "initPermissionCallBack 请求初始化激活数据 < 23");
            if (!("9377".equals(channel))) {
                DataAnalysis.initActivation(activity, mChannel, false);
            }

            cspermissionCallBack.requestPerMissionConfig(false);
            cspermissionCallBack = null;

            return;
        }
        ArrayList list = new ArrayList();
        for (int i = index; i < arrayList.size(); i++) {
            String[] permissionsToRequest = arrayList.get(i);
            for (int k = seconds; k < permissionsToRequest.length; k++) {
                seconds++;
                if (seconds >= permissionsToRequest.length) {
                    index++;
                    seconds = 0;
                }
                if (!checkPermission(activity, permissionsToRequest[k])) {
                    list.add(permissionsToRequest[k]);
                }
            }
        }
        String[] permissionsToRequest = new String[list.toArray().length];
        for (int i = 0; i < list.toArray().length; i++) {
            permissionsToRequest[i] = (String) list.get(i);
        }

        boolean CS_Permission = getMetaValue(activity, "CS_Permission", true);
        if (!CS_Permission) {
            Log.i("libMaster", "initPermissionCallBack 该渠道不需要申请任何权限 CS_Permission == false");
            cspermissionCallBack.requestPerMissionConfig(false);
            cspermissionCallBack = null;
            return;
        }

        if (permissionsToRequest.length > 0) {

            boolean isFirstRequestPerMission = (Boolean) SharedPreferenceUtil.getPreference(activity,
                    "isFirstRequestPerMission", true);

            if (isFirstRequestPerMission) {

                Log.e("getPermission", "initPermissionCallBack 首次向玩家申请");

                isRequestPermission(activity, permissionsToRequest);
            }

            if (!isFirstRequestPerMission) {
                Log.e("getPermission", "initPermissionCallBack 非首次向玩家申请");
                CSPermissionlRequest.getPermission(activity, new CSPermissionlRequest.IPermissionCallback() {

                    @Override
                    public void isOpenPermission(boolean isOpenPermission) {
                        if (isOpenPermission) {
                            Log.e("getPermission", "initPermissionCallBack 玩家首次拒绝权限后，重新进入游戏，服务器要求向玩家再申请权限弹窗");
                            isRequestPermission(activity, permissionsToRequest);
                        } else {
                            Log.e("getPermission", "initPermissionCallBack 玩家首次拒绝权限后，重新进入游戏，服务器不要求向玩家再申请权限弹窗");
                            cspermissionCallBack.requestPerMissionConfig(false);
                            cspermissionCallBack = null;
                        }
                    }
                });
            }
        } else {
            AppPreference pf = AppPreference.getInstance(activity);
            pf.putBoolean("brearcatinited", true);
            Log.i("libMaster", "initPermissionCallBack 请求初始化激活数据 > 23");
            if (!("9377".equals(channel))) {
                DataAnalysis.initActivation(activity, mChannel, false);
            }

            cspermissionCallBack.requestPerMissionConfig(false);
            cspermissionCallBack = null;

            return;
        }
    }

    /**
     * Set by the styled path to record which permissions were missing; the phone result handler
     * reads hasRequestRWPerMission to decide whether to chain the storage request.
     */
    private static boolean hasRequestPhonePerMission = false;
    private static boolean hasRequestRWPerMission = false;

    /**
     * Chooses how to ask from boolean metadata read through the cache: the styled sequence if
     * CS_Kuaishou_Permission_Style is true, else a direct combined request when
     * CS_Close_Permission_Dialog is true (its default), else a confirm dialog before the combined
     * request.
     */
    private static void isRequestPermission(Activity activity, String[] permissionsToRequest) {
        if (getMetaValue(activity, "CS_Kuaishou_Permission_Style", false)) {
            Log.e("getPermission", "CS_Channel_Kuaishou 是否快手渠道的权限样式 true");

            phoneExplain = getMETADATA(activity, "CS_Kuaishou_PhoneExplain");
            rwExplain = getMETADATA(activity, "CS_Kuaishou_RWExplain");

            if (TextUtils.isEmpty(phoneExplain)) {
                phoneExplain = "信息标识\n允许APP获取取设备ID，方便您找回丢失的账号密码，为您的游戏账号获得更安全的数据保障";
            }
            if (TextUtils.isEmpty(rwExplain)) {
                rwExplain = "储存空间\n用于访问您的储存空间，向您提供游戏资源缓存、下载游戏资源包等基础服务";
            }
            // Storage counts as missing only through READ_EXTERNAL_STORAGE, while the request
            // later asks for read and write together. Phone is asked first; if neither was
            // missing, nothing is requested and no result will arrive.
            hasRequestPhonePerMission = Arrays.asList(permissionsToRequest).contains(Manifest.permission.READ_PHONE_STATE);
            hasRequestRWPerMission = Arrays.asList(permissionsToRequest).contains(Manifest.permission.READ_EXTERNAL_STORAGE);

            Log.e("kuaishou", "hasphone:" + hasRequestPhonePerMission + " hasWR:" + hasRequestRWPerMission + " pers:" + permissionsToRequest.length + " isXiaomI:" + isMIUI());

            if (permissionsToRequest.length >= 1 && hasRequestPhonePerMission) {
                requestPermission(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, CS_READ_PHONE_STATE_CODE);

                // The explain dialog is created after the system request is launched so it shows
                // alongside the prompt; the result handler for this code dismisses it.
                readPhoneStateDialog = new CSMasterPermissionKuaiShouDialog(activity, phoneExplain);
                readPhoneStateDialog.show();
            } else if (permissionsToRequest.length >= 1 && hasRequestRWPerMission) {
                requestPermission(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CS_WRITER_READ_EXTERNAL_STORAGE_CODE);

                rwExternalStorageDialog = new CSMasterPermissionKuaiShouDialog(activity, rwExplain);
                rwExternalStorageDialog.show();
            }

            return;
        }

        if (getMetaValue(activity, "CS_Close_Permission_Dialog", true)) {

            Log.e("getPermission", "是否关闭权限申请说明弹窗 CS_Close_Permission_Dialog: true");

            requestPermission(activity, permissionsToRequest, CS_RequestCode);

            return;
        } else {
            Log.e("getPermission", "是否关闭权限申请说明弹窗 CS_Close_Permission_Dialog: false");
        }

        // On decline the listener gets false and the first-request flag is cleared, so the next
        // launch goes through the server-driven check instead of asking directly.
        CSPermissionDialog permissionDialog = new CSPermissionDialog(activity, new IAgreemPermissionCallback() {
            @Override
            public void isAgreemPermission(boolean isAgreemPermission) {
                if (isAgreemPermission) {
                    Log.e("getPermission", "玩家同意权限申请说明弹窗 : true");
                    requestPermission(activity, permissionsToRequest, CS_RequestCode);
                } else {
                    Log.e("getPermission", "玩家拒绝权限申请说明弹窗 : false");
                    if (null != cspermissionCallBack) {
                        cspermissionCallBack.requestPerMissionConfig(false);
                        cspermissionCallBack = null;
                    }

                    SharedPreferenceUtil.savePreference(activity, "isFirstRequestPerMission", false);
                }
            }
        });
        permissionDialog.show();
    }

    /**
     * Cache of manifest metadata shared by the three getters and keyed only by name; a key must
     * always be read with the same getter, since the cached value is cast to that getter's type.
     * The first default given for a key missing from the manifest is what later calls get.
     */
    private static HashMap<String, Object> mdMap;

    /**
     * 读取AndroidManifest.xml 中的Metadata " <meta-data android:name="KEY" android:value="*" />"
     *
     * @param context
     * @param Key
     * @param defaultValue
     * @return
     */
    public static boolean getMetaValue(Context context, String Key, boolean defaultValue) {
        // Returns the manifest value, or defaultValue when the key is absent, caching it on first
        // read; a missing package also caches defaultValue.
        if (mdMap != null && mdMap.containsKey(Key)) {
            return (Boolean) mdMap.get(Key);
        }
        if (mdMap == null)
            mdMap = new HashMap<String, Object>();

        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (appInfo == null) {
            mdMap.put(Key, defaultValue);
            return defaultValue;
        }
        boolean value = appInfo.metaData.getBoolean(Key, defaultValue);
        mdMap.put(Key, value);
        Log.e(TAG, "获取Manifest中的" + Key + "==" + value);
        return value;
    }


    /**
     * String variant: a missing key or missing package yields the empty string, cached like the
     * others.
     */
    public static String getMETADATA(Context context, String Key) {
        if (mdMap != null && mdMap.containsKey(Key)) {
            return (String) mdMap.get(Key);
        }
        if (mdMap == null)
            mdMap = new HashMap<String, Object>();

        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (appInfo == null) {
            mdMap.put(Key, "");
            return "";
        }
        String value = appInfo.metaData.getString(Key, "");
        mdMap.put(Key, value);
        return value;
    }


    /**
     * Integer variant; unlike the others, a lookup failure returns defaultValue without caching
     * it, so the next call tries again.
     */
    public static int getMETADATA(Context context, String Key, int defaultValue) {
        if (mdMap != null && mdMap.containsKey(Key)) {
            return (Integer) mdMap.get(Key);
        }
        if (mdMap == null)
            mdMap = new HashMap<String, Object>();

        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getMETADATA key ： " + Key + "  e:" + e.toString() + "\n return defaultValue:" + defaultValue);
            return defaultValue;
        }
        if (appInfo == null) {
            mdMap.put(Key, defaultValue);
            return defaultValue;
        }
        int value = appInfo.metaData.getInt(Key, defaultValue);
        mdMap.put(Key, value);
        return value;
    }


    /**
     * Only positive values are kept in cs_outapk_type; zero or a negative value is read again
     * through getMETADATA on each call, which then answers from its cache.
     */
    public static int getCs_outapk_type(Context context, int defaultValue) {
        if (cs_outapk_type > 0) {
            Log.e(TAG, " 出包方式 cs_outapk_type = " + cs_outapk_type);
            return cs_outapk_type;
        }
        cs_outapk_type = getMETADATA(context, "cs_outapk_type", defaultValue);
        Log.e(TAG, " 出包方式 cs_outapk_type = " + cs_outapk_type);
        return cs_outapk_type;
    }

}
