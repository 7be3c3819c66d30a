/*
 * Supplies a device id and keeps it in three places: a static field, a shared preference under
 * CSUNIQUEID, and a hidden .csunique file at the root of external storage. Lookups run from
 * fastest to slowest: the field, then the preference, then the file when write permission is
 * granted and storage is mounted. The callback form of getUniqueId goes further, asking the server
 * for an id or else making a random one, and stores the result in the preference and the file. The
 * two synchronous getters never reach the network.
 */
package com.cs.csgamesdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import android.support.v4.app.ActivityCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class UniqueIDUtil {

    /**
     * Process-wide cache; once non-empty, every getter returns it at once. The server and
     * random-id paths do not assign it, so later calls read it back from the preference.
     */
    private static String uniqueid;
    /**
     * 获取ID
     *
     * @param callBack
     */
    public static void getUniqueId(final Context context, final CSCallback<String> callBack) {
        if (!TextUtils.isEmpty(uniqueid)) {
            //缓存
            callBack.onSuccess(1, uniqueid);
        } else {
            //获取缓存
            uniqueid = (String) SharedPreferenceUtil.getPreference(context, "CSUNIQUEID", "");
            //读取外部存储

            if (TextUtils.isEmpty(uniqueid) && verifyStoragePermissions(context) && !TextUtils.isEmpty(getSDPath())) {
                // The file is read only when the preference is empty, and a hit is saved back so
                // the next lookup stops at the preference.
                uniqueid = readFile(getSDPath() + File.separator + ".csunique");
                if (!TextUtils.isEmpty(uniqueid)) {
                    SharedPreferenceUtil.savePreference(context, "CSUNIQUEID", uniqueid);
                }
            }
            Logger.d("lanvolor", "uniqueid:" + uniqueid);
            if (TextUtils.isEmpty(uniqueid)) {
                //没有获得到uniqueid
                HashMap<String, Object> params = new HashMap<String, Object>();
                // Each outcome of this request ends in a call to callBack, either with the server
                // id or through useRandomId.
                LanvoLorSDKMasterAsyTask.newInstance().doGet(context, "api/get_unique_id.php?prefix=lanvolor_", params, null, false, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject result = new JSONObject(s);
                            // Accepted only when status is the string "0" and unique_id is
                            // non-empty; a missing key makes getString throw, and the catch below
                            // then falls back to a random id.
                            if ("0".equals(result.getString("status")) && !TextUtils.isEmpty(result.getString("unique_id"))) {
                                Logger.e("tag", "response:" + s);
                                SharedPreferenceUtil.savePreference(context, "CSUNIQUEID", result.getString("unique_id"));
                                String sdPath = getSDPath();
                                if (verifyStoragePermissions(context) && !TextUtils.isEmpty(sdPath)) {
                                    writeFile(sdPath + File.separator + ".csunique", result.getString("unique_id"));
                                }
                                callBack.onSuccess(1, result.getString("unique_id"));
                            } else {
                                useRandomId(context, callBack);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            useRandomId(context, callBack);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Logger.e("lanvolor", "request device id faile");
                        useRandomId(context, callBack);
                    }
                });

            } else {
                //获得uniqueid
                callBack.onSuccess(1, uniqueid);
            }

        }
    }

    /**
     * Without an id from the server, a random "lanvolor_" id is kept in preferences and, when
     * storage allows, in the file, and handed to the caller.
     */
    private static void useRandomId(Context context, CSCallback<String> callBack) {
        // The id is "lanvolor_" plus the 36-character hyphenated UUID, 45 characters in all.
        String uuid = "lanvolor_" + UUID.randomUUID().toString();
        SharedPreferenceUtil.savePreference(context, "CSUNIQUEID", uuid);
        String sdPath = getSDPath();
        if (verifyStoragePermissions(context) && !TextUtils.isEmpty(sdPath)) {
            writeFile(sdPath + File.separator + ".csunique", uuid);
        }
        callBack.onSuccess(1, uuid);
    }

    /**
     * Unlike the callback form, a file hit is kept only in the field and not saved to preferences,
     * and nothing found gives an empty string.
     */
    public static String getUniqueId(final Context context) {
        if (!TextUtils.isEmpty(uniqueid)) {
            //缓存
            return uniqueid;
        } else {
            //获取缓存
            uniqueid = (String) SharedPreferenceUtil.getPreference(context, "CSUNIQUEID", "");
            if (TextUtils.isEmpty(uniqueid) && verifyStoragePermissions(context) && !TextUtils.isEmpty(getSDPath())) {
                uniqueid = readFile(getSDPath() + File.separator + ".csunique");
            }
            return uniqueid;

        }
    }

    /**
     * Checks only the field and the preference, so it never touches external storage or needs the
     * storage permission.
     */
    public static String getLocalUniqueId(final Context context) {
        if (!TextUtils.isEmpty(uniqueid)) {
            //缓存
            return uniqueid;
        } else {
            //获取缓存
            uniqueid = (String) SharedPreferenceUtil.getPreference(context, "CSUNIQUEID", "");
            return uniqueid;

        }
    }

    /* 获取SD卡路径 */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        // An unmounted storage gives an empty string, which callers treat as no file location.
        return sdDir == null ? "" : sdDir.toString();
    }

    public static boolean verifyStoragePermissions(Context context) {
        // Only the write permission is checked, and it gates reading the id file as well as
        // writing it.
        int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Creates missing parent directories and the file, then replaces any earlier content with the
     * text as UTF-8; it returns true only when the write and flush succeed.
     */
    public static boolean writeFile(String realFile, String text) {
        File file = new File(realFile);
        File parent = new File(file.getParent());
        if (!parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(text.getBytes(StandardCharsets.UTF_8));
            bos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static String readFile(String realFile) {
        //内容
        File file = new File(realFile);
        // A missing path or a directory yields an empty string, the same value callers read as no
        // id.
        if (!file.exists() || !file.isFile()) {
            return "";
        }
        BufferedInputStream bis = null;
        StringBuilder content = new StringBuilder();
        byte[] temp = new byte[1024];
        int len;

        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            // Reads 1024-byte chunks until read returns -1, decoding each chunk with the platform
            // default charset.
            while ((len = bis.read(temp)) > 0) {
                content.append(new String(temp, 0, len));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return content.toString();
    }
}
