/*
 * Colours the status bar, or puts a drawable behind a translucent status bar. Each method checks
 * the API level first and does nothing on older versions.
 */
package com.renvono.sandao.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 状态栏颜色/背景
 */
public class StatusBarUtils {

    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only works without the translucent flag and with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    // 透明状态栏，并在其位置放一个以drawable为背景的View，内容排在其下
    public static void setDrable(Activity activity, Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View bar = new View(activity);
        // The bar view is exactly the status bar's height, so the drawable fills only the area
        // under the status bar.
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.getStatusBarHeight()));
        bar.setBackground(drawable);
        decor.addView(bar);
        // The content is pushed down by the same height, so the translucent bar and the added view
        // do not cover it.
        activity.findViewById(android.R.id.content).setPadding(0, Util.getStatusBarHeight(), 0, 0);
    }
}
