/*
 * Downloads a URL into a file under the app root directory on the calling thread. A ProgressDialog
 * tracks the byte count as it grows. Its maximum is set from the response's Content-Length before
 * any data is read.
 */
package com.renvono.sandao.utils;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到应用根目录，进度显示在对话框上（子线程调用）
 */
public class DownLoadManager {

    public static File getFileFromServer(String url, String name, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Only the connect step is limited to 5 s. Reading has no timeout set.
        conn.setConnectTimeout(5000);
        pd.setMax(conn.getContentLength());
        InputStream in = conn.getInputStream();
        // getAppRootPath ends with "/", so the name can be appended directly.
        File file = new File(Util.getAppRootPath() + name);
        FileOutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int len, total = 0;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            total += len;
            pd.setProgress(total);
        }
        out.close();
        in.close();
        return file;
    }
}
