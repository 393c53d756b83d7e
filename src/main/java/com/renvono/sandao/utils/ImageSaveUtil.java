package com.renvono.sandao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Downloads a URL through HttpUtil.castielDownLoad and decodes it into a Bitmap.
 */
public class ImageSaveUtil {

    // 下载网络图片（阻塞，须在子线程调用），失败返回 null
    public static Bitmap getBitmap(String url) {
        try {
            InputStream in = HttpUtil.castielDownLoad(url);
            // BitmapFactory returns null for data it cannot decode, and that null is passed on as
            // well.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
