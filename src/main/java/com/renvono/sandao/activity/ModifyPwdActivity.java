/*
 * Changes the account password: on confirm it checks the three fields locally and sends the old
 * and new password to the server only if every field is filled and both new entries match. A
 * successful server reply closes the screen; otherwise the server's message is shown and the
 * screen stays open for another try.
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
 * 修改密码
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener{
    private EditText etOldPwd;//原密码
    private EditText etNewPwd;//新密码
    private EditText etNewPwdAgain;//再次输入密码
    private TextView tvSure;//确定
    private TextView tvTitle;//标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_pwd_activity);

        initView();
    }

    private void initView() {
        etOldPwd = (EditText) findViewById(R.id.etOldPwd);
        etNewPwd = (EditText) findViewById(R.id.etNewPwd);
        etNewPwdAgain = (EditText) findViewById(R.id.etNewPwdAgain);
        tvSure = (TextView) findViewById(R.id.tvSure);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSure.setOnClickListener(this);
        tvTitle.setText("修改密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSure://确定
                modifyPwd();
                break;
            default:
                break;
        }

    }

    private void modifyPwd(){
        String oldPwd = etOldPwd.getText().toString();
        String newPwd = etNewPwd.getText().toString();
        String newPwdAgain = etNewPwdAgain.getText().toString();
        // Emptiness is checked before the match, so an empty form reports "检查输入" rather than a
        // mismatch.
        if (oldPwd.length() == 0 || newPwd.length() == 0 || newPwdAgain.length() == 0){
            ToastUtil.show("检查输入");
        } else if (!newPwd.equals(newPwdAgain)){
            ToastUtil.show("新密码两次输入不一致");
        } else {
            RequestParams params = new RequestParams();
            // The server expects the new password under "nwpwd" and the old one under "oldpwd".
            params.add("nwpwd", newPwd);
            params.add("oldpwd", oldPwd);
            new HttpUtil(this).post(API.getUrl(API.userRepwd), params, new AsyncHttpInterface()
            {
                @Override
                public void onSuccess(String json)
                {
                    RetSimple retSimple = JSON.parseObject(json,RetSimple.class);
                    // A stat of 1 means success: a toast is shown and the screen closes.
                    if (retSimple.getStat() == 1){
                        ToastUtil.show("修改密码成功");
                        finish();
                    } else {
                        ToastUtil.show(retSimple.getMsg());
                    }
                }
            });
        }
    }

}
