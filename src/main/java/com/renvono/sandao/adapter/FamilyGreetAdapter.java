/*
 * Binds a list of greeting records from RetGreetPage to rows inflated from item_reco_vedio, one
 * row per list element. getView reuses a recycled row through the ViewHolder kept in its tag, so
 * the five view lookups run only when a row is first inflated. Each bind loads the thumbnail URL
 * into the preview image, writes the title with fixed suffix text into two labels, and writes the
 * date part of ctime into the third. The list is held by reference, so the owner must call
 * notifyDataSetChanged after changing it.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.entity.RetGreetPage;
import com.renvono.sandao.utils.ImageLoaderUtils;

import java.util.List;

public class FamilyGreetAdapter extends BaseAdapter {
    private Context context;
    private List<RetGreetPage.DataBean.ListBean> familyGreets;

    public FamilyGreetAdapter(Context context, List<RetGreetPage.DataBean.ListBean> familyGreets) {
        this.context = context;
        this.familyGreets = familyGreets;
    }

    @Override
    public int getCount() {
        return familyGreets.size();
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
            convertView= LayoutInflater.from(context).inflate(R.layout.item_reco_vedio,null);
            holder.ivPriview= (ImageView) convertView.findViewById(R.id.ivPriview);
            holder.tvVideoDate= (TextView) convertView.findViewById(R.id.tvVideoDate);
            holder.tvFileSize= (TextView) convertView.findViewById(R.id.tvFileSize);
            holder.tvVideoTime= (TextView) convertView.findViewById(R.id.tvVideoTime);
            holder.llContent= (LinearLayout) convertView.findViewById(R.id.llContent);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        // position indexes familyGreets directly, so it must lie between 0 and getCount() minus
        // one.
        RetGreetPage.DataBean.ListBean familyGreet = familyGreets.get(position);
        ImageLoaderUtils.loadUrlImgNormal(familyGreet.getThumb_url(),holder.ivPriview,true,true);
        holder.tvVideoDate.setText(familyGreet.getTitle()+"家长的亲情问候");
        holder.tvFileSize.setText(familyGreet.getTitle()+"家长");
        // A null ctime shows an empty label. Otherwise only the text before the first space is
        // kept: a value of the form date, space, time shows just the date, and a value with no
        // space shows whole.
        holder.tvVideoTime.setText(familyGreet.getCtime()==null?"":familyGreet.getCtime().split(" ")[0]);//家长的ctime字段是完整的时间，包含年月日时间
        return convertView;
    }

    class ViewHolder{
        ImageView ivPriview;
        TextView tvVideoDate;
        TextView tvFileSize;
        TextView tvVideoTime;
        LinearLayout llContent;
    }

}
