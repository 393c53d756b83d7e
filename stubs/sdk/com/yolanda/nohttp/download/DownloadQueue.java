// Stand-in for the NoHttp library (com.yolanda.nohttp): runs downloads on a background thread, callbacks on the main looper.
package com.yolanda.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadQueue {
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "NoHttp-download");
            t.setDaemon(true);
            return t;
        }
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        // Each download starts at once on its own pooled thread, with no limit on how many run and
        // no way to cancel, so onCancel is never called; NoHttp's queue runs a set number of
        // downloads at a time and reports cancels.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(what, request, listener);
            }
        });
    }

    private void download(final int what, DownloadRequest r, final DownloadListener l) {
        try {
            final File file = new File(r.folder, r.fileName);
            file.getParentFile().mkdirs();
            if (r.deleteOld) file.delete();
            final long have = r.range && file.exists() ? file.length() : 0;
            HttpURLConnection c = (HttpURLConnection) new URL(r.url).openConnection();
            if (have > 0) c.setRequestProperty("Range", "bytes=" + have + "-");
            int code = c.getResponseCode();
            if (code == 416) { // 已下载完整
                post(new Runnable() { public void run() { l.onFinish(what, file.getAbsolutePath()); } });
                return;
            }
            if (code >= 400) throw new java.io.IOException("HTTP " + code + " " + r.url);
            final boolean resume = code == 206;
            final long start = resume ? have : 0;
            final long total = c.getContentLength() < 0 ? -1 : start + c.getContentLength();
            final Headers headers = new Headers();
            post(new Runnable() { public void run() { l.onStart(what, resume, start, headers, total); } });
            long done = start;
            int lastPercent = -1;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, resume)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(new Runnable() { public void run() { l.onProgress(what, percent, total); } });
                    }
                }
            }
            post(new Runnable() { public void run() { l.onFinish(what, file.getAbsolutePath()); } });
        } catch (final Exception e) {
            post(new Runnable() { public void run() { l.onDownloadError(what, e); } });
        }
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
