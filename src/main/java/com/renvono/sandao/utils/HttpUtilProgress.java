/*
 * Sends the same kinds of requests as HttpUtil but with a 30 second timeout. Each response body
 * goes to the caller unchanged, with no restoring of escaped characters. A modal ProgressDialog
 * appears when a request has not answered within one second. Each request posts the shared
 * runnable, which opens the dialog through showLoading while hasResponse is false and closes it
 * through exitLoading once a success or failure callback has set it. Failures are reported only by
 * a log line and a toast, and a static helper builds multipart upload parameters from a file path.
 */
package com.renvono.sandao.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/**
 * 网络请求的一个工具类
 */
public class HttpUtilProgress {

    private AsyncHttpClient client;
    private ProgressDialog progressDialog;
    /**
     * 30 * 1000 = 30000 ms, given to the client as its timeout.
     */
    private int maxTime =30 * 1000;
    private int sinceLoading =  1* 1000;//时间外就显示数据加载中
    /**
     * Shared by all requests on this instance and not reset here, so the first reply received
     * decides when the dialog closes.
     */
    private boolean hasResponse = false;
    /**
     * Binds to the Looper of the thread that constructs this object; the dialog is created and
     * dismissed from that thread.
     */
    private Handler handler = new Handler();
    private Context context;

    public HttpUtilProgress(Context context) {
        this.context = context;
        client = new AsyncHttpClient();
        client.setTimeout(maxTime);
        // Read once, here, so a token saved later is not sent by this instance.
        client.addHeader("token", SharedUtil.getData(SharedKey.token, "").toString());
    }

    //String请求
    public void post(final String url, RequestParams params, final AsyncHttpInterface asyncHttpInterface) {
        try {
            LogUtil.i("网络请求 URL:" + url + " 参数:" + params);
            // Posted before the request, so a reply inside 1000 ms means the runnable finds
            // hasResponse true on its first run and no dialog appears. For example, a reply after
            // 400 ms never shows the dialog, and a reply after 1500 ms shows it for about half a
            // second.
            handler.postDelayed(runnable, sinceLoading);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    hasResponse = true;
                    LogUtil.i("请求成功 返回值:" + new String(responseBody));
                    // Decoded with the platform default charset and passed on as is.
                    asyncHttpInterface.onSuccess(new String(responseBody));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The caller's interface is not called on failure; only the log and the toast
                    // report it.
                    hasResponse = true;
                    LogUtil.i("请求失败 状态码" + statusCode + " " + url);
                    ToastUtil.show("网络请求失败" + statusCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //JSONObject请求
    public void post(final String url, JSONObject jsonObject, final AsyncHttpInterface asyncHttpInterface) {
        try {
            LogUtil.i("网络请求 URL:" + url + " 参数:" + jsonObject);
            handler.postDelayed(runnable, sinceLoading);
            // The JSON text is sent as a UTF-8 body with content type application/json.
            ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
            client.post(context, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    hasResponse = true;
                    LogUtil.i("请求成功 返回值:" + new String(responseBody));
                    asyncHttpInterface.onSuccess(new String(responseBody));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    hasResponse = true;
                    LogUtil.i("请求失败 状态码" + statusCode + " " + url);
                    ToastUtil.show("网络请求失败" + statusCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //阿里的JSONObject请求
    public void post(final String url, com.alibaba.fastjson.JSONObject jsonObject, final AsyncHttpInterface asyncHttpInterface) {
        try {
            LogUtil.i("网络请求 URL:" + url + " 参数:" + jsonObject);
            handler.postDelayed(runnable, sinceLoading);
            ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
            client.post(context, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    hasResponse = true;
                    LogUtil.i("请求成功 返回值:" + new String(responseBody));
                    asyncHttpInterface.onSuccess(new String(responseBody));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    hasResponse = true;
                    LogUtil.i("请求失败 状态码" + statusCode + " " + url);
                    ToastUtil.show("网络请求失败" + statusCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void get(final String url, RequestParams params, final AsyncHttpInterface asyncHttpInterface) {
        try {
            LogUtil.i("网络请求 URL:" + url + " 参数:" + params);
            handler.postDelayed(runnable, sinceLoading);
            // The library puts params into the URL's query string for a GET.
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    hasResponse = true;
                    LogUtil.i("请求成功 返回值:" + new String(responseBody));
                    asyncHttpInterface.onSuccess(new String(responseBody));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    hasResponse = true;
                    LogUtil.i("请求失败 状态码" + statusCode + " " + url);
                    ToastUtil.show("网络请求失败" + statusCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While waiting, this calls showLoading every 10 ms; the null check in showLoading keeps that
     * to one dialog per instance.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (!hasResponse) {
                showLoading();
                handler.postDelayed(this, 10);
            } else {
                exitLoading();
                handler.removeCallbacks(this);
            }
        }
    };

    //显示请求loading
    private void showLoading() {
        if (progressDialog == null) {
            // ProgressDialog.show needs a context that can host a window, such as an Activity; the
            // field keeps the dialog so that later polls do not open more.
            progressDialog = ProgressDialog.show(context, "请稍等", "数据加载中");
        }
    }

    //关闭请求loading
    private void exitLoading() {
        if (progressDialog != null) {
            // The field still holds the dismissed dialog afterwards, so on this instance
            // showLoading will not open a new one.
            progressDialog.dismiss();
        }
    }

    /**
     * 获取传送文件用的参数
     *
     * @param path
     * @param origin
     * @return
     */
    public static RequestParams getFileParams(String path, String origin) {
        try {
            File file = new File(path);
            // A missing or empty file gives null; put below throws FileNotFoundException when the
            // file is not found, which also ends in null.
            if (file.exists() && file.length() != 0) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("file", new File(path));
                requestParams.add("origin", origin);
                return requestParams;
            } else {
                LogUtil.i("文件不存在/文件为null");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
