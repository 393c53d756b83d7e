/*
 * Feeds a horizontal RecyclerView of open classes under one live type, binding the host avatar,
 * title and host name from each ListBean. Views are found once in the ViewHolder constructor and
 * then reused. onBindViewHolder rewrites every field and sets a new click listener, so a reused
 * item acts on its current bean. A tap starts playback through LivePlayVideoActivity.gotoActivity
 * with the stream's flv address and the host uid.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.LivePlayVideoActivity;
import com.renvono.sandao.entity.LivePage;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 直播主页每个类型下横向滚动的公开课, 点击观看
 */
public class LiveRoomOpenClassAdapter extends RecyclerView.Adapter<LiveRoomOpenClassAdapter.ViewHolder> {
    private Context context;
    private List<LivePage.DataBean.ListBean> list;

    public LiveRoomOpenClassAdapter(Context context, List<LivePage.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false takes the item's layout params from the
        // RecyclerView and leaves attaching the view to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_open_class, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below can capture the bean of this bind.
        final LivePage.DataBean.ListBean bean = list.get(position);
        ImageLoaderUtils.loadUrlImgNormal(API.getHeadImg(bean.getUid()), holder.ivHeadImg, true, true);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvName.setText(bean.getUser_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 同 LiveDetailsActivity: 没有 id 的条目不响应
                if (bean.getId() != null) {
                    // Items with an id must also carry play data, since getPlay() is used here
                    // without a null check.
                    LivePlayVideoActivity.gotoActivity(bean.getPlay().getFlv(), bean.getUid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static, so it holds no reference to the adapter; its three views are looked up once when the
     * holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHeadImg;
        TextView tvTitle, tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivHeadImg = (ImageView) itemView.findViewById(R.id.ivHeadImg);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
