/*
 * Live home screen: on creation it requests the live type list and shows it in a ListView through
 * LiveRoomAdapter. The start button opens LivePreviewActivity to set up a new broadcast.
 */
package com.renvono.sandao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.LiveRoomAdapter;
import com.renvono.sandao.entity.LiveArchList;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;

import java.util.List;

/**
 * 直播主页面
 */
public class LiveRoomNewActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private ListView lvContent;
    private ImageView ivLiveStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_room_new_activity);
        initView();
        getArchList();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("\u6559\u80b2\u76f4\u64ad");
        lvContent = (ListView) findViewById(R.id.lvContent);
        ivLiveStart = (ImageView) findViewById(R.id.ivLiveStart);
        ivLiveStart.setOnClickListener(this);
    }

    private void getArchList() {
        new HttpUtil(this).get(API.getUrl(API.liveArch_list), null, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                LiveArchList liveArchList = JSON.parseObject(json, LiveArchList.class);
                // Only a stat of 1 counts as success; any other value shows the server's message
                // instead of the list.
                if (liveArchList.getStat() == 1) {
                    showList(liveArchList);
                } else {
                    ToastUtil.show(liveArchList.getMsg());
                }
            }
        });
    }

    private void showList(LiveArchList liveArchList) {
        List<LiveArchList.DataBean> list = liveArchList.getData();
        // An empty list shows a toast and sets no adapter, so the ListView keeps whatever it
        // showed before.
        if (list.size() == 0) {
            ToastUtil.show("\u672a\u67e5\u8be2\u5230\u6570\u636e");
        } else {
            LiveRoomAdapter roomAdapter = new LiveRoomAdapter(this, list);
            lvContent.setAdapter(roomAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLiveStart:
                Util.jmupActivity(LivePreviewActivity.class);
                break;
        }
    }
}
