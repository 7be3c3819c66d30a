/*
 * Supplies one device-wide unique id string, cached in a static field and looked up in a fixed
 * order: the static field, then the CSUNIQUEID preference, then a hidden file at the external
 * storage root, and only then the server. When the server request is cancelled, answers a non-zero
 * status or sends a body that cannot be parsed, a random id is made instead. An id obtained from
 * the file or the network is copied into preferences, and the server or random id is also written
 * to the file when write permission is granted, so later lookups stop earlier in the chain. The
 * synchronous getUniqueId runs the same local lookups but never calls the server, and it may
 * return an empty string.
 */
package com.cs.master.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;
import android.support.v4.app.ActivityCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CSUniqueIDUtil{
    /**
     * Process-wide cache, and once it is non-empty both getUniqueId overloads return it without
     * touching storage. The lookups may set it to an empty string, which still counts as not
     * cached.
     */
    private static String uniqueid;
    /**
     * File name joined to getSDPath() with File.separator; for example, a root of /sdcard gives
     * /sdcard/.csunique.
     */
    private static String SD_UNIQUE_FILE = ".csunique";
    private static String CSUNIQUEID = "CSUNIQUEID";


    /**
     * 通过服务器输出uniqueid
     * @param context 上下文
     * @param callBack 回调
     */
    public static void getUniqueId(final Context context, final CSMasterCallBack<String> callBack){
        // On this fast path there is no I/O, and the callback runs synchronously on the caller's
        // thread.
        if (!TextUtils.isEmpty(uniqueid)){
            callBack.onSuccess(uniqueid);
            return;
        }

        // 从SharedPreference中通过key获取
        uniqueid = AppPreference.getInstance(context).getString(CSUNIQUEID, "");
        // 如果从SharedPreference中获取不到，则从SD卡中读取
        if (TextUtils.isEmpty(uniqueid) && verifyStoragePermissions(context)){
            String sdpath = getSDPath();
            // 如果SD卡存在
            if (!TextUtils.isEmpty(sdpath)){
                uniqueid = readFile(sdpath + File.separator + SD_UNIQUE_FILE);
                // 如果从sd卡中获取到了uniqueid，则需要保存到SharedPreference中
                if (!TextUtils.isEmpty(uniqueid)){
                    AppPreference.getInstance(context).putString(CSUNIQUEID, uniqueid);
                }
            }
        }

        Log.e("libMaster", "uniqueid:" + uniqueid);

        // 如果从sharedPreference和sd卡中都获取不到才请求服务器
        if(TextUtils.isEmpty(uniqueid)){
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The request is asynchronous and sends no parameters, so callBack runs later from
            // onResponse or onCancel, not before this method returns. The static uniqueid is not
            // set on this path, so the next call repeats the preference and file lookups.
            CSMasterAsyTask.newInstance().doGET(CSMasterHttp.URL_DEVICEID, map, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String responses) {
                    Log.e("tag", "responses---:" + responses);
                    try {
                        JSONObject obj = new JSONObject(responses);
                        // Only status "0" is accepted. Any other status goes to useRandomId
                        // through the else branch, and a body that is not JSON or lacks status or
                        // unique_id goes there through the JSONException catch.
                        if(obj.getString("status").equals("0")){
                            Log.e("tag", "response:" + responses);
                            // 将唯一标识符保存到shareprefence中
                            AppPreference.getInstance(context).putString(CSUNIQUEID, obj.getString("unique_id"));
                            // 将唯一标识符保存到sd卡中

                            String sdpath = getSDPath();
                            if (verifyStoragePermissions(context) && !TextUtils.isEmpty(sdpath)){
                                writeFile(sdpath + File.separator + SD_UNIQUE_FILE, obj.getString("unique_id"));
                            }
                            // The callback runs only after the preference copy, and the file copy
                            // when allowed, have been written.
                            callBack.onSuccess(obj.getString("unique_id"));
                        }else{
                            useRandomId(context, callBack);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        useRandomId(context, callBack);
                    }
                }

                @Override
                public void onCancel() {
                    Log.e("libMaster", "request device id faile");
                    // A cancelled or failed request is handled like a bad response, so the caller
                    // still receives an id.
                    useRandomId(context, callBack);
                }
            });
        }else{
            callBack.onSuccess(uniqueid);
        }
    }


    /**
     * The fallback id is "lanvolor_" (7 chars) plus a 36-char random UUID, 43 chars in total. It is
     * written with SharedPreferenceUtil rather than AppPreference, under the same CSUNIQUEID key,
     * and to the sd card when storage allows, then handed to the caller.
     */
    private static void useRandomId(Context context, CSMasterCallBack<String> callBack) {
        String unique = "lanvolor_" + UUID.randomUUID().toString();
        SharedPreferenceUtil.savePreference(context,CSUNIQUEID,unique);
        // 将唯一标识符保存到sd卡中
        String sdpath = getSDPath();
        if (verifyStoragePermissions(context) && !TextUtils.isEmpty(sdpath)){
            writeFile(sdpath + File.separator + SD_UNIQUE_FILE, unique);
        }
        callBack.onSuccess(unique);
    }

    /**
     * 通过sharePreference或sd卡输出uniqueid
     * @param context 上下文
     */
    public static String getUniqueId(Context context){
        // Unlike the callback overload, this one never asks the server and does not copy a
        // file-read id into preferences. It returns an empty string when nothing is stored.
        if (!TextUtils.isEmpty(uniqueid)){
            return uniqueid;
        }
        uniqueid = AppPreference.getInstance(context).getString(CSUNIQUEID, "");
        if (TextUtils.isEmpty(uniqueid) && verifyStoragePermissions(context)){
            String sdpath = getSDPath();
            if (!TextUtils.isEmpty(sdpath)){
                uniqueid = readFile(sdpath + File.separator + SD_UNIQUE_FILE);
            }
        }
        return uniqueid;
    }


    /**
     * 获取sd卡路径
     * @return sd卡路径，不存在时返回空字符串
     */
    public static String getSDPath(){
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if(sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        // sdDir stays null when storage is not mounted, so callers get "" and skip every file
        // step.
        if(sdDir == null){
            return "";
        }
        try {
            return sdDir.toString();
        } catch (Exception e){
            return "";
        }
    }

    /**
     * 方法描述：判断是否具有SD卡写入权限
     * return : true可用  false不可用
     *
     * */
    public static boolean verifyStoragePermissions(Context context) {

        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(context, Manifest
                .permission.WRITE_EXTERNAL_STORAGE);

        // The same result gates both reading and writing the id file.
        if (writePermission == PackageManager.PERMISSION_GRANTED) {
            //具有权限
            return true;

        } else {
            //不具有获取权限
            return false;

        }
    }

    /**
     * Creates any missing parent folders and the file, then writes the UTF-8 bytes of content.
     * Errors are printed and swallowed, and true is returned on every path, so the result does not
     * show whether the bytes reached the file.
     */
    public static boolean writeFile(String filePath, String content) {
        File file = new File(filePath);
        File fileparent = new File(file.getParent());
        if(!fileparent.exists()){
           fileparent.mkdirs();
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
            // FileOutputStream without append truncates the file, so it holds only the latest id.
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(content.getBytes("utf-8"));
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 读取文件
     */
    public static String readFile(String filePath) {
        File file = new File(filePath);
        // A missing path or a directory yields "", which callers treat as no stored id.
        if (!file.exists() || !file.isFile()) {
            return "";
        }
        StringBuilder sb = new StringBuilder("");
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            byte[] temp = new byte[1024];
            int len;
            // Each chunk of up to 1024 bytes is decoded on its own with the platform default
            // charset. On a read error, the text gathered so far is returned.
            while ((len = bis.read(temp)) > 0) {
                sb.append(new String(temp, 0, len));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
