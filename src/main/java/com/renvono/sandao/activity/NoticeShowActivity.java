/*
 * Shows one received notice. onCreate reads a NoticeDetails from the launching Intent, binds the
 * layout's text views, then fills them with the notice's title, content, sender name and time. The
 * title-bar image is the only click target, and it closes the screen.
 */
package com.renvono.sandao.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.entity.NoticeDetails;
import com.renvono.sandao.utils.Util;

/**
 * 消息详情
 */
public class NoticeShowActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mIvtitle;
    private TextView mTvTitle;
    private TextView mMessageTitle;
    private TextView mMessageContent;
    private TextView mMessageSender;
    private TextView mMessageTime;
    private NoticeDetails noticeDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_show);
        Util.hideStatusBar(this);

        // The order matters: initData uses both the views found in initView and the notice read
        // here. A missing "notice" extra leaves noticeDetails null, so the first getter call in
        // initData throws.
        getBundle();
        initView();
        initData();
    }

    private void initData() {
        mTvTitle.setText("消息详情");
        mMessageTitle.setText(noticeDetails.getTitle());
        mMessageContent.setText(noticeDetails.getContent());
        mMessageSender.setText(noticeDetails.getUserName());
        mMessageTime.setText(noticeDetails.getTime());
        mIvtitle.setOnClickListener(this);
    }

    private void initView() {
        mIvtitle = (ImageView) findViewById(R.id.ivtitle);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mMessageTitle = (TextView) findViewById(R.id.message_title);
        mMessageContent = (TextView) findViewById(R.id.message_content);
        mMessageSender = (TextView) findViewById(R.id.message_sender);
        mMessageTime = (TextView) findViewById(R.id.message_time);
    }

    private void getBundle() {
        // The cast expects the sender to have put a NoticeDetails, a Serializable, under the key
        // "notice".
        noticeDetails= (NoticeDetails) getIntent().getSerializableExtra("notice");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivtitle:
                finish();
                break;
        }
    }
}
