/*
 * Binds at most four recommended items as cards on the micro-class home page. For each card, the
 * item's tag name is matched against MicroClassActivity.microSubjectName, and the matched index
 * picks the label and card background colours. Each card also shows the grade with its school
 * stage, and a media-type label chosen by MediaFile from the resource path. Tapping a card puts
 * that one item in a list and opens MicroPlayActivity with "isPro" set to true.
 */
package com.renvono.sandao.adapter.microclassadapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.servicesJumpActivity.MicroClassActivity;
import com.renvono.sandao.activity.servicesJumpActivity.MicroPlayActivity;
import com.renvono.sandao.entity.micro.MicroPro;
import com.renvono.sandao.utils.MediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * desc：微课小组首页的视频推荐适配器
 */
public class RecommendAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stored as given; null or empty gives zero rows.
     */
    private List<MicroPro.DataBean.ListBean> listBeans;
    /**
     * Set back to the last subject index (其他) for each row, so a tag with no matching subject shows
     * the 其他 colours.
     */
    public int setNumber = MicroClassActivity.microSubjectName.length - 1;

    public RecommendAdapter(Context context, List<MicroPro.DataBean.ListBean> listBean) {
        mContext = context;
        listBeans = listBean;
    }

    @Override
    public int getCount() {
        // Caps the count at four: 7 items give 4 rows, 3 give 3, and null or empty gives 0. Only
        // the first four positions are ever bound.
        return (listBeans != null && listBeans.size() != 0) ? (listBeans.size() <= 4 ? listBeans.size() : 4) : 0;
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
            convertView = View.inflate(mContext, R.layout.item_micro_homepage, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The views are looked up again on every bind, overwriting the holder's fields each time.
        holder.tvPhoto = (TextView) convertView.findViewById(R.id.tv_micro_photo);
        holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_micro_level);
        holder.tvGrade = (TextView) convertView.findViewById(R.id.tv_micro_grade);
        holder.tvDescribe = (TextView) convertView.findViewById(R.id.tv_micro__describe);
        holder.tvType = (TextView) convertView.findViewById(R.id.tv_micro__type);
        holder.rlBackGround = (RelativeLayout) convertView.findViewById(R.id.rl_micro_background);
        // The item's tag must be non-null, since its name is read below.
        MicroPro.DataBean.ListBean listBean = listBeans.get(position);

        // Reset for each row; otherwise the previous row's match would carry over to a row whose
        // tag matches nothing.
        setNumber = MicroClassActivity.microSubjectName.length - 1;
        // The loop scans every name without stopping, so if names repeat, the last match wins; a
        // tag matching index 2 uses the colours at index 2.
        for (int i = 0; i < MicroClassActivity.microSubjectName.length; i++) {
            if (TextUtils.equals(MicroClassActivity.microSubjectName[i], listBean.getTag().getName())) {
                setNumber = i;
            }
        }

        holder.tvPhoto.setText(listBean.getTag().getName());
        // Both colour arrays are indexed with setNumber, so each must be at least as long as
        // microSubjectName.
        holder.tvPhoto.setBackgroundResource(MicroClassActivity.microSubjectColor[setNumber]);
        holder.rlBackGround.setBackgroundResource(MicroClassActivity.microBackgroundColor[setNumber]);
        // Grade 8 is shown as "8年级".
        holder.tvGrade.setText(listBean.getGrade() + "年级");
        holder.tvDescribe.setText(listBean.getIntro());
        // Grades below 7 show 小学, 7 to 9 show 初中, and 10 or more show 高中; for example, grade 8
        // gives 初中 and grade 10 gives 高中.
        if (listBean.getGrade() < 7) {
            holder.tvLevel.setText("小学");
        } else if (listBean.getGrade() < 10) {
            holder.tvLevel.setText("初中");
        } else {
            holder.tvLevel.setText("高中");
        }

        String res = listBean.getRes();
        // The audio check runs first. Anything neither audio nor video gets the unsupported label,
        // but keeps the blue background used for video.
        if (MediaFile.isAudioFileType(res)) {
            holder.tvType.setText("音频");
            holder.tvType.setBackgroundResource(R.drawable.shape_tvmicro_green);
        } else if (MediaFile.isVideoFileType(res)) {
            holder.tvType.setText("视频");
            holder.tvType.setBackgroundResource(R.drawable.shape_tvmicro_blue);
        } else {
            holder.tvType.setText("不支持格式");
            holder.tvType.setBackgroundResource(R.drawable.shape_tvmicro_blue);
        }

        //点击播放视频
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again at click time, using the position captured when this row
                // was last bound.
                MicroPro.DataBean.ListBean listBean = listBeans.get(position);
                ArrayList<MicroPro.DataBean.ListBean> videoListBeans = new ArrayList<>();
                // The player receives a list holding only this one item.
                videoListBeans.add(listBean);
                Intent intent = new Intent(mContext, MicroPlayActivity.class);
                intent.putExtra("isPro", true);
                // The ArrayList is passed as a Serializable extra, so its items must be
                // serializable for the intent to be delivered.
                intent.putExtra("videoListBeans", videoListBeans);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds one card's views; its fields are reassigned on every bind rather than kept from
     * inflation.
     */
    class ViewHolder {
        TextView tvPhoto;
        TextView tvLevel;
        TextView tvGrade;
        TextView tvDescribe;
        TextView tvType;
        RelativeLayout rlBackGround;
    }

}
