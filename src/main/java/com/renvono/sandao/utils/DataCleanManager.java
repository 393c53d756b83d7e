/*
 * Measures and deletes the app's internal and external cache directories. It also wipes the files
 * directory on logout. Sizes are summed recursively and shown with the largest unit that keeps the
 * number at or above 1, for example 1536 bytes gives "1.50KB" and 500 bytes gives "500B".
 */
package com.renvono.sandao.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清理
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir can be null when external storage is missing, and getFolderSize then
        // counts 0 for it.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    // 退出登录时清除缓存与应用文件（数据库仍在使用，不删）
    public static void cleanApplicationData(Context context) {
        clearAllCache(context);
        deleteDir(context.getFilesDir());
    }

    // 删除目录下的内容
    private static void deleteDir(File dir) {
        // Deletes only what the directory contains, so the directory itself stays in place.
        // Subfolders are emptied first, because a directory can only be deleted once it is empty.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) deleteDir(file);
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) size += getFolderSize(f);
        }
        return size;
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Stops at GB, so a larger size stays in GB with a value above 1024.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // Plain bytes are shown as whole numbers. Every other unit gets two decimals, rounded half
        // up.
        return new BigDecimal(size).setScale(i == 0 ? 0 : 2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
