/*
 * Lists three fixed notice categories (system, school and activity notices), each with its latest
 * content, relative time and unread count. The data comes from a RetNoticeRecent passed as the
 * "recentNotice" extra when present, otherwise from a GET to noticeRecent. Either way, showNotice
 * builds one row per category by matching the server item's type against the parallel icon, title
 * and type arrays. Tapping a row opens ChatNoticeDetailsActivity with that index's title, icon and
 * type. initView must run before getBundle, because showNotice appends to the list that initView
 * creates.
 */
package com.renvono.sandao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.ChatNoticeAdapter;
import com.renvono.sandao.entity.ChatNotice;
import com.renvono.sandao.entity.RetNoticeRecent;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;

import java.util.ArrayList;

/**
 * 消息通知
 *
 */
public class ChatNoticeActivity extends BaseActivity {

    private TextView tvTitle;

    private ListView lvChatNotice;
    private ChatNoticeAdapter adapter;
    private ArrayList<ChatNotice> notices;

    /**
     * These three arrays are parallel by index: index i gives row i, both when rows are built and
     * in the click handler. showNotice loops over title.length, so all three must stay the same
     * length.
     */
    private int icon[] = {R.drawable.xtxx_icon, R.drawable.xxtz_icon, R.drawable.dtxx_icon};
    private String title[] = {"系统消息", "学校通知", "动态通知"};
    private int type[] = {1,2,3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_notice_activity);

        initView();
        getBundle();
    }

    /**
     * 获取消息
     */
    private void getBundle () {
        // The extra is optional; when it is present, the screen is filled from it and no network
        // request is made.
        RetNoticeRecent recentNotice = (RetNoticeRecent) getIntent().getSerializableExtra("recentNotice");
        if (recentNotice != null) {
            LogUtil.e("测试数据100"+recentNotice);
            showNotice(recentNotice);
        }else {
            LogUtil.e("测试数据100---getNotice");
            getNotice();
        }

    }
    /**
     * 设置
     */
    private void initView() {
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("消息通知");

        lvChatNotice = (ListView)findViewById(R.id.lvChatNotice);

        notices = new ArrayList<>();
    }


    /**
     * 获取消息
     */
    private void getNotice() {
        new HttpUtil(this).get(API.getUrl(API.noticeRecent), null, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetNoticeRecent retNoticeRecent = JSON.parseObject(json, RetNoticeRecent.class);
                // Rows are built only for stat 1; any other stat shows the server msg and leaves
                // the list empty.
                if (retNoticeRecent.getStat() == 1) {
                    showNotice(retNoticeRecent);

                }else {
                    ToastUtil.show(retNoticeRecent.getMsg());
                }
            }
        });
    }

    /**
     * 显示消息
     */
    private void showNotice(RetNoticeRecent retNoticeRecent) {
        for (int i = 0; i < title.length; i++) {
            ChatNotice chatNotice = new ChatNotice();
            chatNotice.setIcon(icon[i]);
            chatNotice.setTitle(title[i]);

            RetNoticeRecent.DataBean dataBean = getType(retNoticeRecent, type[i]);

            // A category with no matching server item gets the placeholder text, an empty time and
            // 0 unread.
            chatNotice.setContent(dataBean == null ? "暂无新通知" : dataBean.getContent());
            chatNotice.setTime(dataBean == null ? "" : Util.getTimeDifference(dataBean.getPtime()));
            chatNotice.setUnReade(dataBean == null ? 0    : dataBean.getNum_unread());

            notices.add(chatNotice);
        }

        //显示ListView
        showListView();
    }

    /**
     * 获取消息的type
     */
    private RetNoticeRecent.DataBean getType (RetNoticeRecent retNoticeRecent, int type) {
        // Returns the first item whose type matches and ignores later duplicates. It returns null
        // when nothing matches, including on an empty data list.
        RetNoticeRecent.DataBean dataBean = null;

        for (int i = 0; i < retNoticeRecent.getData().size();i++) {
            if (type == retNoticeRecent.getData().get(i).getType()) {
                dataBean = retNoticeRecent.getData().get(i);
                return dataBean;
            }
        }

        return dataBean;
    }

    /**
     * 显示ListView
     */
    private void showListView() {

        ChatNoticeAdapter adapter = new ChatNoticeAdapter(context, notices);
        lvChatNotice.setAdapter(adapter);
        lvChatNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows were added in array order, so the position maps straight to the matching
                // title, icon and type.
                ChatNoticeDetailsActivity.gotoActivity(ChatNoticeActivity.this, title[position], icon[position], type[position]);
            }
        });
    }

}
