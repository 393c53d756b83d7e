/*
 * Hashes text as UTF-8 with MD5 into a lowercase hex string.
 */
package com.renvono.sandao.utils;

import java.security.MessageDigest;

public class Md5Util {

    // 32位小写MD5
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte non-negative, so -1 prints as "ff". %02x pads,
                // so 0x0a prints as "0a", which keeps the result at exactly 32 chars.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // 环信账号密码：由用户id生成（服务器注册环信账号时用同一规则）
    public static String getPwdText(String id) {
        return md5(id);
    }
}
