/*
 * Lists ChoosePeople rows with a letter header on the first row of each sort letter, a head image
 * and a checkbox. Check state lives in the static isChecked array, indexed by position and seeded
 * from each item's isIsCheck. Checkbox changes update that array and the count shown in tvNumber.
 * Headers rely on equal sort letters sitting together in the list.
 */
package com.renvono.sandao.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvono.sandao.R;

import java.util.List;

/**
 * 聊天通讯录按首字母分组的联系人选择适配器
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private List<ChoosePeople> list = null;
    TextView tvNumber;
    /**
     * Counts toggles made through the checkboxes since construction; it starts at 0 whatever the
     * seeded flags are.
     */
    int checkedNum = 0;

    /**
     * Static, so all instances share it and each new adapter replaces it; its length is fixed to
     * the list size at construction.
     */
    public static boolean[] isChecked;

    public SortAdapter(Context mContext, List<ChoosePeople> list, TextView tvNumber) {
        this.mContext = mContext;
        this.list = list;
        this.tvNumber = tvNumber;
        isChecked = new boolean[list.size()];
        for (int i = 0; i < list.size(); i++) {
            isChecked[i] = list.get(i).isIsCheck();
        }
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        ChoosePeople mContent = list.get(position);

        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_select_city, null);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvTitle = (TextView) view.findViewById(R.id.tv_city_name);
        holder.tvLetter = (TextView) view.findViewById(R.id.tv_catagory);
        holder.ivHeadImg = (ImageView) view.findViewById(R.id.ivHeadImg);
        holder.chkChoose = (CheckBox) view.findViewById(R.id.chkChoose);

        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(mContent.getSortLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        // The old listener is detached first because a recycled view still carries the previous
        // row's listener, and setChecked would fire it, changing that row's flag and the count.
        holder.chkChoose.setOnCheckedChangeListener(null);
        if (isChecked[position]) {
            holder.chkChoose.setChecked(true);
        } else {
            holder.chkChoose.setChecked(false);
        }

        holder.tvTitle.setText(this.list.get(position).getName());
        ImgUtil.setImgUrl(mContext, holder.ivHeadImg, this.list.get(position).getHeadImg());
        holder.chkChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // position is the one captured when this row was bound, so the flag updated is the
                // one for the row now shown.
                isChecked[position] = b;
                if (b) {
                    checkedNum = checkedNum + 1;
                } else {
                    checkedNum = checkedNum - 1;
                }
                tvNumber.setText("聊天(" + checkedNum + ")");
            }
        });
        return view;

    }


    final static class ViewHolder {
        TextView tvLetter;
        ImageView ivHeadImg;
        TextView tvTitle;
        CheckBox chkChoose;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw char code of the first sort letter, not uppercased; an empty sort string
        // throws.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan comparing each item's uppercased first letter with section; returns -1 when
        // no item matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
