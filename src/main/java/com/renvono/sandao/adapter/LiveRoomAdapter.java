/*
 * Shows one row per arch from LiveArchList, each with its name, a link to the full list and a
 * horizontal strip of up to five open classes. Every getView call sends a fresh request to
 * livePage for page 1 with size 5 and fills the row's RecyclerView when the reply arrives, so
 * scrolling back to a row fetches its classes again. The holder records which arch the row was
 * last bound to, and a reply for any other arch is dropped. A recycled row therefore shows only
 * the classes of its current arch.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.LiveDetailsActivity;
import com.renvono.sandao.entity.LiveArchList;
import com.renvono.sandao.entity.LivePage;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.ToastUtil;

import java.util.List;

public class LiveRoomAdapter extends BaseAdapter {
    private Context context;
    private List<LiveArchList.DataBean> list;

    public LiveRoomAdapter(Context context, List<LiveArchList.DataBean> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_live_room_activity,null);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // These lookups run on every bind, whether the row is recycled or not, and refresh the
        // holder's references each time.
        holder.tvName= (TextView) convertView.findViewById(R.id.tvName);
        holder.tvLookAll= (TextView) convertView.findViewById(R.id.tvLookAll);
        holder.tvNoLive= (TextView) convertView.findViewById(R.id.tvNoLive);
        holder.recyclerView= (RecyclerView) convertView.findViewById(R.id.recyclerView);

        final LiveArchList.DataBean bean = list.get(position);
        holder.tvName.setText(bean.getName());
        // bean is final, so the listener opens the details screen with the name and id of the arch
        // bound here; a later bind replaces the listener.
        holder.tvLookAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveDetailsActivity.gotoActivity(bean.getName(),bean.getId());
            }
        });
        getOpenClass(holder, bean.getId());
        return convertView;
    }

    /**
     * 获取体系下的公开课
     * @param holder
     * @param archId
     */
    private void getOpenClass(final ViewHolder holder, final String archId) {
        // This is set before the request is sent, so the latest bind always wins the check made in
        // onSuccess.
        holder.archId = archId;
        RequestParams params=new RequestParams();
        params.add("arch",archId);
        params.add("page","1");
        params.add("size","5");
        new HttpUtil(context).get(API.getUrl(API.livePage), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String s) {
                // The row was bound to another arch since: that arch's own reply fills it.
                if (!archId.equals(holder.archId)) return;
                LivePage livePage = JSON.parseObject(s, LivePage.class);
                if (livePage.getStat()==1){
                    showList(livePage,holder);
                }else{
                    ToastUtil.show(livePage.getMsg());
                }
            }
        });
    }

    /**
     * 显示课程
     * @param livePage
     * @param holder
     */
    private void showList(LivePage livePage, ViewHolder holder) {
        List<LivePage.DataBean.ListBean> list = livePage.getData().getList();
        // An empty list shows tvNoLive, and takes off the classes a reused row may still show.
        if (list.size()==0){
            holder.tvNoLive.setVisibility(View.VISIBLE);
            holder.recyclerView.setAdapter(null);
        }else{
            holder.tvNoLive.setVisibility(View.GONE);
            LogUtil.i("showList"+list.size());
            // A new layout manager and adapter are made for each reply, replacing those left from
            // the row's previous arch.
            LinearLayoutManager layoutManager=new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(layoutManager);
            LiveRoomOpenClassAdapter recycleAdapter=new LiveRoomOpenClassAdapter(context,list);
            holder.recyclerView.setAdapter(recycleAdapter);
        }
    }

    class ViewHolder{
        TextView tvName,tvLookAll,tvNoLive;
        RecyclerView recyclerView;
        /**
         * Arch id of the latest bind, compared against the id each reply was requested for.
         */
        String archId;
    }
}
