/*
 * Shows one category of received notices and marks the unread ones as read. The caller passes an
 * int "type" extra. getPosition maps that type to an index into the parallel title and icon
 * arrays. onCreate must read the type before initView sets the title, and initView must find the
 * list before the async fetch calls showListView. One page of notices is fetched and turned into
 * NoticeDetails rows for ChatNoticeDetailsAdapter. The ids of notices with stat 1 are then posted
 * to the read endpoint.
 */
package com.renvono.sandao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.ChatNoticeDetailsAdapter;
import com.renvono.sandao.entity.NoticeDetails;
import com.renvono.sandao.entity.RetNoticePage;
import com.renvono.sandao.entity.RetSimple;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;

import java.util.ArrayList;

public class ChatNoticeDetailsActivity extends BaseActivity {

    private TextView tvTitle;
    private ListView lvDetails;
    /**
     * icon and title are indexed by getPosition, so their order must match typeAry; for example,
     * type 2 gives index 1 in both.
     */
    private int[] icon = new int[] {R.drawable.xtxx_icon,R.drawable.xxtz_icon,R.drawable.dtxx_icon};
    private String[] title =new String[] {"系统消息","学校通知","动态通知",};
    private int type;
    private int[] typeAry = new int[]{1,2,3};
    private ArrayList<NoticeDetails> notices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_notice_detaile_activity);
        getBundle();
        initView();
        getNotice();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title[getPosition(type)]);
        lvDetails = (ListView) findViewById(R.id.lvDetails);

    }

    /**
     * Linear search that returns the index of type in typeAry, or 0 for any value not found. An
     * unknown type therefore falls back to the first title and icon instead of going out of range.
     */
    private int getPosition(int type) {
        for(int i=0;i<typeAry.length;i++)
            if(type == typeAry[i])
                return i;
        return 0;
    }

    private void getBundle() {
        // The screen must be started with extras, as gotoActivity does. If the "type" key is
        // missing, Bundle.getInt returns 0, which getPosition maps to index 0.
        type = getIntent().getExtras().getInt("type");
    }

    /**
     * Puts type under "type", the only extra getBundle reads.
     */
    public static void gotoActivity(Context context, String title, int icon,int type){
        Intent intent = new Intent(context,ChatNoticeDetailsActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    private void getNotice() {
        RequestParams params = new RequestParams();
        // One request for page 1 with size 100, so at most the first 100 notices of this type are
        // shown and marked.
        params.add("page", "1");
        params.add("size", "100");
        params.add("type", String.valueOf(type));
        new HttpUtil(this).get(API.getUrl(API.noticePage_receive), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetNoticePage noticePage = JSON.parseObject(json,RetNoticePage.class);
                // stat 1 means success; any other value shows the server's msg and leaves the list
                // empty.
                if (noticePage.getStat()==1){
                    showNotice(noticePage);
                }else{
                    ToastUtil.show(noticePage.getMsg());
                }
            }
        });
    }

    private void showNotice(RetNoticePage noticePage) {
        // An empty list only shows a toast: no adapter is set and no read request is sent.
        if (noticePage.getData().getList().size()==0)
            ToastUtil.show("暂无新通知");
        else{
            notices =new ArrayList<>();
            for(int i=0;i<noticePage.getData().getList().size();i++){
                NoticeDetails notice = new NoticeDetails();
                // Every row gets the same icon, chosen by the screen's type rather than by each
                // notice.
                notice.setIcon(icon[getPosition(type)]);

                RetNoticePage.DataBean.ListBean bean = noticePage.getData().getList().get(i);
                notice.setTitle(bean.getTitle());
                // ptime is turned into relative display text by Util.getTimeDifference.
                notice.setTime(Util.getTimeDifference(bean.getPtime()));
                notice.setContent(bean.getContent());
                notice.setUserName(bean.getSignature());
                notices.add(notice);
            }
            showListView(notices);

            // A second pass over the same response collects the ids of notices whose stat is 1.
            // The read request goes out only after the rows are already built and shown.
            ArrayList<String> noticeIds=new ArrayList<>();
            for(int i=0;i<noticePage.getData().getList().size();i++){
                RetNoticePage.DataBean.ListBean bean = noticePage.getData().getList().get(i);
                if (bean.getStat()==1){
                    noticeIds.add(bean.getId());
                }
            }
            setRead(noticeIds);
        }
    }

    private void showListView(ArrayList<NoticeDetails> notices) {
        ChatNoticeDetailsAdapter adapter = new ChatNoticeDetailsAdapter(this,notices);
        lvDetails.setAdapter(adapter);
    }

    private void setRead(ArrayList<String> noticeIds) {
        RequestParams params = new RequestParams();
        // Each id is added under the same "notice" key, so one request carries all ids as repeated
        // parameters.
        for(int i=0;i<noticeIds.size();i++)
            params.add("notice",noticeIds.get(i));
        new HttpUtil(this).post(API.getUrl(API.noticeRead), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetSimple retSimple = JSON.parseObject(json,RetSimple.class);
                if (retSimple.getStat()==1){ }

            }
        });
    }
}
