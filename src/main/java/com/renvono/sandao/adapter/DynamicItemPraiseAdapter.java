/*
 * Shows one avatar per user who liked a dynamic, building each cell from item_dynamic_praise and
 * loading the image from the URL that API.getHeadImg builds from the liker's id. The list is held
 * by reference, so getCount and getView read it when they are called; the caller changes it and
 * then notifies the adapter.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvono.sandao.R;
import com.renvono.sandao.entity.RetDynamicLikeView;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 动态条目下的点赞用户头像
 */
public class DynamicItemPraiseAdapter extends BaseAdapter {
    private Context context;
    /**
     * Not copied here; a null list makes getCount throw a NullPointerException.
     */
    private List<RetDynamicLikeView.DataBean> likes;

    public DynamicItemPraiseAdapter(Context context, List<RetDynamicLikeView.DataBean> likes) {
        this.context = context;
        this.likes = likes;
    }

    @Override
    public int getCount() {
        return likes.size();
    }

    @Override
    public Object getItem(int position) {
        return likes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when the list offers none to reuse; a reused view carries its
        // ViewHolder in its tag, so findViewById runs once per view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_praise, null);
            holder.ivHeadImg = (ImageView) convertView.findViewById(R.id.ivHeadImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is set on every bind because a reused cell may still show the avatar of the
        // row it held before.
        ImageLoaderUtils.loadUrlImgNormal(API.getHeadImg(likes.get(position).getId()), holder.ivHeadImg, true, true);
        return convertView;
    }

    class ViewHolder {
        ImageView ivHeadImg;
    }
}
