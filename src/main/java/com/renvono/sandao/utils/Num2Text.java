/*
 * Maps small ints to Chinese text: single digits to numerals, school years to grade names, and any
 * int to a string of at least two characters. The switch methods return a default string for
 * values outside their cases instead of throwing.
 */
package com.renvono.sandao.utils;

public class Num2Text {
    /**
     * 数字转换为文字
     *
     * @param num 数字 0-9
     */
    public static String getText(int num) {
        // Outside 0-9 no case matches, so the result is an empty string; e.g. getText(10) returns
        // "".
        String content = "";
        switch (num) {
            case 0:
                content = "零";
                break;
            case 1:
                content = "一";
                break;
            case 2:
                content = "二";
                break;
            case 3:
                content = "三";
                break;
            case 4:
                content = "四";
                break;
            case 5:
                content = "五";
                break;
            case 6:
                content = "六";
                break;
            case 7:
                content = "七";
                break;
            case 8:
                content = "八";
                break;
            case 9:
                content = "九";
                break;
        }
        return content;
    }

    /**
     * 年级转化
     *
     * @param num 年级 1-16
     */
    public static String getGrade(int num) {
        // Returned for any value outside 1-16, such as 0 or 17.
        String content = "不在年级列表内";
        switch (num) {
            // 1-6 give primary grades, 7-9 junior middle school (初), 10-12 senior high (高), and
            // 13-16 university years (大).
            case 1:
                content = "一年级";
                break;
            case 2:
                content = "二年级";
                break;
            case 3:
                content = "三年级";
                break;
            case 4:
                content = "四年级";
                break;
            case 5:
                content = "五年级";
                break;
            case 6:
                content = "六年级";
                break;
            case 7:
                content = "初一";
                break;
            case 8:
                content = "初二";
                break;
            case 9:
                content = "初三";
                break;
            case 10:
                content = "高一";
                break;
            case 11:
                content = "高二";
                break;
            case 12:
                content = "高三";
                break;
            case 13:
                content = "大一";
                break;
            case 14:
                content = "大二";
                break;
            case 15:
                content = "大三";
                break;
            case 16:
                content = "大四";
                break;
        }
        return content;
    }

    /**
     * 小于10的数字前方补零，其余数字直接转换为String类型
     */
    public static String getPair(int num) {
        String str = "";
        // One "0" is prefixed to anything below 10: 7 gives "07", 12 gives "12", and a negative
        // such as -5 gives "0-5".
        if (num < 10) {
            str = "0" + num;
        } else {
            str = num + "";
        }
        return str;
    }
}
