/*
 * Lets the user publish a forum post: sure() trims the title and content, refuses to send if
 * either is blank, and posts both to the postEmmit endpoint. The reply is parsed as RetSimple.
 * Stat 1 shows a success toast and closes the screen. Any other stat shows the server's message
 * and keeps the screen open with the text intact, so the user can send again.
 */
package com.renvono.sandao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.entity.RetSimple;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ToastUtil;

/**
 * 论坛发布文章（post/emmit）
 */
public class BbsWriteActivity extends BaseActivity {

    private EditText etTitle, etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_write_activity);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etContent = (EditText) findViewById(R.id.etContent);
    }

    /**
     * 发布
     */
    @Override
    public void sure(View v) {
        String title = etTitle.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        // Trimming first means text made only of spaces counts as blank.
        if (title.length() == 0 || content.length() == 0) {
            ToastUtil.show("请输入标题和内容");
            return;
        }
        RequestParams params = new RequestParams();
        params.add("title", title);
        params.add("content", content);
        new HttpUtil(this).post(API.getUrl(API.postEmmit), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                if (retSimple.getStat() == 1) {
                    ToastUtil.show("发布成功!");
                    finish();
                } else {
                    ToastUtil.show(retSimple.getMsg());
                }
            }
        });
    }
}
