/*
 * Builds a discussion group from teacher contacts kept in the local GreenDao store. Rows are
 * sorted by pinyin and indexed by a letter side bar. Tapping tvNumber opens a dialog for name and
 * description. After checks, the selected ids are posted to groupAdd. On success the group is
 * stored locally as a Contact, an EventBus MessageEvent is posted, and the screen closes.
 * Selection is read from the static SortAdapter.isChecked array, whose positions must line up with
 * SourceDateList after sorting.
 */
package com.renvono.sandao.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.entity.Contact;
import com.renvono.sandao.entity.MessageEvent;
import com.renvono.sandao.entity.RetGroupAdd;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.CharacterParser;
import com.renvono.sandao.utils.ChoosePeople;
import com.renvono.sandao.utils.GreenDaoUtil;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.PinyinComparator;
import com.renvono.sandao.utils.SortAdapter;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;

public class CreateGroupActivity extends BaseActivity implements View.OnClickListener, AsyncOperationListener {

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private TextView tvNumber;
    private CharacterParser characterParser;
    /**
     * Sorted once by PinyinComparator before the adapter is made; position i here is the same row
     * as SortAdapter.isChecked[i] in createGroup.
     */
    private List<ChoosePeople> SourceDateList;
    private RelativeLayout rlSlide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group_activity);
        initView();
    }

    private void initView() {

        characterParser = CharacterParser.getInstance();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        rlSlide = (RelativeLayout) findViewById(R.id.rlSlide);
        tvNumber.setOnClickListener(this);

        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                sortListView.setSelection(position);
            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                Toast.makeText(getApplication(), ((ChoosePeople) adapter.getItem(i)).getName(), Toast.LENGTH_SHORT).show();
            }
        });

        // getData also pushes the letter index into sideBar, so sideBar must be found before this
        // call.
        SourceDateList = getData();

        Collections.sort(SourceDateList, new PinyinComparator());
        adapter = new SortAdapter(this, SourceDateList,tvNumber);
        sortListView.setAdapter(adapter);

    }

    /*添加数据*/
    private List<ChoosePeople> getData() {
        // Every contact is loaded. Only those whose team name is "老师" and whose state is 1 become
        // selectable rows.
        List<Contact> contacts = GreenDaoUtil.getInstance().loadAllContact();
        List<ChoosePeople> mSortList = new ArrayList<>();
        ChoosePeople sortModel;
        ArrayList<String> indexString = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {

            if (contacts.get(i).getTeamName().equals("老师")&&contacts.get(i).getState()==1){

                sortModel = new ChoosePeople();
                sortModel.setIsCheck(false);
                sortModel.setName(contacts.get(i).getUserName());
                // The avatar URL is the userAvatar endpoint with the contact's user id as the id
                // query parameter.
                sortModel.setHeadImg(API.getUrl(API.userAvatar)+"?id="+contacts.get(i).getUserId());
                sortModel.setId(contacts.get(i).getUserId());

                LogUtil.e("教师的id是多少——————"+contacts.get(i).getUserId());

                //汉字转换成拼音
                String pinyin = characterParser.getSelling(contacts.get(i).getUserName());
                // The first pinyin character is upper-cased; for example, pinyin "zhang" gives
                // "Z".
                String sortString = pinyin.substring(0, 1).toUpperCase();


                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());

                    // Each letter is kept once. After sorting, the side bar shows only the letters
                    // that occur, in alphabetical order.
                    if (!indexString.contains(sortString)) {
                        indexString.add(sortString);
                    }
                }
                mSortList.add(sortModel);
            }
        }
        Collections.sort(indexString);
        sideBar.setIndexText(indexString);
        return mSortList;
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tvNumber:
                createGroupDialog();
                break;
        }
    }

    private void createGroupDialog(){

        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("设置群信息");
        View dv = LayoutInflater.from(this).inflate(R.layout.include_modify_group_info, null);
        final EditText etGroupName = (EditText) dv.findViewById(R.id.etGroupName);
        final EditText etGroupNote = (EditText) dv.findViewById(R.id.etGroupNote);
        ad.setView(dv);
        ad.setNegativeButton("取消", null);
        ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String groupName =etGroupName.getText().toString();
                String groupNote=etGroupNote.getText().toString();

                // Contacts are reloaded when the button is tapped, so the name check sees the
                // store as it is at that moment.
                List<Contact> contacts= GreenDaoUtil.getInstance().getContactDao().loadAll();

                // judgeInputContent returns true when input is rejected; the group is created only
                // on false.
                if (!judgeInputContent(groupName,groupNote,contacts)) {
                    createGroup(groupName, groupNote);
                }

            }
        });
        ad.show();
    }


    /**
     * 判定输入内容
     */
    private boolean judgeInputContent(String groupName, String groupNote,List<Contact> contacts) {

        // Rejects a name equal to an existing "讨论组" contact's user name, then an empty
        // description. The name check comes first, so only one toast is shown. An empty name is
        // left for createGroup to reject.
        for (int i=0;i<contacts.size();i++){
            if (TextUtils.equals(contacts.get(i).getTeamName(),"讨论组")&&TextUtils.equals(contacts.get(i).getUserName(),groupName)) {
                ToastUtil.show("群名称已经存在，请重新输入");
                return true;
            }

        }
        if (TextUtils.equals(groupNote, "")) {
            ToastUtil.show("描述不能为空，请重新输入");
            return true;
        }

        return false;
    }



    /**
     * 创建群组
     */
    private void createGroup(final String  groupName,String groupNote) {

        if(groupName==null||groupName.length()==0)
            ToastUtil.show("请输入群组名称");

        else {
            final ArrayList<String> slectUsers = new ArrayList<>();
            for (int i = 0; i < SourceDateList.size(); i++) {
                // isChecked is static on SortAdapter and indexed by list position, so it must be
                // at least as long as SourceDateList.
                if (SortAdapter.isChecked[i]) {
                    slectUsers.add(SourceDateList.get(i).getId());
                    LogUtil.i(SourceDateList.get(i).getName());
                }
            }
            // At least one member must be checked; otherwise nothing is sent.
            if (slectUsers.size()==0)
                ToastUtil.show("组员人数不能为0");
            else {

                RequestParams params = new RequestParams();
                params.add("description", groupNote);
                params.add("name", groupName);
                for(int i=0;i<slectUsers.size();i++){
                    // Each member id is added under the repeated "mem" key.
                    params.add("mem", slectUsers.get(i));
                    LogUtil.e("测试数据userid"+slectUsers.get(i));
                }
                new HttpUtil(CreateGroupActivity.this).post(API.getUrl(API.groupAdd), params, new AsyncHttpInterface() {
                    @Override
                    public void onSuccess(String json) {

                        RetGroupAdd retGroupAdd = JSON.parseObject(json, RetGroupAdd.class);
                        // Any stat other than 1 shows the server message and keeps the screen open
                        // with the selection intact.
                        if (retGroupAdd.getStat() != 1) {
                            ToastUtil.show(retGroupAdd.getMsg());
                        } else {
                            ToastUtil.show("创建群组成功");
                            // The response data is the new group id, stored below as the Contact's
                            // userId.
                            writeData(groupName, retGroupAdd.getData());

                        }
                    }
                });
            }
        }

    }



    /**
     * Stores the group as a Contact with team "讨论组" and state 1, the shape judgeInputContent
     * checks, so the same name is rejected next time. Subscribers are then told through EventBus
     * with MessageEvent "1", and the screen closes.
     */
    private void writeData(String group_name, String groupId) {
        Contact group = new Contact();
        group.setUserId(groupId);
        group.setUserName(group_name);
        group.setTeamName("讨论组");
        group.setState(1);
        GreenDaoUtil.getInstance().getContactDao().insert(group);
        EventBus.getDefault().post(new MessageEvent("1"));
        finish();
    }


    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        operation.isCompleted();
    }
}
