/*
 * setParam and getParam work as a pair over one private preferences file. A read must pass a
 * default of the same type the value was stored with, because the default's type picks the getter.
 */
package com.lantavan.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file. A value is stored and read by the type of the value or the
 * default given: String, Integer, Boolean, Float or Long.
 */
public class SharePreferenceUtils {
    private static final String FILE_NAME = "lantavan_sdk";

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, null included, is stored as its String.valueOf text, so null becomes
            // the string "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background but updates memory at once, so a getParam right
        // after sees the new value.
        editor.apply();
    }

    /**
     * Reading a key with a default of a different type than it was stored with makes the
     * SharedPreferences getter throw ClassCastException.
     */
    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A default of another type, or null, comes back unchanged without reading the file.
        return defaultValue;
    }
}
