/*
 * Stores settings in the default MMKV instance, choosing the encode or decode call from the
 * runtime type of the value being saved or of the default being read. init must run first: it
 * creates that instance and, while the key "sharedData2mmkv" reads false, imports the old "myData"
 * SharedPreferences into the separate MMKV instance with ID "cs_preference_file". Serializable
 * objects other than String, the wrappers and byte[] are stored as a Base64 string of their Java
 * serialization and rebuilt on read. savePreference and getPreference take a Context but do not
 * use it.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

/**
 * 描述：数据存储工具类（对MMKV进行封装）,
 * 将保存和读取的代码提取出来，减少重复的代码
 */
public class MMKVUtil {

    private static final String TAG = MMKVUtil.class.getSimpleName();
    /**
     * Null until init; savePreference and getPreference then log and skip or return the default,
     * but contains and the encode/decode/remove helpers use it directly and need init first.
     */
    private static MMKV kv;

    public static void init(Context context){
        MMKV.initialize(context);
        kv = MMKV.defaultMMKV();
        // Read through kv, so it must follow defaultMMKV(); on first run the key is absent and the
        // default false starts the import.
        Object sharedData2mmkv = getPreference(context, "sharedData2mmkv", false);
        if(!(boolean) sharedData2mmkv){
            // 首次使用时把旧的SharedPreferences数据迁移到MMKV
            MMKV preferences = MMKV.mmkvWithID("cs_preference_file");
            SharedPreferences mySp = context.getSharedPreferences("myData", Context.MODE_PRIVATE);
            preferences.importFromSharedPreferences(mySp);
            // Clearing the old file and then setting the flag keeps later init calls from
            // importing again.
            mySp.edit().clear().commit();
            savePreference(context, "sharedData2mmkv", true);
        }
    }

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     */
    public static void savePreference(Context context, String key, Object object) {
        if(kv == null){
            Log.e(TAG, "MMKVUtil 尚未初始化，请先初始化化后再使用");
            return;
        }

        if(TextUtils.isEmpty(key)) {
            Log.e(TAG, "key is null");
            return;
        }

        if(object == null) {
            Log.e(TAG, "value is null");
            return;
        }

        // Order matters: String, the number wrappers, Boolean and byte[] are all Serializable, so
        // each is tested before the Serializable branch to get its typed MMKV encoding rather than
        // the Base64 form.
        if(object instanceof String){
            kv.encode(key, (String) object);
        }else if(object instanceof Integer){
            kv.encode(key, (int) object);
        } else if (object instanceof Boolean){
            kv.encode(key, (boolean) object);
        } else if (object instanceof Float){
            kv.encode(key, (float) object);
        } else if (object instanceof Long){
            kv.encode(key, (long) object);
        } else if (object instanceof Double){
            kv.encode(key, (double) object);
        } else if (object instanceof byte[]){
            kv.encode(key, (byte[]) object);
        } else if (object instanceof Serializable){
            // 其他可序列化对象先序列化，再转成Base64字符串保存
            try {
                ByteArrayOutputStream baos  = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(object);
                String string64 = new String(Base64.encode(baos.toByteArray()));
                System.out.println(TAG + " key:" + key + " , string64:" + string64);
                kv.encode(key, string64);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG,"  保存 " + key + " 的数据出错了： " + e.getMessage());
            }
        } else {
            // Objects that are not Serializable are kept only as their toString() text and cannot
            // be read back as the original object.
            kv.encode(key, object.toString());
        }
    }


    /**
     * 得到保存数据的信息
     */
    public static Object getPreference(Context context, String key, Object defaultObject) {
        if(kv == null){
            Log.e(TAG, "MMKVUtil 尚未初始化，请先初始化化后再使用");
            return defaultObject;
        }

        if(TextUtils.isEmpty(key)) {
            Log.e(TAG, "key is null");
            return defaultObject;
        }

        // The decode type comes from defaultObject, so the default must match the saved type, e.g.
        // getPreference(ctx, "count", 0) decodes an int; a null default matches no branch and
        // throws IllegalArgumentException.
        if (defaultObject instanceof Integer) {
            return kv.decodeInt(key, (int) defaultObject);
        } else if (defaultObject instanceof Long) {
            return kv.decodeLong(key, (long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return kv.decodeFloat(key, (float) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return kv.decodeBool(key, (boolean) defaultObject);
        } else if (defaultObject instanceof String) {
            return kv.decodeString(key, String.valueOf(defaultObject));
        } else if (defaultObject instanceof Serializable) {
            // 保存的是序列化对象，取的是string
            String string64 = "";
            Object foo = null;
            try {
                string64 = kv.decodeString(key, "");
                // A missing key decodes to "" and returns the default; a decode or deserialization
                // failure is printed and returns null because foo stays null.
                if (string64.equals("")){
                    return defaultObject;
                }
                byte[] base64 = Base64.decode(string64);
                ByteArrayInputStream bais = new ByteArrayInputStream(base64);
                ObjectInputStream ois = new ObjectInputStream(bais);
                foo = ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return foo;
        } else {
            throw new IllegalArgumentException("不能得到这种类型");
        }
    }

    /**
     * Does not check kv, so it needs init to have run.
     */
    public static  boolean contains(Context context, String key){
        return kv.contains(key);
    }

    /**
     * 保存协议的勾选状态
     */
    public static void storeProtocolState(Context context, boolean isChecked) {
        savePreference(context,  "protocol_check_state", isChecked);
    }

    /**
     * 获取当前协议的勾选状态
     */
    public static boolean getProtocolState(Context context) {
        Object state = getPreference(context, "protocol_check_state", false);
        // The unboxing is valid because a Boolean default makes getPreference return a Boolean,
        // either from decodeBool or the default itself.
        return (boolean) state;
    }

    public static void encodeSet(String key, Set<String> sets) {
        kv.encode(key, sets);
    }

    public static void encodeParcelable(String key, Parcelable obj) {
        kv.encode(key, obj);
    }

    /**
     * These helpers return 0, 0.0, false, "", an empty set or null when the key is absent.
     */
    public static Integer decodeInt(String key) {
        return kv.decodeInt(key, 0);
    }

    public static Double decodeDouble(String key) {
        return kv.decodeDouble(key, 0.0);
    }

    public static Long decodeLong(String key) {
        return kv.decodeLong(key, 0);
    }

    public static Boolean decodeBoolean(String key) {
        return kv.decodeBool(key, false);
    }

    public static  Float decodeFloat(String key) {
        return kv.decodeFloat(key, 0.0f);
    }

    public static byte[] decodeBytes(String key) {
        return kv.decodeBytes(key);
    }

    public static String decodeString(String key) {
        return kv.decodeString(key, "");
    }

    public static Set<String> decodeStringSet(String key) {
        return kv.decodeStringSet(key, Collections.<String>emptySet());
    }

    public static Parcelable decodeParcelable(String key) {
        return kv.decodeParcelable(key, null);
    }

    public static void removeKey(String key) {
        kv.removeValueForKey(key);
    }

    public static void clearAll() {
        kv.clearAll();
    }

}
