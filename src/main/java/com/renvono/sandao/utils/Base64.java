/*
 * Thin wrapper that decodes with the platform Base64 in DEFAULT mode.
 */
package com.renvono.sandao.utils;

/**
 * Base64 解码（可含换行，如 android.util.Base64.DEFAULT 的输出）
 */
public class Base64 {

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
