package com.renvono.sandao.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the current clock time and media durations.
 */
public class StringUtil {

    // 当前时间 HH:mm
    public static String parseCurrentTime() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    // 毫秒 -> mm:ss，满一小时为 HH:mm:ss
    public static String parseDuration(int ms) {
        int seconds = ms / 1000;
        // Sub-second remainders are dropped. 65000 ms gives "01:05", and 3725000 ms gives h=1,
        // m=2, s=5, which is "01:02:05".
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
