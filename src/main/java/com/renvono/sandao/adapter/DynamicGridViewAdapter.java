/*
 * Adds no behavior of its own: constructing it passes the context and image paths to
 * DeviceGridViewAdapter.
 */
package com.renvono.sandao.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 校园动态九宫格图片: 与设备报修的图片格子相同(单图矩形/多图方形, 点击进入大图翻页)
 */
public class DynamicGridViewAdapter extends DeviceGridViewAdapter {

    public DynamicGridViewAdapter(Context context, ArrayList<String> imgPath) {
        super(context, imgPath);
    }
}
