/*
 * Keeps typed key-value pairs in one SharedPreferences file per id. Each MMKV object holds only
 * its id and fetches its SharedPreferences on every call. Each write commits at once and returns
 * whether the commit succeeded. Types that SharedPreferences lacks are kept as strings with a
 * two-character tag, and the matching decode checks that tag before parsing.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Tencent MMKV (com.tencent:mmkv), whose native library does not load on the JVM.
 * Each store (default or by id) is kept in a private SharedPreferences file "mmkv_<id>" of the
 * context given to initialize. Like MMKV, a read of a missing key or of a value of another type
 * returns the default; only the members MMKVUtil calls are here.
 */
public class MMKV {

    private static final String DEFAULT_ID = "mmkv.default";
    private static Context sContext;

    private final String mId;

    private MMKV(String id) {
        mId = id;
    }

    public static String initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return sContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (sContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(mmapID);
    }

    private SharedPreferences prefs() {
        return sContext.getSharedPreferences("mmkv_" + mId, Context.MODE_PRIVATE);
    }

    private Object get(String key) {
        return prefs().getAll().get(key);
    }

    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Set) {
                @SuppressWarnings("unchecked")
                Set<String> set = (Set<String>) value;
                editor.putStringSet(key, set);
            }
        }
        editor.commit();
        return all.size();
    }

    public boolean encode(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return prefs().edit().putLong(key, value).commit();
    }

    public boolean encode(String key, float value) {
        return prefs().edit().putFloat(key, value).commit();
    }

    public boolean encode(String key, double value) {
        // MMKV keeps a double in its own binary form, but this stub writes a "d:"-tagged string.
        // So decodeString of such a key returns that text, as it also does for the "b:" and "p:"
        // values below.
        return prefs().edit().putString(key, "d:" + Double.toString(value)).commit();
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            return prefs().edit().remove(key).commit();
        }
        return prefs().edit().putString(key, value).commit();
    }

    public boolean encode(String key, Set<String> value) {
        if (value == null) {
            return prefs().edit().remove(key).commit();
        }
        return prefs().edit().putStringSet(key, new HashSet<String>(value)).commit();
    }

    public boolean encode(String key, byte[] value) {
        if (value == null) {
            return prefs().edit().remove(key).commit();
        }
        return prefs().edit().putString(key, "b:" + Base64.encodeToString(value, Base64.NO_WRAP)).commit();
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            return prefs().edit().remove(key).commit();
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return prefs().edit().putString(key, "p:" + Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).commit();
        } finally {
            parcel.recycle();
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object value = get(key);
        return value instanceof Integer || value instanceof Long ? ((Number) value).intValue() : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object value = get(key);
        return value instanceof Integer || value instanceof Long ? ((Number) value).longValue() : defaultValue;
    }

    public float decodeFloat(String key, float defaultValue) {
        Object value = get(key);
        return value instanceof Float ? (Float) value : defaultValue;
    }

    public double decodeDouble(String key, double defaultValue) {
        Object value = get(key);
        if (value instanceof String && ((String) value).startsWith("d:")) {
            return Double.parseDouble(((String) value).substring(2));
        }
        return defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Object value = get(key);
        return value instanceof Set ? (Set<String>) value : defaultValue;
    }

    public byte[] decodeBytes(String key) {
        Object value = get(key);
        if (value instanceof String && ((String) value).startsWith("b:")) {
            return Base64.decode(((String) value).substring(2), Base64.NO_WRAP);
        }
        return null;
    }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        Object value = get(key);
        if (tClass == null || !(value instanceof String) || !((String) value).startsWith("p:")) {
            return null;
        }
        byte[] bytes = Base64.decode(((String) value).substring(2), Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            @SuppressWarnings("unchecked")
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public void removeValueForKey(String key) {
        prefs().edit().remove(key).commit();
    }

    public void clearAll() {
        prefs().edit().clear().commit();
    }
}
