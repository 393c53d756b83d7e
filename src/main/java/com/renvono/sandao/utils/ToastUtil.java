/*
 * Shows short toasts centered on screen, using either a given context or the application instance.
 * show and showDev build the toast on the calling thread, which must have a Looper, as the main
 * thread does. The showLooper methods post that work to the main thread and can be called from any
 * thread.
 */
package com.renvono.sandao.utils;

import android.content.Context;
import android.os.Handler;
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
        // Concatenating with "" accepts any object, so null displays as the text null.
        Toast toast = Toast.makeText(context, "" + obj, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 使用整个应用的上下文显示Toast
     */
    public static void show(Object obj) {
        // The application instance lets this run without an activity context.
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
    public static void showLooper(final Context context, final String toastText) {
        // The toast is shown on the main thread's Looper, so the calling thread goes on at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // context stays referenced by the posted Runnable until it runs.
                Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * 在非UI线程中使用整个应用的上下文显示Toast
     */
    public static void showLooper(final String toastText) {
        // Shown on the main thread's Looper, as in the overload above.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(BaseApplication.getInstance(), toastText, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
