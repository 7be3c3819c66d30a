/*
 * Stores and reads typed key-value settings either through MMKVUtil or through the private Android
 * SharedPreferences file FILE_NAME, chosen by the static flag userMMKV at each call. Writes are
 * asynchronous. The three-argument savePreference queues work on one background thread. The
 * four-argument one starts a fresh thread, always writes SharedPreferences, and can then repeat
 * the write through the three-argument path. Reads and key checks run on the caller's thread, and
 * the runtime type of the default value decides how a stored value is read back. Values that are
 * only Serializable are stored as Java-serialized bytes turned into text.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SharedPreferenceUtil {

    //是否使用平台自定义的MMKV进行数据存取
    public static boolean userMMKV = true;

    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "cs_preference_file";

    /**
     * Has exactly one worker, so queued SharedPreferences writes from the three-argument
     * savePreference run one at a time, in the order they were submitted.
     */
    private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param context
     * @param key
     * @param value
     * @param isDouble 保存后是否再通过默认方式保存一次
     */
    public static void savePreference(Context context, String key, Object value, boolean isDouble) {
        // Each call gets its own new thread, so two calls are not ordered against each other, and
        // the method returns before anything is written.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null value writes nothing and also skips the isDouble repeat.
                    if (value == null) {
                        return;
                    }
                    SharedPreferences preferences = context.getSharedPreferences(
                            FILE_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();

                    // Integer, Long, Float, Boolean and String are all Serializable. They must be
                    // tested before the Serializable branch, or they would be stored as encoded
                    // object text instead of the typed values that getPreference reads back.
                    if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        editor.putLong(key, (Long) value);
                    } else if (value instanceof Float) {
                        editor.putFloat(key, (Float) value);
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                    } else if (value instanceof String) {
                        editor.putString(key, String.valueOf(value));
                    } else if (value instanceof Serializable) {
                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            ObjectOutputStream oos = new ObjectOutputStream(baos);
                            oos.writeObject(value);
                            // The serialized bytes become text through Base64.encode.
                            // getPreference reverses this with Base64.decode and ObjectInputStream
                            // when its default is Serializable but none of the simpler types.
                            String string64 = new String(Base64.encode(baos.toByteArray()));
                            System.out.println("SharedPreferenceUtil  key:" + key + " , string64:" + string64);
                            editor.putString(key, string64);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Thrown for types such as Double. The outer catch prints it, so nothing
                        // is committed and the caller sees no error.
                        throw new IllegalArgumentException("不能存储这种类型");
                    }
                    // commit writes synchronously and blocks until done, but here it blocks the
                    // background thread, not the caller.
                    editor.commit();
                    // The repeat goes through the three-argument overload. With userMMKV true, the
                    // same value also lands in MMKV. With it false, a second identical
                    // SharedPreferences write is queued on SAVE_EXECUTOR.
                    if (isDouble) {
                        savePreference(context, key, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    public static void savePreference(Context context, String key, Object value) {
        if (userMMKV) {
            MMKVUtil.savePreference(context, key, value);
        } else {
            // The value is captured now but written later, so a getPreference right after this
            // call can still return the previous value.
            SAVE_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if (value == null) {
                        return;
                    }
                    SharedPreferences preferences = context.getSharedPreferences(
                            FILE_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();

                    if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        editor.putLong(key, (Long) value);
                    } else if (value instanceof Float) {
                        editor.putFloat(key, (Float) value);
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                    } else if (value instanceof String) {
                        editor.putString(key, String.valueOf(value));
                    } else if (value instanceof Serializable) {
                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            ObjectOutputStream oos = new ObjectOutputStream(baos);
                            oos.writeObject(value);
                            String string64 = new String(Base64.encode(baos.toByteArray()));
                            System.out.println("SharedPreferenceUtil  key:" + key + " , string64:" + string64);
                            editor.putString(key, string64);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Unsupported types such as Double end the task here before commit, so
                        // nothing is written.
                        throw new IllegalArgumentException("不能存储这种类型");
                    }
                    editor.commit();
                }
            });
        }

    }

    /**
     * 得到保存数据的方法
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object getPreference(Context context, String key, Object defaultObject) {
        if (userMMKV) {
            return MMKVUtil.getPreference(context, key, defaultObject);
        } else {
            SharedPreferences preferences = context.getSharedPreferences(
                    FILE_NAME, Context.MODE_PRIVATE);

            // The default's runtime type picks the getter, so callers must pass a default of the
            // same type that was saved. For example, getPreference(ctx, "dialog_width", 0)
            // autoboxes 0 to Integer and calls getInt. A null default matches no branch and
            // reaches the IllegalArgumentException.
            if (defaultObject instanceof Integer) {
                return preferences.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Long) {
                return preferences.getLong(key, (Long) defaultObject);
            } else if (defaultObject instanceof Float) {
                return preferences.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return preferences.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof String) {
                return preferences.getString(key, String.valueOf(defaultObject));
            } else if (defaultObject instanceof Serializable) {
                Object object = null;
                try {
                    // A missing key, or one saved as an empty string, returns the default without
                    // any decoding.
                    String string64 = preferences.getString(key, "");
                    if (string64.equals("")) return defaultObject;
                    byte[] base64 = Base64.decode(string64);
                    ByteArrayInputStream bais = new ByteArrayInputStream(base64);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    // readObject needs the stored class to be loadable and compatible with its
                    // serialized form; otherwise the catch below takes over.
                    object = ois.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                    return defaultObject;
                }
                // If decoding fails, the caller gets the default.
                return object;
            } else {
                throw new IllegalArgumentException("不能得到这种类型");
            }
        }
    }


    /**
     * 判断是不是有这个key
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        if (userMMKV) {
            // Only the store selected by userMMKV is checked, so a key written only to the other
            // store reports false.
            return MMKVUtil.contains(context, key);
        } else {
            SharedPreferences preferences = context.getSharedPreferences(
                    FILE_NAME, Context.MODE_PRIVATE);
            return preferences.contains(key);
        }
    }

    /**
     * 存储是否勾选协议
     *
     * @param context
     * @param isSectet
     */
    public static void storeProtocolState(Context context, boolean isSectet) {
        if (userMMKV) {
            MMKVUtil.storeProtocolState(context, isSectet);
        } else {
            // The three-argument savePreference checks userMMKV again, finds it false and queues
            // the boolean on SAVE_EXECUTOR.
            savePreference(context, "protocol_check_state", isSectet);
        }
    }

    /**
     * 获取是否勾选协议
     *
     * @param context
     * @return
     */
    public static boolean getProtocolState(Context context) {
        if (userMMKV) {
            // Both branches read protocol_check_state with a Boolean default of false, and the
            // cast unboxes the result.
            return (boolean) MMKVUtil.getPreference(context, "protocol_check_state", false);
        } else {
            return (boolean) getPreference(context, "protocol_check_state", false);
        }
    }

}
