/*
 * Shows a list of strings as plain text rows, coloured by which screen built the adapter.
 * adaptFrom equal to 1 selects one text colour, and any other value selects the other.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvono.sandao.R;

import java.util.ArrayList;

public class UserHomeGradeAndSubjectAdapter extends BaseAdapter {
    private ArrayList<String> CommenList ;
    private Context context;
    private int adaptFrom;

    public UserHomeGradeAndSubjectAdapter(Context context,ArrayList<String> CommenList,int adaptFrom) {
        this.context = context;
        this.adaptFrom = adaptFrom;
        this.CommenList=CommenList;
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so getView is then never asked for a row.
        return CommenList == null || CommenList.size() == 0 ? 0 : CommenList.size();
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
        //创建多个TextView放在一个ListView中
        View view= View.inflate(context, R.layout.item_textview,null);
        // A new view is inflated on every call and convertView is ignored, so rows are never
        // reused. Each row's text is the string at that position.
        TextView tv= (TextView) view.findViewById(R.id.tv_name);
        tv.setText(CommenList.get(position).toString());
        if(adaptFrom==1){
            tv.setTextColor(Color.parseColor("#0CA7B9"));
        }else {
            tv.setTextColor(Color.parseColor("#803CC3D3"));
        }
        return view;
    }

}
