/*
 * Builds a device id that persists in a text file on shared storage: the first run writes the
 * Android id followed by the current time in milliseconds, and later runs read that file back.
 * From API 29 on, the file sits in a folder under the public Documents directory and is accessed
 * through ContentResolver streams. Earlier versions keep it in a folder at the storage root and
 * use plain file readers and writers. When storage is not mounted or a step leaves the id empty,
 * getNewDeviceId falls back to getAndroidId, and the static andrid field is shared by getAndroidId
 * and getDeviceId.
 */
package com.cs.master.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 设备id
 */
public class DeviceId {

    /**
     * Holds the cached Android id, or a random UUID if getDeviceId filled it first. Once it is
     * set, both getters return this value.
     */
    private static String andrid;


    // 获取设备唯一id标识
    public static String getNewDeviceId(Context context){
        String deviceId = "";

        String oldDeviceId = getAndroidId(context);
        Log.v("=======oldDeviceId", oldDeviceId);

        if (isExternalStorageWritable()) {
            // From API level 29, this branch uses the Documents directory and content streams
            // instead of the storage root.
            if (Build.VERSION.SDK_INT >= 29) {
                try {
                    File directory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS).getAbsolutePath(), "lastfun");
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    File file = new File(directory.getAbsolutePath(), "deviceInfo.txt");
                    // An existing file is read as is. An empty result still falls through to
                    // getAndroidId at the end.
                    if (file.exists()) {
                        deviceId = DeviceId.readTimestampFromFile(context, file);
                        Log.v("=======ReadDeviceId", deviceId);
                    } else {
                        deviceId = DeviceId.createTimestampFile(context, file);
                        Log.v("=======saveDeviceId", deviceId);
                    }
                } catch (Exception e) {
                    Log.v("=======error", e.getMessage());
                }
            } else {
                String path = Environment.getExternalStorageDirectory() + "/lastfun/";
                File appDirectory = new File(path);
                if (!appDirectory.exists()) {
                    appDirectory.mkdirs();
                }
                File file = new File(appDirectory, "deviceInfo.txt");

                try {
                    if (file.exists()) {
                        deviceId = readDeviceIdFromFile(file.getAbsolutePath());
                        Log.v("=======ReadDeviceId", deviceId);
                    } else {
                        deviceId = createAndSaveDeviceId(context,file.getAbsolutePath());
                        Log.v("=======saveDeviceId", deviceId);
                    }
                } catch (IOException e) {
                    // An IOException from reading or creating the file leaves deviceId empty,
                    // which triggers the Android id fallback.
                    Log.v("=======error", e.getMessage());
                }

            }
        }

        // Example: with Android id "abc" and a stored time of 1234 ms, the result is "abc1234".
        // With storage unmounted, plain "abc" is returned.
        return  deviceId.isEmpty() ? getAndroidId(context):deviceId;
    }


    // 检查外部存储是否已挂载
    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    // 从文件中读取设备ID
    private static String readDeviceIdFromFile(String filePath) throws IOException {
        FileReader fileReader = new FileReader(filePath);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        StringBuilder content = new StringBuilder();
        String line;
        // readLine drops line breaks, so a multi-line file is joined into one string.
        while ((line = bufferedReader.readLine()) != null) {
            content.append(line);
        }
        bufferedReader.close();
        return content.toString();
    }


    private static String createAndSaveDeviceId(Context context,String filePath) throws IOException {
        File file = new File(filePath);
        file.createNewFile();
        FileWriter fileWriter = new FileWriter(file);
        // The millisecond clock is appended, so ids created at different times differ even on the
        // same device.
        String deviceId = getAndroidId(context)+System.currentTimeMillis();
        fileWriter.write(deviceId);
        fileWriter.close();
        return deviceId;
    }


    private static String readTimestampFromFile(Context context,File file) {
        String saveDeviceId ="";
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(Uri.fromFile(file));
            if (inputStream == null) {
                return "";
            }
            // The buffer is sized from available() and filled by a single read() call, so the id
            // is whatever that read returns.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            saveDeviceId = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            Log.v("=======error", e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            }catch (IOException e) {
                e.printStackTrace();
                Log.v("=======error", e.getMessage());
                // A failed close discards the value already read, so "" is returned.
                saveDeviceId = "";
            }

        }
        return saveDeviceId;
    }


    private static String createTimestampFile(Context context,File file) {
        OutputStream outputStream = null;
        // Same format as createAndSaveDeviceId. If the write fails, an empty string is
        // returned.
        String deviceId = getAndroidId(context)+System.currentTimeMillis();
        try {
            outputStream = context.getContentResolver().openOutputStream(Uri.fromFile(file));
            // A null stream writes nothing, but the generated id is still returned.
            if (outputStream != null) {
                outputStream.write(deviceId.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
            deviceId = "";
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }


    /**
     * 获取ANDROID_ID，获取失败时改用getDeviceId()生成的随机标识。
     */
    public static String getAndroidId(Context context) {
        try {
            if (TextUtils.isEmpty(andrid)){
                andrid = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            return andrid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If reading the setting throws, getDeviceId supplies a random UUID and caches it in the
        // same field, so later calls return that UUID too.
        return getDeviceId(context);
    }

    public static String getDeviceId(Context context) {
        // A UUID is generated only when no id is cached, and an already cached Android id is
        // returned unchanged.
        if (TextUtils.isEmpty(andrid)){
            andrid = UUID.randomUUID().toString();
        }
        return andrid;
    }

}
