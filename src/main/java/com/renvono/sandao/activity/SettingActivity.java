/*
 * Settings screen: opens the password change, about and feedback screens, shows and clears the
 * cache size, and logs out. Logging out first asks for confirmation. It then signs out of the
 * Hyphenate chat client and posts a logout request to the server. Finally it wipes stored
 * preferences and application data, closes other activities through ActivityManager, and opens the
 * login screen.
 */
package com.renvono.sandao.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.ActivityManager;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.DataCleanManager;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    TextView tvTitle;
    TextView tvLoginOut;
    RelativeLayout rlModifyPwd,rlClean,rlAbout,rlFeedback;
    private TextView tvCacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        initView();
        initData();
    }

    private void initData() {
        showCache();
    }

    /**
     * getTotalCacheSize returns display text; if it throws, the label keeps its previous value.
     */
    private void showCache() {
        try {
            String cacheSize = DataCleanManager.getTotalCacheSize(this);
            tvCacheSize.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        tvTitle= (TextView) findViewById(R.id.tvTitle);
        tvLoginOut= (TextView) findViewById(R.id.tvLoginOut);
        rlModifyPwd= (RelativeLayout) findViewById(R.id.rlModifyPwd);
        rlAbout= (RelativeLayout) findViewById(R.id.rlAbout);
        rlFeedback= (RelativeLayout) findViewById(R.id.rlFeedback);
        tvCacheSize= (TextView) findViewById(R.id.tv_cache_size);
        tvTitle.setText("设置");
        rlClean= (RelativeLayout) findViewById(R.id.rlClean);
        rlModifyPwd.setOnClickListener(this);
        rlClean.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        tvLoginOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlModifyPwd:
                Util.jmupActivity(ModifyPwdActivity.class);
                break;
            case R.id.rlClean:
                // The cache is cleared before the size is recomputed, so the label shows the size
                // after clearing. The success toast is shown whatever the result.
                DataCleanManager.clearAllCache(this);
                showCache();
                ToastUtil.show(this, "清除缓存 成功!");
                break;
            case R.id.rlAbout:
                Util.jmupActivity(this, AboutActivity.class);
                break;
            case R.id.rlFeedback:
                Util.jmupActivity(FeedBackActivity.class);
                break;
            case R.id.tvLoginOut:
                loginOutDialog();
                break;
        }
    }

    private void loginOutDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("确认退出登录吗?");
        builder.setMessage("退出登录后，将清空您的账户信息，需要输入账户密码，重新进行登录，请慎重操作!");
        // A null listener on the cancel button just dismisses the dialog.
        builder.setNegativeButton("取消",null);
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The true argument tells the SDK to unbind the device token. The logout is
                // asynchronous, and the local cleanup below does not wait for it. onError does
                // nothing, so a failed chat logout goes unreported.
                EMClient.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        LogUtil.i("EMClient.getInstance().logout 退出成功!");
                    }

                    @Override
                    public void onError(int code, String message) {

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
             // The server request is only queued here and its reply is ignored; the local cleanup
             // goes ahead whatever the outcome.
             logout();
             SharedUtil.cleanAll();
             DataCleanManager.cleanApplicationData(context);
             // This ActivityManager is the app's own utility class, not
             // android.app.ActivityManager.
             ActivityManager.getInstance().exitEncludeMain();
             finish();
             // SettingActivity.this is needed because inside the listener "this" is the
             // DialogInterface.OnClickListener.
             Util.jmupActivity(SettingActivity.this,LoginActivity.class);
            }
        });
        builder.show();
    }

    private void logout() {

        HttpUtil httpUtil=new HttpUtil(this);
        httpUtil.post(API.getUrl(API.userLogout), new RequestParams(), new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {

            }
        });
    }
}
