/*
 * Classifies a path or URL as audio or video by matching its lowercased extension against fixed
 * lists.
 */
package com.renvono.sandao.utils;

import java.util.Arrays;
import java.util.List;

/**
 * 按扩展名判断媒体类型
 */
public class MediaFile {
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "amr", "aac", "m4a", "ogg", "flac", "wma", "mid", "midi");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "flv", "mov", "wmv", "rmvb", "rm", "m3u8", "ts", "webm", "mpg", "mpeg", "m4v");

    private static String ext(String path) {
        if (path == null) return "";
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        // Any query string is cut off first, so "a/b.MP3?x=1" gives "mp3". With no dot,
        // lastIndexOf gives -1 and the whole string is returned. A null path gives "", which
        // matches neither list.
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase();
    }

    public static boolean isAudioFileType(String path) {
        return AUDIO.contains(ext(path));
    }

    public static boolean isVideoFileType(String path) {
        return VIDEO.contains(ext(path));
    }
}
