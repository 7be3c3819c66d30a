/*
 * Stores and reads single values in the private preference file cs_preference_file. It picks the
 * typed SharedPreferences call from the runtime type of the value being saved or of the default
 * being read.
 */
package com.cs.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

    //保存方法
    public static void savePreference(Context context, String str, Object val) {
        // A null val matches no branch and throws IllegalArgumentException, as does any other type
        // such as Double.
        SharedPreferences preferences = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (val instanceof Integer) {
            editor.putInt(str, (Integer) val);
        } else if (val instanceof Long) {
            editor.putLong(str, (Long) val);
        } else if (val instanceof Float) {
            editor.putFloat(str, (Float) val);
        } else if (val instanceof Boolean) {
            editor.putBoolean(str, (Boolean) val);
        } else if (val instanceof String) {
            editor.putString(str, String.valueOf(val));
        } else {
            throw new IllegalArgumentException("不能存储这种类型");
        }
        // apply() writes to disk asynchronously, but getPreference sees the new value at once
        // through the in-memory copy.
        editor.apply();
    }

    //获取方法（根据传进来的defValue(默认存储的数据类型值来判断类型)）
    public static Object getPreference(Context context, String str, Object defValue) {
        // The default's type selects the getter, so a null default throws. A key stored with a
        // different type makes SharedPreferences throw ClassCastException.
        SharedPreferences preferences = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
        if (defValue instanceof Integer) {
            return preferences.getInt(str, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return preferences.getLong(str, (Long) defValue);
        } else if (defValue instanceof Float) {
            return preferences.getFloat(str, (Float) defValue);
        } else if (defValue instanceof Boolean) {
            return preferences.getBoolean(str, (Boolean) defValue);
        } else if (defValue instanceof String) {
            return preferences.getString(str, String.valueOf(defValue));
        } else {
            throw new IllegalArgumentException("不能得到这种类型");
        }
    }
}
