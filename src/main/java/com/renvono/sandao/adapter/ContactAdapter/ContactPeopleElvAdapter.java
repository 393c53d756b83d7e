/*
 * Shows contacts in an expandable list with three fixed sections: discussion groups, teachers, and
 * everyone else. The constructor splits the given contacts once by team name into three lists and
 * sorts each one. The group and child callbacks then pick a list by section index 0, 1 or 2.
 * Section headers show a fixed title, an icon and the list size. Child rows show a name and an
 * avatar, and a tap opens a chat or a user home screen depending on the section.
 */
package com.renvono.sandao.adapter.ContactAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.ChatActivity;
import com.renvono.sandao.activity.UserHomeActivity;
import com.renvono.sandao.entity.Contact;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.ImageLoaderUtils;
import com.renvono.sandao.utils.PinyinContactComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactPeopleElvAdapter extends BaseExpandableListAdapter {

    private List<Contact> listContact;
    /**
     * Holds contacts whose team name is exactly 讨论组, shown as section 0. This list and the next
     * two together hold each contact once.
     */
    private List<Contact> listGroupContact = new ArrayList<>();
    private List<Contact> listTeacherContact = new ArrayList<>();
    private List<Contact> listParentContact = new ArrayList<>();
    private Context context;

    public ContactPeopleElvAdapter(Context context, List<Contact> listContact) {
        this.context = context;
        this.listContact = listContact;
        // Any team name other than 讨论组 or 老师, including null, goes to the parent list, because
        // TextUtils.equals treats null as unequal to these strings without throwing. For example,
        // team names 老师, null and 一班 put one contact in teachers and two in parents. The split
        // happens only here, so contacts added to the passed list later are never shown.
        for (int i = 0; i < listContact.size(); i++) {
            Contact contact = listContact.get(i);
            String teamName = contact.getTeamName();
            if (TextUtils.equals(teamName, "讨论组")) {
                listGroupContact.add(contact);
            } else if (TextUtils.equals(teamName, "老师")) {
                listTeacherContact.add(contact);
            } else {
                listParentContact.add(contact);
            }
        }
        // Each section is sorted separately, so PinyinContactComparator orders contacts within a
        // section while the sections keep their fixed group, teacher, parent order.
        Collections.sort(listGroupContact, new PinyinContactComparator());
        Collections.sort(listTeacherContact, new PinyinContactComparator());
        Collections.sort(listParentContact, new PinyinContactComparator());
    }

    @Override
    public int getGroupCount() {
        // All three sections appear even when a list is empty; an empty section shows a count of 0
        // and has no children.
        return 3;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Index 0 maps to discussion groups, 1 to teachers, and any other index to parents,
        // matching the cases in getGroupView and getChildView.
        return groupPosition == 0 ? listGroupContact.size() : groupPosition == 1 ?
                listTeacherContact.size() : listParentContact.size();
    }

    /**
     * Items and ids are never fetched through these methods; the view callbacks read the three
     * lists directly.
     */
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        // A recycled header keeps its GroupHolder in the tag, so findViewById runs only once for
        // each inflated header.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_contactlist, null);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        switch (groupPosition) {
            case 0:
                groupHolder.tvGroupName.setText("讨论组");
                groupHolder.ivIcon.setImageResource(R.drawable.qun_icon);
                // Appending an empty string turns the count into text; setText with a bare int
                // would be treated as a string resource id.
                groupHolder.tvPeopleNumber.setText(listGroupContact.size() + "");
                break;
            case 1:
                groupHolder.tvGroupName.setText("老师");
                groupHolder.ivIcon.setImageResource(R.drawable.jiaoshi_icon);
                groupHolder.tvPeopleNumber.setText(listTeacherContact.size() + "");
                break;
            case 2:
                groupHolder.tvGroupName.setText("家长");
                groupHolder.ivIcon.setImageResource(R.drawable.jiaz_icon);
                groupHolder.tvPeopleNumber.setText(listParentContact.size() + "");
                break;


        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contactlist_group_people, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Rows are recycled across sections, so every branch sets the image, the name and a fresh
        // click listener, and nothing from the row's previous contact carries over.
        switch (groupPosition) {
            case 0:
                Contact contact = listGroupContact.get(childPosition);
                // Discussion groups never request an avatar and always get the default head image.
                holder.ivHeadImg.setImageResource(R.drawable.headimg_default);
                holder.tvName.setText(contact.getUserName());
                // Tapping a group opens ChatActivity with the group's user id, looked up at click
                // time from the captured child position.
                holder.llchild.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //群组聊天
                        ChatActivity.gotoActivity(context, listGroupContact.get(childPosition).getUserId());
                    }
                });
                break;
            case 1:
                // The avatar URL is the user-avatar endpoint from API.getUrl with the user id as
                // the id query parameter, so an id of 42 ends in ?id=42. The image is loaded at
                // 100 by 100.
                String headImg = API.getUrl(API.userAvatar) + "?id="
                        + listTeacherContact.get(childPosition).getUserId();
                String name = listTeacherContact.get(childPosition).getUserName();
                //加载头像
                ImageLoaderUtils.loadUrlImgBySize(headImg, 100, 100, holder.ivHeadImg, true, true);
                holder.tvName.setText(name);
                holder.llchild.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //在个人界面聊天
                        Contact contactTeacher = listTeacherContact.get(childPosition);
                        // A teacher with state 3 is not opened; a toast says the teacher has not
                        // registered. Any other state opens UserHomeActivity with the teacher's id
                        // and name.
                        if (contactTeacher.getState() == 3) {
                            Toast.makeText(context, "该老师未注册使用，请联系该老师注册", Toast.LENGTH_SHORT).show();
                        } else {
                            UserHomeActivity.gotoActivity(context, contactTeacher.getUserId(), contactTeacher.getUserName());
                        }
                    }
                });
                break;
            case 2:
                String headImgParent = API.getUrl(API.userAvatar) + "?id="
                        + listParentContact.get(childPosition).getUserId();
                String nameParent = listParentContact.get(childPosition).getUserName();
                //加载头像
                ImageLoaderUtils.loadUrlImgBySize(headImgParent, 100, 100, holder.ivHeadImg, true, true);
                holder.tvName.setText(nameParent);
                // Parents open on their home screen with no state check, unlike teachers.
                holder.llchild.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //在个人界面聊天
                        UserHomeActivity.gotoActivity(context, listParentContact.get(childPosition).getUserId(), listParentContact.get(childPosition).getUserName());

                    }
                });
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The list never selects rows itself; taps are handled only by the listener set on each
        // row's ll_elv_contact_child layout.
        return false;
    }

    /**
     * Caches a child row's avatar, name and clickable layout; it is created once per inflated row
     * and kept in the view tag.
     */
    class Holder {
        ImageView ivHeadImg;
        TextView tvName;
        LinearLayout llchild;

        Holder(View view) {
            ivHeadImg = (ImageView) view.findViewById(R.id.ivHeadImg);
            tvName = (TextView) view.findViewById(R.id.tvName);
            llchild = (LinearLayout) view.findViewById(R.id.ll_elv_contact_child);
        }
    }

    /**
     * Caches the header views. getGroupView writes only the icon, title and count; the arrow and
     * container are looked up and left as inflated.
     */
    class GroupHolder {
        RelativeLayout rlGroup;
        TextView tvGroupName;
        ImageView ivArrow;
        ImageView ivIcon;
        TextView tvPeopleNumber;

        public GroupHolder(View convertView) {
            ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
            tvPeopleNumber = (TextView) convertView.findViewById(R.id.tvPeopleNumber);
            rlGroup = (RelativeLayout) convertView.findViewById(R.id.rlGroup);
        }
    }
}
