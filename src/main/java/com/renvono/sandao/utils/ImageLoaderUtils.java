/*
 * Loads network images into ImageViews through the universal-image-loader singleton. The caller
 * chooses memory and disk caching each time. A new DisplayImageOptions is built on every call from
 * those two flags. The image loader has to be initialised before any of these methods run.
 */
package com.renvono.sandao.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * universal-image-loader 加载网络图片（BaseApplication 中已 init）
 */
public class ImageLoaderUtils {

    private static DisplayImageOptions options(boolean cacheInMemory, boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .build();
    }

    public static void loadUrlImgNormal(String url, ImageView imageView, boolean cacheInMemory, boolean cacheOnDisk) {
        ImageLoader.getInstance().displayImage(url, imageView, options(cacheInMemory, cacheOnDisk));
    }

    // 按指定尺寸解码
    public static void loadUrlImgBySize(String url, int width, int height, ImageView imageView, boolean cacheInMemory, boolean cacheOnDisk) {
        // Wrapping the view in ImageViewAware and passing an ImageSize makes the image decode at
        // width×height rather than at the view's measured size. Both listeners are null.
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), options(cacheInMemory, cacheOnDisk),
                new ImageSize(width, height), null, null);
    }

    public static void clearCache() {
        ImageLoader.getInstance().clearMemoryCache();
        // Clears both the memory cache and the disk cache, so later loads fetch from the network
        // again.
        ImageLoader.getInstance().clearDiskCache();
    }
}
