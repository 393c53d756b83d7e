/*
 * Compresses one image file with the Luban library and reports the outcome through a CallBack.
 * Each constructor stores the path and callback and starts compression at once, so the callback
 * must be ready before the constructor returns. Both outcomes end in CallBack.onSuccess: success
 * passes the compressed file, and an error passes the original file.
 */
package com.renvono.sandao.utils;

import com.renvono.sandao.BaseApplication;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 鲁班压缩图片工具类
 */
public class LubanUtil {
    private CallBack callBack;
    private String filePath;

    public static final int FIRST_GEAR = 1;
    public static final int THIRD_GEAR = 3;

    public LubanUtil(String filePath, CallBack callBack) {
        this.filePath = filePath;
        this.callBack = callBack;
        zipImg(-1);
    }

    public LubanUtil(String filePath, int gearNum, CallBack callBack) {
        this.filePath = filePath;
        this.callBack = callBack;
        zipImg(gearNum);
    }

    private void zipImg(int gearNum) {
        final File file = new File(filePath);
        // -1 stands for no gear given and becomes THIRD_GEAR; any other value, not only 1 or 3,
        // goes to putGear as it is.
        if (gearNum == -1) {
            gearNum = THIRD_GEAR;
        }
        Luban.get(BaseApplication.getInstance())
                .load(file)
                .putGear(gearNum)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        LogUtil.i("压缩图片开始");
                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtil.i("压缩图片成功 文件大小:" + (file.length() / 1024) + "KB");
                        callBack.onSuccess(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Here file is the original input file, so its size is logged and it is
                        // returned uncompressed.
                        LogUtil.i("压缩图片失败 返回原文件:" + (file.length() / 1024) + "KB");
                        callBack.onSuccess(file);
                    }
                }).launch();
    }

    public interface CallBack {
        void onSuccess(File file);
    }
}
