/*
 * Fills a menu of work entries from a fixed built-in table of thirteen icon and label pairs.
 * initData builds the WorkItem list from two parallel lists, and the constructor stores the result
 * in works. getView then reads the icon and label from works by position into a recycled
 * item_work_fragment view.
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

import java.util.ArrayList;
import java.util.List;

public class WorkAdapter extends BaseAdapter {

  private List<WorkItem> works;
  private Context context;

  public WorkAdapter(Context context) {
    this.context = context;
    works = initData();
  }

  @Override
  public int getCount() {
    // The count comes from a freshly built table rather than from works. Because initData also
    // assigns works, each call leaves works holding a new list with the same thirteen items.
    return initData().size();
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
      convertView = LayoutInflater.from(context).inflate(R.layout.item_work_fragment, null);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // Both views are looked up again on every bind, whether the row is new or recycled, so the
    // holder fields always point into the current row.
    holder.ivMenu = (ImageView) convertView.findViewById(R.id.ivMenu);
    holder.tvMenu = (TextView) convertView.findViewById(R.id.tvMenu);

    WorkItem workItem = works.get(position);
    holder.ivMenu.setImageResource(workItem.getResId());
    holder.tvMenu.setText(workItem.getText());
    return convertView;
  }

  /**
   * The icon and label lists are paired by index, so an entry added to one must go at the same
   * place in the other. The loop walks the icon list and reads the label at the same index; for
   * example, index 3 pairs work_grades with 学生成绩.
   */
  private List<WorkItem> initData() {
    List<Integer> resId = new ArrayList<>();
    resId.add(R.drawable.work_web);
    resId.add(R.drawable.work_find);
    resId.add(R.drawable.work_dynamic);
    resId.add(R.drawable.work_grades);
    resId.add(R.drawable.work_attendance);
    resId.add(R.drawable.work_homework);
    resId.add(R.drawable.work_notice);
    resId.add(R.drawable.work_review);
    resId.add(R.drawable.work_setting);
    resId.add(R.drawable.work_adju_class);
    resId.add(R.drawable.work_money);
    resId.add(R.drawable.work_family_greet);
    resId.add(R.drawable.work_live);
    List<String> menu = new ArrayList<>();
    menu.add("掌上官网");
    menu.add("校园动态");
    menu.add("教育科研");
    menu.add("学生成绩");
    menu.add("考勤记录");
    menu.add("作业布置");
    menu.add("信息通知");
    menu.add("家长审核");
    menu.add("应用设置");
    menu.add("调换课程");
    menu.add("我的薪资");
    menu.add("亲情问候");
    menu.add("教育直播");
    works = new ArrayList<>();
    for (int i = 0; i < resId.size(); i++) {
      WorkItem workItem = new WorkItem();
      workItem.setResId(resId.get(i));
      workItem.setText(menu.get(i));
      works.add(workItem);

    }
    return works;
  }

  class ViewHolder {

    ImageView ivMenu;
    TextView tvMenu;
  }
}
