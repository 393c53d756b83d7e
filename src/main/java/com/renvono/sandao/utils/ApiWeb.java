/*
 * Builds links to routes of a hash-routed web page, where each route follows "#" after host.
 * getURL and getotherURL also append a millisecond timestamp as "?_t=", so links built at
 * different moments differ.
 */
package com.renvono.sandao.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApiWeb {

    public static String host = "https://app.campus.example";

    public static String table = "/table";

    public static String assessChart = "/assess/chart/";

    public static String assessList = "/assess/list";


    public static String applyList = "/apply_list";


    public static String homework = "/homework";


    public static String notice = "/notice";

    public static String examList = "/exam/list";


    public static String courseChange = "/course_change";

    public static String wageList = "/wage/list";


    public static String tableTwo = "/table&id=";

    public static String assessDaily = "/assess/daily";

    public static String getURL(String path) {

        return host + "#" + path + getTimeTag();

    }

    public static String getpureURL(String path) {

        return host + "#" + path;

    }


    public static String getTimeTag() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // tag is always 17 digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String dateTag = sdf.format(new Date());
        return "?_t=" + dateTag;

    }


    public static String getotherURL(String id, String userName) {

        // The id and name come after the time tag, joined by "&", and are inserted without
        // encoding.
        return host + "#/table" + getTimeTag() + "&id=" + id + "&name=" + userName;

    }


}
