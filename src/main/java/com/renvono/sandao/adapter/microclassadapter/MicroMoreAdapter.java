/*
 * Shows a list of microcourse items (MicroPro.DataBean.ListBean), each with its subject tag,
 * grade, school level, intro, learner count and media type. Tapping an item opens
 * MicroPlayActivity for it. Colours come from MicroClassActivity's static arrays microSubjectName,
 * microSubjectColor and microBackgroundColor. These arrays are read in parallel at the index where
 * the item's tag name appears in microSubjectName. That index lives in the public setNumber field,
 * which every getView call recomputes.
 */
package com.renvono.sandao.adapter.microclassadapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.servicesJumpActivity.MicroClassActivity;
import com.renvono.sandao.activity.servicesJumpActivity.MicroPlayActivity;
import com.renvono.sandao.entity.micro.MicroPro;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课列表适配器
 */
public class MicroMoreAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Index into the MicroClassActivity subject arrays. Each row starts at the last entry (其他) and
     * changes only on a name match.
     */
    public int setNumber= MicroClassActivity.microSubjectName.length-1;
    private List<MicroPro.DataBean.ListBean> listBeans;

    public MicroMoreAdapter(Context context, List<MicroPro.DataBean.ListBean> proList) {
        mContext = context;
        this.listBeans =proList;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        return listBeans==null||listBeans.size()==0?0: listBeans.size();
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
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_micro_more, null);
            // The holder starts empty, and its views are looked up again on every bind below, so
            // recycling saves inflation but not the findViewById calls.
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //find控件
        holder.tvPhoto = (TextView) convertView.findViewById(R.id.tv_micro_photo);
        holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_micro_level);
        holder.tvGrade = (TextView) convertView.findViewById(R.id.tv_micro_grade);
        holder.tvDescribe = (TextView) convertView.findViewById(R.id.tv_micro_describe);
        holder.tvType = (TextView) convertView.findViewById(R.id.tv_micro_type);
        holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_micro_number);
        holder.rlBackGround = (RelativeLayout) convertView.findViewById(R.id.rl_micro_background);

        MicroPro.DataBean.ListBean listBean = listBeans.get(position);
        // Reset before the scan, so a row without a match does not keep the previous row's
        // colours. The loop does not break, so a name listed twice resolves to its later index.
        // Both colour arrays must be at least as long as microSubjectName.
        setNumber = MicroClassActivity.microSubjectName.length - 1;
        for (int i = 0; i < MicroClassActivity.microSubjectName.length; i++) {
            if(TextUtils.equals(MicroClassActivity.microSubjectName[i],listBean.getTag().getName())){
                setNumber=i;
            }
        }
        holder.tvPhoto.setText(listBean.getTag().getName());
        holder.tvPhoto.setBackgroundResource(MicroClassActivity.microSubjectColor[setNumber]);
        holder.rlBackGround.setBackgroundResource(MicroClassActivity.microBackgroundColor[setNumber]);
        holder.tvGrade.setText(String.valueOf(listBean.getGrade())+"年级");
        holder.tvDescribe.setText(listBean.getIntro());
        holder.tvNumber.setText(listBean.getNum()+"人学过");

        // Example: grade 6 gives 小学, grade 9 gives 初中, and grade 10 or higher gives 高中. Grades of
        // zero or below also fall into 小学.
        if(listBean.getGrade()<7){
            holder.tvLevel.setText("小学");
        }else if(listBean.getGrade()<10){
            holder.tvLevel.setText("初中");
        }else{
            holder.tvLevel.setText("高中");
        }

        // Only type 1 is labelled video with the blue shape; every other value is labelled 音乐 with
        // the green shape.
        if(listBean.getType()==1){
            holder.tvType.setBackgroundResource(R.drawable.shape_tvmicro_blue);
            holder.tvType.setText("视频");
        }else{
            holder.tvType.setBackgroundResource(R.drawable.shape_tvmicro_green);
            holder.tvType.setText("音乐");
        }


              convertView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      // Read from the list again at click time, so the tap uses whatever the list
                      // holds at that position when tapped.
                      MicroPro.DataBean.ListBean listBean = listBeans.get(position);
                      ArrayList<MicroPro.DataBean.ListBean> videoListBeans=new ArrayList<>();
                      videoListBeans.add(listBean);
                      Intent intent = new Intent(mContext, MicroPlayActivity.class);
                      // "isPro" marks this one-element list as coming from the course list; the
                      // ArrayList passes through the Serializable extra overload.
                      intent.putExtra("isPro",true);
                      intent.putExtra("videoListBeans",videoListBeans);
                      mContext.startActivity(intent);
                  }
              });

        return convertView;
    }

    class ViewHolder {
        TextView tvPhoto;
        TextView tvLevel;
        TextView tvGrade;
        TextView tvDescribe;
        TextView tvType;
        TextView tvNumber;
        RelativeLayout rlBackGround;
    }
}
