/*
 * Lets the user pick teachers from the locally stored contacts and add them to a group. The group
 * id arrives as an intent extra set by gotoActivity. initView builds the candidate list from the
 * local database, sorts it by first letter and hands it to SortAdapter together with tvNumber.
 * Tapping tvNumber runs addUser, which reads the checked flags by position and sends the group id
 * and every checked user id in one post. After success it posts an EventBus event and closes.
 */
package com.renvono.sandao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.entity.Contact;
import com.renvono.sandao.entity.MessageEvent;
import com.renvono.sandao.entity.RetSimple;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.CharacterParser;
import com.renvono.sandao.utils.ChoosePeople;
import com.renvono.sandao.utils.GreenDaoUtil;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.PinyinComparator;
import com.renvono.sandao.utils.SortAdapter;
import com.renvono.sandao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 邀请群成员: 从本地已注册的老师中勾选, 加入群组
 */
public class GroupAddUserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the extras in onCreate, so the screen expects to be started through gotoActivity,
     * which is what puts the value there.
     */
    private String groupId;
    private TextView tvNumber;
    /**
     * Candidates in sorted order; positions in this list are the positions addUser uses to read
     * the checked flags.
     */
    private List<ChoosePeople> people;

    public static void gotoActivity(Context context, String groupId) {
        Intent intent = new Intent(context, GroupAddUserActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_add_user_activity);
        groupId = getIntent().getExtras().getString("groupId");
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText("邀请成员");
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        tvNumber.setOnClickListener(this);
        ListView lvUser = (ListView) findViewById(R.id.lvUser);

        people = new ArrayList<>();
        List<Contact> contacts = GreenDaoUtil.getInstance().loadAllContact();
        for (Contact contact : contacts) {
            // Only contacts whose team name is 老师 and whose state is 1 become candidates.
            if ("老师".equals(contact.getTeamName()) && contact.getState() == 1) {
                ChoosePeople person = new ChoosePeople();
                person.setId(contact.getUserId());
                person.setName(contact.getUserName());
                person.setHeadImg(API.getHeadImg(contact.getUserId()));
                // Takes the first character of what getSelling returns and upper-cases it;
                // anything outside A–Z is grouped under #. Example: a result starting with z gives
                // Z, and one starting with a digit gives #.
                String letter = CharacterParser.getInstance().getSelling(contact.getUserName()).substring(0, 1).toUpperCase();
                person.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
                people.add(person);
            }
        }
        // Sorting happens before the list reaches the adapter, so adapter positions and people
        // indices line up.
        Collections.sort(people, new PinyinComparator());
        lvUser.setAdapter(new SortAdapter(this, people, tvNumber));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvNumber) {
            addUser();
        }
    }

    /**
     * 请求把勾选的老师加入群组
     */
    private void addUser() {
        RequestParams params = new RequestParams();
        params.add("group", groupId);
        int checkedCount = 0;
        for (int i = 0; i < people.size(); i++) {
            // Each checked person adds another user value under the same key, so the request
            // carries one user entry per selected teacher.
            if (SortAdapter.isChecked[i]) {
                params.add("user", people.get(i).getId());
                checkedCount++;
            }
        }
        if (checkedCount == 0) {
            ToastUtil.show("未选择群组成员");
            return;
        }
        new HttpUtil(this).post(API.getUrl(API.groupUadd), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                if (retSimple.getStat() != 1) {
                    ToastUtil.show(retSimple.getMsg());
                    return;
                }
                ToastUtil.show("邀请成员成功");
                // Posted before finish. Subscribers compare against this exact string, so its
                // spelling must stay as it is.
                EventBus.getDefault().post(new MessageEvent("flash_group_menber"));
                finish();
            }
        });
    }
}
