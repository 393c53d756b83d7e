/*
 * Maps 0-16 to Chinese text in one switch: 0-9 become numerals and 10-16 become grade names from
 * senior high to university, the same names Num2Text.getGrade gives for 10-16.
 */
package com.renvono.sandao.utils;

/**
 * 把0-9转换为汉字数字，10-16转换为年级
 */
public class Number2Text {

    /**
     * 数字转换为文字
     *
     * @param number 数字 0-16
     */
    public static String getText(int number) {
        // Starts as null rather than an empty string, so any number outside 0-16, such as -1 or
        // 17, returns null and callers must check for it.
        String content = null;
        switch (number) {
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
            // From 10 on the result is a grade name, not a numeral: 10 gives 高一, not a text for
            // ten.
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

}
