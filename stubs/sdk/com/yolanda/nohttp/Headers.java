// Stand-in for the NoHttp library (com.yolanda.nohttp): the response headers handed to DownloadListener.onStart.
package com.yolanda.nohttp;

/** The app only receives it: no header is kept. */
public class Headers {
}
