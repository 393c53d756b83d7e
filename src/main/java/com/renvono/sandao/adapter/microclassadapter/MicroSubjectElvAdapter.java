/*
 * Shows school stages as groups and their grades as children in an ExpandableListView, with each
 * inner list of SchoolGradeNumber.DataBean forming one group. A group header takes its stage from
 * the group's first grade and puts the stage name before the activity's title name. Tapping a
 * grade stores its id in the activity through setSelectGrade and then calls showMicroFile, so the
 * activity must be a MicroSubjectActivity. getGroupCount removes empty inner lists from the shared
 * list, which keeps the get(0) call in getGroupView within bounds for groups counted afterwards.
 */
package com.renvono.sandao.adapter.microclassadapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.servicesJumpActivity.MicroSubjectActivity;
import com.renvono.sandao.entity.SchoolGradeNumber;

import java.util.List;

/*
* 给外部接口List集合然后用里面的List集合去拼接
*
* */

/**
 * 微课程选择学科界面ExpandableListView适配器
 */
public class MicroSubjectElvAdapter extends BaseExpandableListAdapter {

    /**
     * Public and held by reference, so getGroupCount prunes the caller's own list.
     */
    public List<List<SchoolGradeNumber.DataBean>> distingushGrades;
    private Activity activity;
    //各种颜色上的属性辅助拼接
    private int[] classColor = new int[]{R.color.micro_class_one, R.color.micro_class_two, R.color.micro_class_three, R.color.micro_class_four,
            R.color.micro_class_one, R.color.micro_class_two, R.color.micro_class_three, R.color.micro_class_four};
    /**
     * Runs in parallel with classColor: the same child position picks the matching icon.
     */
    private int[] banjiDrable = new int[]{R.drawable.banji_icon1,R.drawable.banji_icon2,R.drawable.banji_icon3,R.drawable.banji_icon4,R.drawable.banji_icon1
            ,R.drawable.banji_icon2,R.drawable.banji_icon3,R.drawable.banji_icon4};
    private  int classColorCount=0;


    //构造方法，拿到传递过来的全部数据
    public MicroSubjectElvAdapter(Activity activity, List<List<SchoolGradeNumber.DataBean>> allGrades) {
        this.activity = activity;
        this.distingushGrades = allGrades;
    }

    @Override
    public int getGroupCount() {
        int groupCount = 0;
        if (distingushGrades == null || distingushGrades.size() == 0) {
            return 0;
        } else {
            // Removing an empty list shifts the later lists down, so i is stepped back to test the
            // list that moved into slot i. Example: [[a],[],[b]] becomes [[a],[b]] with a count of
            // 2.
            for (int i = 0; i < distingushGrades.size(); i++) {
                if (distingushGrades.get(i).size() != 0) {
                    groupCount++;
                }else{
                    distingushGrades.remove(i);
                    i--;
                }
            }
        }
        return groupCount;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return (distingushGrades.get(groupPosition) == null || distingushGrades.get(groupPosition).size() == 0) ?
                0 : distingushGrades.get(groupPosition).size();
    }

    //不常用,直接返回null
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    //----------------------------------------------------------------------------------------------
    //------------------------------------group部分----------------------------------------------
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_elv_micro_group, null);
            groupHolder = new GroupHolder();
            groupHolder.tvSubject = (TextView) convertView.findViewById(R.id.tv_microclass_primary_fragment);
            groupHolder.tvLevel = (TextView) convertView.findViewById(R.id.tv_microclass_decribe_fragment);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        //每组按第一个元素的stage显示学段
        int stage = 0;
        // Stages 1, 2 and 3 map to 小学, 初中 and 高中. Any other stage leaves both texts unchanged, so
        // a recycled header keeps the text it last showed.
        stage = distingushGrades.get(groupPosition).get(0).getStage();
        switch (stage) {
            case 1:
                groupHolder.tvSubject.setText("小学" + ((MicroSubjectActivity) activity).getTitleName());
                groupHolder.tvLevel.setText("primary school");
                break;
            case 2:
                groupHolder.tvSubject.setText("初中" + ((MicroSubjectActivity) activity).getTitleName());
                groupHolder.tvLevel.setText("secondary school");
                break;
            case 3:
                groupHolder.tvSubject.setText("高中" + ((MicroSubjectActivity) activity).getTitleName());
                groupHolder.tvLevel.setText("senior school");
                break;
            default:
                break;
        }

        return convertView;
    }

    //----------------------------------------------------------------------------------------------
    //------------------------------------Child部分----------------------------------------------
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getChildView(final int groupPosition,final int childPosition,boolean isLastChild,View convertView,ViewGroup parent){
        ChildHolder childHolder;
        if(convertView==null){
            convertView = View.inflate(activity, R.layout.item_lv_micro_grade,null);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        }else{
            childHolder = (ChildHolder) convertView.getTag();
        }

        //当前组的年级列表
        final List<SchoolGradeNumber.DataBean> dataBeen= distingushGrades.get(groupPosition);

        //设置年级的颜色和内容,按位置从8个颜色中选择
            childHolder.tvMicrogradeName.setTextColor(activity.getResources().getColor(classColor[childPosition]));
            childHolder.tvMicrogradeName.setText(dataBeen.get(childPosition).getName());
            childHolder.tvVerticalline.setBackgroundResource(classColor[childPosition]);
            childHolder.ivMicrogradeIcon.setImageResource(banjiDrable[childPosition]);
            childHolder.ivMicrogradeShowmore.setBackgroundResource(classColor[childPosition]);

        convertView.setOnClickListener(new View.OnClickListener() {//设置点击监听
            @Override
            public void onClick(View v) {
                ((MicroSubjectActivity)activity).setSelectGrade(dataBeen.get(childPosition).getId());
                ((MicroSubjectActivity)activity).showMicroFile();
            }
        });

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable through the list; taps are handled by the click listener set
        // on each child row in getChildView.
        return false;
    }


    //组群holder对象
    class GroupHolder{
        TextView tvSubject ;
        TextView tvLevel ;
    }

    //二级列表holder对象
    class ChildHolder{
        TextView tvVerticalline;
        ImageView ivMicrogradeIcon;
        TextView tvMicrogradeName; //年级名称
        ImageView ivMicrogradeShowmore;

        ChildHolder(View view){
            tvVerticalline=(TextView) view.findViewById(R.id.tv_verticalline);
            ivMicrogradeIcon=(ImageView) view.findViewById(R.id.iv_micrograde_icon);
            tvMicrogradeName=(TextView)view.findViewById(R.id.tv_micrograde_name);
            ivMicrogradeShowmore=(ImageView) view.findViewById(R.id.iv_micrograde_showmore);

        }
    }



}
