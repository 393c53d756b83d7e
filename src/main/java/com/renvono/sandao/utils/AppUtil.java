/*
 * Reads this app's version name and code from the PackageManager, looking up the package afresh on
 * every call.
 */
package com.renvono.sandao.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renvono.sandao.BaseApplication;

/**
 * 应用版本信息
 */
public class AppUtil {

    private static PackageInfo info() {
        try {
            BaseApplication app = BaseApplication.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Turned into an unchecked exception so that callers need no try/catch.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return info().versionName;
    }

    public static int getVersionCode() {
        return info().versionCode;
    }
}
