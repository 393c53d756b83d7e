/*
 * Shows live types as text cells whose colours follow each LivePreview's check flag. The adapter
 * never changes that flag itself. A tap reports the position and the current flag to
 * SelectInterface; the caller then updates the list and refreshes the adapter, and getView
 * repaints the cells.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.entity.LivePreview;

import java.util.List;

/**
 * 直播类型选择: 点击条目把位置和点击前的选中状态交给 SelectInterface, 由调用方改选中项
 */
public class LivePreviewAdapter extends BaseAdapter {
    private Context context;
    private List<LivePreview> previews;
    /**
     * Called on every tap and must not be null, since onClick calls it without a check.
     */
    private SelectInterface selectInterface;

    public LivePreviewAdapter(Context context, List<LivePreview> previews, Object tag /* 调用方传 null, 未使用 */, SelectInterface selectInterface) {
        this.context = context;
        this.previews = previews;
        this.selectInterface = selectInterface;
    }

    @Override
    public int getCount() {
        return previews.size();
    }

    @Override
    public Object getItem(int position) {
        return previews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_preview, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LivePreview preview = previews.get(position);
        holder.tvName.setText(preview.getName());
        // 选中: 主题色底白字; 未选中: 白底黑字
        holder.tvName.setBackgroundColor(preview.isCheck() ? context.getResources().getColor(R.color.mainColor) : Color.WHITE);
        holder.tvName.setTextColor(preview.isCheck() ? Color.WHITE : context.getResources().getColor(R.color.textBlack));
        // A new listener is set on every bind, so a reused cell reports its current position and
        // item, not the ones it was first built for.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCheck() is read at tap time, so the flag passed is the state before the caller
                // changes it. For example, tapping an unchecked cell at position 2 calls
                // selected(2, false).
                selectInterface.selected(position, preview.isCheck());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
    }

    /**
     * Callback through which the hosting screen owns the selection state and decides what a tap
     * does.
     */
    public interface SelectInterface {
        void selected(int position, boolean isSelected);
    }
}
