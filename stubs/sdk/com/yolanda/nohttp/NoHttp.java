// Stand-in for the NoHttp library (com.yolanda.nohttp): file downloads only.
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

public class NoHttp {
    /** Nothing to set up: each queue opens its own connections. */
    public static void init(Context context) {
    }

    /** isRange: continue a partly downloaded file; isDeleteOld: remove a file already there first. */
    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String fileName,
                                                        boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, fileName, isRange, isDeleteOld);
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue();
    }
}
