/*
 * Shows a start screen. When a user id is already stored it forwards straight to the login screen;
 * otherwise the user gets there through clickLogin. Both paths finish this screen.
 */
package com.renvono.sandao.activity;

import android.os.Bundle;
import android.view.View;

import com.renvono.sandao.R;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.StatusBarUtils;
import com.renvono.sandao.utils.Util;

/**
 * 闪屏
 *
 */
public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_page_activity_3);
        StatusBarUtils.setColor(this,getResources().getColor(R.color.white));
        // With an empty default, a missing "userId" counts as not stored.
        if (!SharedUtil.getData("userId", "").equals("")) {
            Util.gotoActivity(context, LoginActivity.class);
            finish();
        }
    }
    public void clickLogin(View view){
        Util.gotoActivity(context, LoginActivity.class);
        finish();
    }
}
