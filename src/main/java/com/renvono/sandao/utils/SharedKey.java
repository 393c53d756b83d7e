/*
 * Holds public static string keys, each equal to its own field name; the fields are not final, so
 * any code may reassign them.
 */
package com.renvono.sandao.utils;

public class SharedKey {
    public static String  userId= "userId";

    public static String userPwd= "userPwd";
    public static String id = "id";
    public static String token = "token";

    public static String webViewUrl = "webViewUrl";

    public static String openChatActivity = "openChatActivity";

    public static String downUpdatePackage = "downUpdatePackage";
}
