/*
 * Lists classes from RelationTeacher as one text row each and highlights the row whose id matches
 * the class given at construction. Each label is the grade text from Number2Text followed by the
 * class index in brackets, so an index of 3 gives the grade text followed by "(3)班". Both colour
 * branches set the text and background colours, so a recycled row never keeps the highlight of the
 * row it showed before.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.entity.RelationTeacher;
import com.renvono.sandao.utils.Number2Text;

import java.util.ArrayList;

public class SeatChooseClassAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RelationTeacher.DataBean> classList;
    /**
     * Id of the current class. Null leaves every row unhighlighted, because the match at bind time
     * checks both ids for null first.
     */
    private String nowClassId = null;

    public SeatChooseClassAdapter(Context context, ArrayList<RelationTeacher.DataBean> classList, String nowClassId) {
        this.context = context;
        this.classList = classList;
        this.nowClassId = nowClassId;
    }

    @Override
    public int getCount() {
        return classList.size();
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_listview, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Looked up on every bind rather than once when the row is inflated.
        holder.tvClass = (TextView) convertView.findViewById(R.id.tvClass);
        RelationTeacher.DataBean dataBean = classList.get(position);
        holder.tvClass.setText(Number2Text.getText(dataBean.getGrade()) + "(" + dataBean.getIx() + ")班");
        if (nowClassId != null && dataBean.getId() != null && nowClassId.equals(dataBean.getId())) {
            holder.tvClass.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tvClass.setBackgroundColor(ContextCompat.getColor(context, R.color.mainColor));
        } else {
            holder.tvClass.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
            holder.tvClass.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvClass;
    }
}
