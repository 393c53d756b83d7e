/*
 * Collects feedback text and submits it to the feedbackAdd endpoint when tvSure is tapped.
 * initView sets the title and registers this activity as tvSure's only click listener, so onClick
 * treats every click as a submit without checking the view. On a reply with stat 1 the screen
 * thanks the user and closes; otherwise it shows the server's message and stays open.
 */
package com.renvono.sandao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.entity.RetSimple;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ToastUtil;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private EditText etContent;//反馈内容
    private TextView tvSure;//提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        etContent = (EditText) findViewById(R.id.etContent);
        tvSure = (TextView) findViewById(R.id.tvSure);
        tvTitle.setText("意见反馈");
        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = etContent.getText().toString().trim();
        // Blank or whitespace-only input stops here with a prompt, before any request is built.
        if (content.length() == 0) {
            ToastUtil.show("请输入反馈内容");
            return;
        }
        RequestParams params = new RequestParams();
        params.add("content", content);
        new HttpUtil(this).post(API.getUrl(API.feedbackAdd), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                // Only stat 1 counts as success; any other value keeps the screen open so the text
                // can be sent again.
                if (retSimple.getStat() == 1) {
                    ToastUtil.show("感谢您的反馈");
                    finish();
                } else {
                    ToastUtil.show(retSimple.getMsg());
                }
            }
        });
    }
}
