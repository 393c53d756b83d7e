/*
 * Uploads a file path, a File or an in-memory Bitmap to Qiniu storage through one shared
 * UploadManager. The constructor picks the manager once: with the system property sandao.server
 * set, it targets that host over plain HTTP; otherwise the SDK defaults apply. Each upload method
 * builds the same UploadOptions and forwards every progress value to QiNiuInterface.onProgress. On
 * completion it logs the key and response, and it calls onError only when the response is not OK.
 */
package com.renvono.sandao.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

/**
 * 七牛文件上传工具类
 * <p>
 * uploadManager:上传管理器
 */
public class QiNiuUtil {
    /**
     * Built once in the constructor by newUploadManager and reused by every upload call.
     */
    private UploadManager uploadManager;

    private Context context;

    public QiNiuUtil(Context context) {
        this.context = context;
        uploadManager = newUploadManager();
    }

    /**
     * 设置 sandao.server (本机替身服务器) 时上传到它, 否则七牛默认上传地址
     */
    private static UploadManager newUploadManager() {
        // Only a missing property keeps the SDK default manager; any set value sends every later
        // upload from this instance to that host.
        String server = System.getProperty("sandao.server");
        if (server == null) {
            return new UploadManager();
        }
        // This static SDK flag changes for the whole process, not just this manager, and it is
        // never restored here.
        com.qiniu.android.collect.Config.isUpload = false;
        return new UploadManager(new Configuration.Builder().useHttps(false).zone(new FixedZone(new String[]{
                server.replaceFirst("^https?://", "") + "/cseteacher/qiniu/upload"})).build());
    }

    /**
     * 上传文件
     *
     * @param token    七牛上传凭证
     * @param filePath 上传文件的路径
     * @param fileKey  上传文件的key
     */
    public void uploadFile(String token, String filePath, String fileKey, final QiNiuInterface qiNiuInterface) {
        // Fallback for a missing manager; it uses the SDK defaults, so a sandao.server setting
        // does not apply to it.
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        UploadOptions opt = new UploadOptions(
                null,// 扩展参数（参考资料中“自定义参数”章节）
                null,// 元数据（参考资料中“元数据”章节）
                false,// 是否校验crc32(Qiniu-Crc32头部返回校验值)，false:不校验，true:校验
                new UpProgressHandler() {//监控七牛文件上传进度
                    @Override
                    public void progress(String s, double v) {
                        qiNiuInterface.onProgress(v);
                        LogUtil.i("七牛上传进度:" + v);
                    }
                },
                null // 取消上传机制
        );
        // Completion is logged; a failure is also handed to qiNiuInterface.
        uploadManager.put(filePath, fileKey, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo rinfo, JSONObject response) {
                        LogUtil.i("七牛返回信息:key:" + key + "\nrinfo:" + rinfo + "\nresponse:" + response);
                        // The logged address is only the key appended to a fixed prefix; it is not
                        // returned to the caller.
                        LogUtil.i("上传结束,文件地址:http://files.example/" + key);
                        // A successful upload triggers no callback, so a caller sees success only
                        // through onProgress; on failure the response's error text goes to
                        // onError.
                        if (!rinfo.isOK()) qiNiuInterface.onError(rinfo.error);
                    }
                }
                , opt);
    }

    /**
     * 上传文件
     *
     * @param token   七牛上传凭证
     * @param file    上传的文件
     * @param fileKey 上传文件的key
     */
    public void uploadFile(String token, File file, String fileKey, final QiNiuInterface qiNiuInterface) {
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        UploadOptions opt = new UploadOptions(
                null,// 扩展参数（参考资料中“自定义参数”章节）
                null,// 元数据（参考资料中“元数据”章节）
                false,// 是否校验crc32(Qiniu-Crc32头部返回校验值)，false:不校验，true:校验
                new UpProgressHandler() {//监控七牛文件上传进度
                    @Override
                    public void progress(String s, double v) {
                        qiNiuInterface.onProgress(v);
                        LogUtil.i("七牛上传进度:" + v);
                    }
                },
                null // 取消上传机制
        );
        uploadManager.put(file, fileKey, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo rinfo, JSONObject response) {
                        LogUtil.i("七牛返回信息:key:" + key + "\nrinfo:" + rinfo + "\nresponse:" + response);
                        LogUtil.i("上传结束,文件地址:http://files.example/" + key);
                        if (!rinfo.isOK()) qiNiuInterface.onError(rinfo.error);
                    }
                }
                , opt);
    }

    /**
     * 上传Bitmap文件
     *
     * @param token          七牛上传凭证
     * @param bmp            上传文件的Bitmap
     * @param fileKey        上传文件的key
     * @param qiNiuInterface 上传进度监听
     */
    public void uploadBitmap(String token, Bitmap bmp, String fileKey, final QiNiuInterface qiNiuInterface) {
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect, and the whole encoded image
        // is held in memory in uploadBytes before put.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] uploadBytes = baos.toByteArray();
        UploadOptions opt = new UploadOptions(
                null,// 扩展参数（参考资料中“自定义参数”章节）
                null,// 元数据（参考资料中“元数据”章节）
                false,// 是否校验crc32(Qiniu-Crc32头部返回校验值)，false:不校验，true:校验
                new UpProgressHandler() {//监控七牛文件上传进度
                    @Override
                    public void progress(String s, double v) {
                        qiNiuInterface.onProgress(v);
                        LogUtil.i("七牛上传进度:" + v);
                    }
                },
                null // 取消上传机制
        );
        // Uploading bytes needs no file on disk; the key and token work as in the other overloads.
        uploadManager.put(uploadBytes, fileKey, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo rinfo, JSONObject response) {
                        LogUtil.i("七牛返回信息:key:" + key + "\nrinfo:" + rinfo + "\nresponse:" + response);
                        LogUtil.i("上传结束,文件地址:http://files.example/" + key);
                        if (!rinfo.isOK()) qiNiuInterface.onError(rinfo.error);

                    }
                }
                , opt);
    }

    /**
     * Reports progress, and a failed upload with its error.
     */
    public interface QiNiuInterface {
        /**
         * Receives each progress value exactly as the SDK reports it, before it is logged.
         */
        public void onProgress(double v);

        /**
         * Receives ResponseInfo.error from a completed upload whose response is not OK.
         */
        public void onError(String error);
    }
}
