/*
 * Wraps one AsyncHttpClient per instance to send form POSTs, JSON POSTs (built from either
 * org.json or fastjson objects) and GETs, each with a token header read when the instance is
 * built. Every request logs its URL and parameters, schedules the shared runnable one second
 * ahead, and gives the library a handler. On success that handler decodes the body, turns escaped
 * angle brackets and ampersands back into characters through getFormat, and passes the text to the
 * caller's AsyncHttpInterface. A failure only logs and shows a toast. The static helpers build
 * multipart upload parameters or open a blocking download stream.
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
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 网络请求的一个工具类
 */
public class HttpUtil {

    private AsyncHttpClient client;
    private ProgressDialog progressDialog;
    /**
     * Timeout in milliseconds given to the client: 20 * 1000 = 20000 ms, that is 20 seconds.
     */
    private int maxTime = 20 * 1000;
    private int sinceLoading = 1 * 1000;//时间外就显示数据加载中
    /**
     * Shared by every request made through this instance. Whichever success or failure callback
     * runs sets it to true, and nothing here sets it back to false, so the runnable stops polling
     * after the first reply this instance receives.
     */
    private boolean hasResponse = false;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs this object;
     * that thread needs a Looper, and the runnable runs there.
     */
    private Handler handler = new Handler();
    private Context context;

    public HttpUtil(Context context) {
        this.context = context;
        client = new AsyncHttpClient();
        client.setTimeout(maxTime);
        // The token is read once, here, so a token stored after construction is only sent by
        // instances built later.
        client.addHeader("token", SharedUtil.getData(SharedKey.token, "").toString());
    }

    //String请求
    public void post(final String url, RequestParams params, final AsyncHttpInterface asyncHttpInterface) {
        try {
            LogUtil.e("网络请求 URL:" + url + " 参数:" + params);
            // Scheduled before the request goes out, so the first check happens sinceLoading (1000
            // ms) later whether or not the reply has already arrived.
            handler.postDelayed(runnable, sinceLoading);
            LogUtil.e("网络请求执行到这里postDelayed");
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    hasResponse = true;
                    // Decoded with the platform default charset, unlike the JSON request bodies,
                    // which are encoded explicitly as UTF-8.
                    String str = new String(responseBody);
                    str = getFormat(str);
                    LogUtil.e("请求成功 返回值:" + str);
                    asyncHttpInterface.onSuccess(str);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    hasResponse = true;
                    LogUtil.e("请求失败 状态码" + statusCode + " " + url);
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
            // Sent as a raw body with content type application/json instead of as form fields; a
            // null jsonObject throws on toString, the catch below swallows it, and nothing is
            // sent.
            ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
            client.post(context, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    hasResponse = true;
                    String str = new String(responseBody);
                    str = getFormat(str);
                    LogUtil.i("请求成功 返回值:" + str);
                    asyncHttpInterface.onSuccess(str);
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
            // Encoded the same way as the org.json overload; only the JSON library differs.
            ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
            client.post(context, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    hasResponse = true;
                    String str = new String(responseBody);
                    str = getFormat(str);
                    LogUtil.i("请求成功 返回值:" + str);
                    asyncHttpInterface.onSuccess(str);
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
            // For a GET the library puts params into the URL's query string.
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    hasResponse = true;
                    String str = new String(responseBody);
                    str = getFormat(str);
                    LogUtil.i("请求成功 返回值:" + str);
                    asyncHttpInterface.onSuccess(str);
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
     * Runs on the handler's thread. While hasResponse is false it calls showLoading and reposts
     * itself every 10 ms. Once hasResponse is true it calls exitLoading, and removeCallbacks
     * clears every queued copy of this same runnable, including copies posted by other requests on
     * this instance.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (!hasResponse) {
                showLoading();
                handler.postDelayed(this, 10);
            } else {
                LogUtil.e("移除计时器");
                exitLoading();
                handler.removeCallbacks(this);
            }
        }
    };

    private void showLoading() {
    }

    private void exitLoading() {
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
            LogUtil.e("生成缓存文件了" + file);
            // A missing or zero-length file returns null instead of parameters, so callers need to
            // check for null before uploading.
            if (file.exists() && file.length() != 0) {
                RequestParams requestParams = new RequestParams();
                // Adds the file as a multipart part named "file"; put throws FileNotFoundException
                // when the file cannot be found, and that path also returns null.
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

    /**
     * Same checks as the path overload, but takes the File directly; a null file throws
     * NullPointerException from exists(), which the FileNotFoundException catch does not cover.
     */
    public static RequestParams getFileParams(File file, String origin) {
        try {
            if (file.exists() && file.length() != 0) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("file", file);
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

    /**
     * getInputStream connects and returns the response body as a stream, so this call blocks on
     * the network and on Android has to run off the main thread; the caller owns the returned
     * stream and must close it.
     */
    public  static  InputStream  castielDownLoad(String urlFile) throws IOException{
        URL url=new URL(urlFile);
        HttpURLConnection connection= (HttpURLConnection) url.openConnection();
        return connection.getInputStream();
    }

    /*
    * 还原转义的尖括号等
    *
    * */
    private String getFormat(String body){
        // &amp; is replaced last so "&amp;lt;" becomes "&lt;", not "<".
        body=body.replace("&lt;","<");
        // Example: "x&lt;1&gt;" becomes "x<1>" after these two replacements.
        body=body.replace("&gt;",">");
        body=body.replace("&amp;","&");
        return body;
    }

}
