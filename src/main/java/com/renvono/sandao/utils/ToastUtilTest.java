/*
 * Debug counterpart of ToastUtil: it shows the same centered short toasts, only while the static
 * isToast flag is true. Each gated method reads the flag when it is called, so the flag can be
 * switched at run time.
 */
package com.renvono.sandao.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.renvono.sandao.BaseApplication;

/**
 * 调试用的Toast提示工具类，isToast控制是否显示
 */
public class ToastUtilTest {

    /**
     * Defaults to false, so gated calls show nothing until code sets it; being static, one setting
     * covers the whole process.
     */
    public static boolean isToast = false;

    public static void show(Context context, Object obj) {
        // When false the call does nothing, and obj is never converted to text.
        if (isToast) {
            Toast toast = Toast.makeText(context, "" + obj, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Same check as the context overload, using the application instance.
     */
    public static void show(Object obj) {
        if (isToast) {
            Toast toast = Toast.makeText(BaseApplication.getInstance(), "" + obj, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 开发中，敬请期待
     */
    public static void showDev() {
        if (isToast) {
            Toast toast = Toast.makeText(BaseApplication.getInstance(), "开发中 敬请期待", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    //在非UI线程中使用传入的上下文显示Toast
    public static void showLooper(final Context context, final String toastText) {
        // Not gated by isToast: this always shows the toast, on the main thread's Looper, and the
        // calling thread goes on at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void showLooper(final String toastText) {
        // When false, this returns at once and shows nothing.
        if (isToast) {
            // The flag is checked before posting, so a toast already queued still shows if isToast
            // turns false before it runs.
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

}
