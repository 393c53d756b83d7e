/*
 * Entry screen for signing in. If a user id is already stored in SharedUtil, it goes straight to
 * MainActivity and closes. Otherwise it shows FirstPage in fl_content, and seletFragmentByTag
 * switches the container between four fragments by number.
 */
package com.renvono.sandao.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.renvono.sandao.R;
import com.renvono.sandao.fragment.LoginFragmentPakege.FirstPage;
import com.renvono.sandao.fragment.LoginFragmentPakege.ForgetPage;
import com.renvono.sandao.fragment.LoginFragmentPakege.LoginPage;
import com.renvono.sandao.fragment.LoginFragmentPakege.RegistPage;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.StatusBarUtils;
import com.renvono.sandao.utils.Util;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private LoginPage mLoginPage;
    private RegistPage mRegistPage;
    private ForgetPage mForgetPage;
    private FirstPage mFirstPage;
    /**
     * fragment的容器
     */
    private FrameLayout mFlContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        StatusBarUtils.setDrable(LoginActivity.this, ContextCompat.getDrawable(LoginActivity.this, R.drawable.shade));
        // Any non-empty stored userId counts as signed in, and the fragments are then never set
        // up.
        if (!SharedUtil.getData(SharedKey.userId, "").toString().equals("")) {
            Util.jmupActivity(this, MainActivity.class);
            finish();
        } else {
            init();
        }
    }

    private void init() {
        initView();
        initData();
    }

    private void initData() {
        seletFragmentByTag(0);
    }


    /**
     * Tags map to pages as 0 FirstPage, 1 LoginPage, 2 RegistPage and 3 ForgetPage. Each fragment
     * is created on first use and reused afterwards. Any other tag leaves the transaction
     * uncommitted, so nothing changes.
     */
    public void seletFragmentByTag(int tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //判断点了谁，就显示谁
        switch (tag) {
            case 0:
                if (mFirstPage == null) {
                    mFirstPage = new FirstPage();
                    ft.add(R.id.fl_content, mFirstPage);
                }
                ft.replace(R.id.fl_content, mFirstPage);
                ft.commit();
                break;
            case 1:
                if (mLoginPage == null) {
                    mLoginPage = new LoginPage();
                }
                ft.replace(R.id.fl_content, mLoginPage);
                ft.commit();
                break;
            case 2:
                if (mRegistPage == null) {
                    mRegistPage = new RegistPage();
                }
                ft.replace(R.id.fl_content, mRegistPage);
                ft.commit();
                break;
            case 3:

                if (mForgetPage == null) {
                    mForgetPage = new ForgetPage();
                }
                ft.replace(R.id.fl_content, mForgetPage);
                ft.commit();

                break;
        }

    }

    private void initView() {
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
    }

    @Override
    public void onClick(View v) {

    }
}
