package com.renvono.sandao.utils;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.renvono.sandao.BaseApplication;

/**
 * Toast 的提示工具类
 */
public class ToastUtil {

    //使用传入的上下文显示Toast
    public static void show(Context context, Object obj) {
        // "" + obj turns null into the text "null".
        Toast toast = Toast.makeText(context, "" + obj, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 使用整个应用的上下文显示Toast
     */
    public static void show(Object obj) {
        Toast toast = Toast.makeText(BaseApplication.getInstance(), "" + obj, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 开发中，敬请期待
     */
    public static void showDev() {
        Toast toast = Toast.makeText(BaseApplication.getInstance(), "开发中 敬请期待", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    //在非UI线程中使用传入的上下文显示Toast
    public static void showLooper(Context context, String toastText) {
        // prepare() throws if this thread already has a Looper, so this cannot run on the main
        // thread. loop() then blocks this thread until its looper quits.
        Looper.prepare();
        Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        Looper.loop();
    }

    /**
     * 在非UI线程中使用整个应用的上下文显示Toast
     */
    public static void showLooper(String toastText) {
        // The same one-Looper-per-thread rule and blocking apply as in the overload above.
        Looper.prepare();
        Toast toast = Toast.makeText(BaseApplication.getInstance(), toastText, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        Looper.loop();
    }
}
