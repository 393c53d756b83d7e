/*
 * Shows microcourse subject categories as a list, with one row per MicroTag.DataBean showing its
 * icon and name. Tapping a row opens MicroSubjectActivity for that category. getView recycles rows
 * through a ViewHolder kept as the view tag and binds the entry at the row's position. It then
 * attaches a click listener that hands that entry to openSubject, which forwards the entry's name
 * and id as intent extras.
 */
package com.renvono.sandao.adapter.microclassadapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.servicesJumpActivity.MicroSubjectActivity;
import com.renvono.sandao.entity.micro.ClasifyItem;
import com.renvono.sandao.entity.micro.MicroTag;
import com.renvono.sandao.utils.ImgUtil;
import com.renvono.sandao.utils.LogUtil;

import java.util.List;

/**
 * 微课首页分类适配器
 */
public class ClasifyAdapter extends BaseAdapter {
    /**
     * Backs both getCount and getView by reference, so it must be non-null before the list first
     * asks for its count.
     */
    private List<MicroTag.DataBean> clasifyItems; //拼接解析出来的数组数据
    private List<ClasifyItem> clasifyItemss;

    // 上下文
    private Context context;

    public ClasifyAdapter(Context context, List<MicroTag.DataBean> clasifyItems) {
        this.clasifyItems=  clasifyItems;
        this.context= context;
    }

    @Override
    public int getCount() {
        return clasifyItems.size();
    }

    @Override
    public Object getItem( int position) {
        return null;
    }

    @Override
    public long getItemId( int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_micro_homepage_clasify,null);
            holder  = new ViewHolder(convertView); //实例化
            // Keeping the holder as the tag lets a recycled row skip the findViewById lookups in
            // ViewHolder.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        ImgUtil.setImgUrl(context,holder.ivIcon,clasifyItems.get(position).getIcon());
        holder.tvName.setText(clasifyItems.get(position).getName());

        // A new listener is set on every bind, so a recycled view opens the entry for its current
        // position rather than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //item响应事件抽象出来
                openSubject(position,clasifyItems.get(position));
            }
        });

        return convertView;
    }

    private void openSubject (int position ,MicroTag.DataBean dataBean){
        //进入学科界面选择年级
        Intent intent = new Intent(context, MicroSubjectActivity.class);
        // The category name and id travel to the subject screen as the "title" and "tagId" extras.
        intent.putExtra("title",dataBean.getName());
        LogUtil.e("dataBean.getId()"+dataBean.getId()+"————判断是否为空");
        intent.putExtra("tagId",dataBean.getId());
        context.startActivity(intent);
    }



    //缓存模式
    class ViewHolder{
        TextView tvName;
        ImageView ivIcon;

        public ViewHolder(View v){
            tvName = (TextView) v.findViewById(R.id.tv_clasify_kemu);
            ivIcon = (ImageView) v.findViewById(R.id.iv_clasify_icon);
        }
    }
}
