package com.renvono.sandao.utils;

import android.util.Log;

/**
 * 打印的日志类
 */
public class LogUtil {

    //标记哦
    private static String tag = "打印日志";

    //打印---自定义
    public static void i(String key, String str) {
        // The given key is the tag here, not the field tag. Log rejects a null
        // message.
        Log.i(key, str);
    }

    public static void i(Object txt) {
        // Concatenating "" turns a null txt into "null", which Log accepts.
        Log.i(tag, txt + "");
    }

    public static void e(Object txt) {
        Log.e(tag, txt + "");
    }

    public static void e(String key, String str) {
        Log.e(key, str);
    }

    public static void w(Object txt) {
        Log.w(tag, txt + "");
    }

    public static void w(String key, String str) {
        Log.w(key, str);
    }

    public static void d(Object txt) {
        Log.d(tag, txt + "");
    }

    public static void d(String key, String str) {
        Log.d(key, str);
    }
}
