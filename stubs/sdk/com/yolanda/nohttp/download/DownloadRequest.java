// Stand-in for the NoHttp library (com.yolanda.nohttp): one file to download (URL, target folder and name).
package com.yolanda.nohttp.download;

public class DownloadRequest {
    final String url, folder, fileName;
    final boolean range, deleteOld;

    public DownloadRequest(String url, String folder, String fileName, boolean range, boolean deleteOld) {
        this.url = url;
        this.folder = folder;
        this.fileName = fileName;
        this.range = range;
        this.deleteOld = deleteOld;
    }
}
