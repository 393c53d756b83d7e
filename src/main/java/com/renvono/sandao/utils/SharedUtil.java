/*
 * Stores and reads simple values in the private "sandao" SharedPreferences file. The type of the
 * saved value picks the matching put method.
 */
package com.renvono.sandao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvono.sandao.BaseApplication;

/**
 * SharedPreferences 存取
 */
public class SharedUtil {
    private static final String NAME = "sandao";

    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 取值；默认值为String时以String返回 */
    public static Object getData(String key, Object defValue) {
        // getAll() is used so the stored value comes back whatever type it was saved as.
        Object value = sp().getAll().get(key);
        if (value == null) return defValue;
        // With a String default, a stored int 5 comes back as "5". Any other default returns the
        // stored object as it is.
        return defValue instanceof String ? value.toString() : value;
    }

    public static void saveData(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, String.valueOf(value));
        // commit() writes synchronously, so the value is on disk when this returns.
        editor.commit();
    }

    public static void cleanAll() {
        sp().edit().clear().commit();
    }
}
