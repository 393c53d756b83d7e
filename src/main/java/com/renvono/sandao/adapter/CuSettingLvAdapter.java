/*
 * Lists work items with an icon, a name and an add or remove button that reflects whether the item
 * is marked as commonly used. Pressing the button flips that flag on the shared list item and
 * redraws the list. It then saves, on a pool thread, the display texts of every flagged item in
 * list order to "workItems_often_use.txt". Because the saved list holds texts, entries are matched
 * by text, not by list position.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.entity.WorkItem;
import com.renvono.sandao.utils.ObjectSaveUtils;
import com.renvono.sandao.utils.ThreadManager;

import java.util.ArrayList;

public class CuSettingLvAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller; the button flips flags on these WorkItem objects in place.
     */
    private ArrayList<WorkItem> arrayList;

    public CuSettingLvAdapter(Context context, ArrayList<WorkItem> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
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
        ViewHolder viewHolder;
        if (convertView==null) {
            viewHolder = new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_commonuse,null);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        viewHolder.ivIcon= (ImageView) convertView.findViewById(R.id.iv_item_commonuse_icon);
        viewHolder.tvName= (TextView) convertView.findViewById(R.id.tv_item_commonuse_name);
        viewHolder.tvIsCommonUse= (TextView) convertView.findViewById(R.id.tv_item_commonuse_iscommonuse);
        WorkItem workItem = arrayList.get(position);
        viewHolder.ivIcon.setImageResource(workItem.getResId());
        viewHolder.tvName.setText(workItem.getText());
        // Items already marked as commonly used show "移除" (remove) on one background, and the rest
        // show "添加" (add) on a green background.
        if (workItem.getIsCommonUse()){
            viewHolder.tvIsCommonUse.setText("移除");
            viewHolder.tvIsCommonUse.setBackgroundResource(R.drawable.activity_commonuse_iv_backgroundcolor);
        }else {
            viewHolder.tvIsCommonUse.setText("添加");
            viewHolder.tvIsCommonUse.setBackgroundResource(R.drawable.activity_commonuse_iv_backgroundcolorgreen);
        }
        viewHolder.tvIsCommonUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag for the item at the bound position, then notifyDataSetChanged
                // rebinds the rows so the button text changes.
                arrayList.get(position).setIsCommonUse(!arrayList.get(position).getIsCommonUse());
                notifyDataSetChanged();

                ThreadManager.ThreadPoolProxy normalPool = ThreadManager.getNormalPool();
                normalPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Builds the full set of marked texts on every press, so the file always
                        // holds the complete current selection, not just the change.
                        ArrayList<String> arrayListUse = new ArrayList<String>();
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (arrayList.get(i).getIsCommonUse()) {
                                arrayListUse.add(arrayList.get(i).getText());
                            }
                        }

                        ObjectSaveUtils.saveObject(context, "workItems_often_use.txt", arrayListUse);
                    }
                });
            }
        });
        return convertView;
    }


    class ViewHolder{
        ImageView ivIcon;
        TextView tvName;
        TextView tvIsCommonUse;
    }
}
