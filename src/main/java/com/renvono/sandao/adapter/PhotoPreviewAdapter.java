/*
 * Shows picked image paths in a grid, each decoded from file at 200 by 200 through
 * ImgUtil.setImgFile. While fewer than MAX_NUM are picked, it adds one extra cell at the end that
 * shows the add icon. getCount, getItem and getView all share one rule: a position below
 * imgPath.size() is a photo, and the position equal to it is the add cell.
 */
package com.renvono.sandao.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvono.sandao.R;
import com.renvono.sandao.utils.ImgUtil;

import java.util.ArrayList;

/**
 * 已选图片九宫格: 选中的图片, 不足 9 张时末尾多一个"添加"格子(位置 = 图片数)
 */
public class PhotoPreviewAdapter extends BaseAdapter {
    private static final int MAX_NUM = 9;
    private Activity context;
    private ArrayList<String> imgPath;

    public PhotoPreviewAdapter(Activity context, ArrayList<String> imgPath) {
        this.context = context;
        this.imgPath = imgPath;
    }

    @Override
    public int getCount() {
        // For example, 4 paths give 5 cells with the add cell at position 4; 9 paths give 9 cells
        // and no add cell.
        return imgPath.size() < MAX_NUM ? imgPath.size() + 1 : imgPath.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no path, so callers can test for null to tell it apart from a photo.
        return position < imgPath.size() ? imgPath.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_preview, null);
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the image, so a reused cell that last showed the add icon or another
        // photo is always redrawn.
        if (position < imgPath.size()) {
            ImgUtil.setImgFile(holder.ivPhoto, imgPath.get(position), 200, 200);
        } else {
            holder.ivPhoto.setImageResource(R.drawable.photo_add);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivPhoto;
    }
}
