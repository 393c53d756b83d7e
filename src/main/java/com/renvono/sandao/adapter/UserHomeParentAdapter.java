/*
 * Lists a user's children, one row per entry, showing each child's name with a grade and class
 * number. Names come from the passed children list, but grade and class are read from userIndex's
 * own children list at the same position. The two lists must therefore line up, and the second
 * must be at least as long as the first.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.entity.UserIndex;
import com.renvono.sandao.utils.Number2Text;

import java.util.ArrayList;

public class UserHomeParentAdapter extends BaseAdapter {

    ArrayList<UserIndex.DataBean.ChildrenBean> childrenBeen;
    Context context;
    UserIndex userIndex;

    public UserHomeParentAdapter(Context context, ArrayList<UserIndex.DataBean.ChildrenBean> childrenBeen, UserIndex userIndex) {
        this.userIndex = userIndex;
        this.context = context;
        this.childrenBeen = childrenBeen;
    }

    @Override
    public int getCount() {
        // A null or empty list gives a count of 0, so getView is never called for it.
        return childrenBeen == null || childrenBeen.size() == 0 ? 0 : childrenBeen.size();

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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_mlv_parentmes, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(childrenBeen.get(position).getName());
        // The grade number goes through Number2Text and gets 年级 appended; the class index gets 班,
        // so an index of 2 reads 2班.
        viewHolder.tvGrade.setText(Number2Text.getText(userIndex.getData().getChildren().get(position).getClazz().getGrade()) + "年级");
        viewHolder.tvClass.setText(userIndex.getData().getChildren().get(position).getClazz().getIx() + "班");
        return convertView;
    }

    class ViewHolder {

        TextView tvName, tvGrade, tvClass;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.mlv_name);
            tvGrade = (TextView) v.findViewById(R.id.mlv_grade);
            tvClass = (TextView) v.findViewById(R.id.mlv_class);
        }
    }


}
