/*
 * Shows a list of image URLs as grid cells and opens a full-screen image pager on tap. The
 * constructor decides once, from the list size, whether the grid holds a single image. getView
 * uses that flag to pick the cell layout and the load size. Each cell's click handler copies the
 * whole URL list into an array for ProImagePagerActivity, along with the index of the tapped cell.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvono.sandao.R;
import com.renvono.sandao.imgPriview.ProImagePagerActivity;
import com.renvono.sandao.utils.ImageLoaderUtils;
import com.renvono.sandao.utils.LogUtil;

import java.util.ArrayList;

/**
 * 设备报修动态GridView
 */
public class DeviceGridViewAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> imgPath;
    /**
     * True only when the list had exactly one entry at construction; it is not recomputed if the
     * list later changes size.
     */
    boolean isSingle;

    public DeviceGridViewAdapter(Context context, ArrayList<String> imgPath) {
        this.context = context;
        this.imgPath = imgPath;
        isSingle = imgPath.size() == 1;
    }

    @Override
    public int getCount() {
        return imgPath.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Because isSingle is fixed for the adapter, any recycled convertView already uses the
            // same layout as a freshly inflated one.
            if (isSingle) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_devicerepair_singleimg, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_devicerepair_mutiimg, null);
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Looked up on every call, including for reused views, so the holder always points at the
        // current cell's image view.
        holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_repaired);
        if (isSingle) {
            // A single image loads at 150x220; several images load at 150x150 each.
            ImageLoaderUtils.loadUrlImgBySize(imgPath.get(position).toString(),150, 220, holder.ivPhoto, true, true);
            LogUtil.e("走了矩形");
        } else {
            LogUtil.e("走了方形");
            ImageLoaderUtils.loadUrlImgBySize(imgPath.get(position).toString(),150, 150, holder.ivPhoto, true, true);
        }
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Example: with three URLs, tapping the second cell starts the pager with num 1
                // and a three-element imgPathAry.
                String[] imgPathAry = new String[imgPath.size()];
                for (int i = 0; i < imgPath.size(); i++) {
                    imgPathAry[i] = imgPath.get(i).toString();
                }
                Intent intent = new Intent(context, ProImagePagerActivity.class);
                intent.putExtra("num", position);
                intent.putExtra("imgPathAry", imgPathAry);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class Holder {
        ImageView ivPhoto;
    }
}
