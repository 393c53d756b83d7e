/*
 * Runs the password-reset screen inside LoginActivity. Tapping the code button starts an SMS code
 * request through SMSSDK and a 30-second countdown on the button. Tapping finish checks that both
 * password fields match, then submits the typed code. Only when the SDK reports that submit as
 * complete does the registered EventHandler hop to the UI thread and post the phone number and new
 * password to the userForget endpoint. The eventHandler field is shared by initMob, which replaces
 * it, and onDestroy, which unregisters it.
 */
package com.renvono.sandao.fragment.LoginFragmentPakege;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.LoginActivity;
import com.renvono.sandao.entity.RetSimple;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.ToastUtil;

public class ForgetPage extends Fragment implements View.OnClickListener {
    private View view;
    private ImageView ivBack;
    private RelativeLayout rlContent;
    private EditText mEtPhoneNum;
    private EditText mEtInvite;
    private TextView mTvGetinvitecode;
    private EditText mEtPassword;
    private EditText mEtPasswordAgain;
    private TextView mTvFinish;
    private boolean isShowPwd = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater and container parameters are unused; the layout is inflated with no parent,
        // and the fragment manager attaches the returned view.
        view = View.inflate(getActivity(), R.layout.forget_password_activity, null);
        // initView must run before initListener, because the listeners are set on the widget
        // fields that initView fills.
        initView();
        initListener();
        return view;
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        mTvGetinvitecode.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        rlContent.setOnClickListener(this);
    }

    private void initView() {
        ivBack = (ImageView) view.findViewById(R.id.ivtitle);
        rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
        mEtPhoneNum = (EditText) view.findViewById(R.id.et_phone_num);
        mEtInvite = (EditText) view.findViewById(R.id.et_invite);
        mTvGetinvitecode = (TextView) view.findViewById(R.id.tv_getinvitecode);
        mEtPassword = (EditText) view.findViewById(R.id.et_password);
        mEtPasswordAgain = (EditText) view.findViewById(R.id.et_password_again);
        mTvFinish = (TextView) view.findViewById(R.id.tv_finish);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // eventHandler is null until a code has been requested; otherwise unregistering stops the
        // SDK from calling back into this destroyed fragment.
        if (eventHandler != null) SMSSDK.unregisterEventHandler(eventHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast requires the host to be LoginActivity; it switches to the fragment that
            // activity keeps under tag 1, then hides the keyboard.
            case R.id.ivtitle:
                ((LoginActivity) getActivity()).seletFragmentByTag(1);
                closeSoftInput();
                break;
            // A tap on the background area only dismisses the keyboard.
            case R.id.rl_content:
                closeSoftInput();
                break;
            case R.id.tv_getinvitecode:
                String phoneNum = mEtPhoneNum.getText().toString()
                        .trim();
                // Only emptiness is checked here; any other check of the number's format is left
                // to the SDK.
                if (phoneNum.length() == 0) {
                    ToastUtil.show("请输入手机号");
                } else {
                    // The countdown starts as soon as the request is sent, whether or not the SDK
                    // later reports success.
                    initMob(phoneNum);
                    handler.post(task);
                }

                break;
            case R.id.tv_finish:
                checkMob();
                break;



        }

    }
    private void closeSoftInput() {
        // peekDecorView returns null while the window has no decor view yet, and then there is no
        // keyboard to hide.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            // 系统服务中 -> 输入法管理者
            InputMethodManager inputmanger = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private OnSendMessageHandler osmHandler;
    /**
     * Passwords are compared after trimming, and two empty fields count as equal; changePwd later
     * rejects an empty phone or password. The reset itself happens only in the SDK submit
     * callback.
     */
    private void checkMob() {
        LogUtil.i("完成按钮");
        if (!mEtPassword.getText().toString().trim().equals(mEtPasswordAgain.getText().toString().trim())) {
            ToastUtil.show("两次输入密码不一致");
            return;
        }
        // The arguments are the country code "86", the trimmed phone number, and the code the user
        // typed into mEtInvite.
        SMSSDK.submitVerificationCode("86",mEtPhoneNum.getText().toString().trim(),mEtInvite.getText().toString().trim());

    }
   /**
    * time counts the ticks already shown, and maxTime is the length of the countdown in ticks of
    * one second.
    */
   private int time = 0;
    private  int maxTime = 30;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * task runs there while it changes the button.
     */
    private Handler handler = new Handler();
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // The next tick is scheduled before the branch runs, so removeCallbacks in the else
            // branch cancels that pending tick and stops the loop. Trace: time 0 shows "30秒", time
            // 29 shows "1秒", and at time 30 the button resets and time returns to 0.
            handler.postDelayed(this,1000);
            if (time < maxTime){
                mTvGetinvitecode.setText(maxTime-time + "秒");
                mTvGetinvitecode.setTextColor(Color.parseColor("#CDCDCD"));
                mTvGetinvitecode.setEnabled(false);
                time++;
            }else {
                time = 0;
                mTvGetinvitecode.setTextColor(Color.parseColor("#59C1F4"));
                mTvGetinvitecode.setText("获取验证码");
                mTvGetinvitecode.setEnabled(true);
                handler.removeCallbacks(task);
            }
        }


    };

    private String APPKEY = "YOUR_SMSSDK_APPKEY";

    private String APPSECRET = "YOUR_SMSSDK_APPSECRET";
    private EventHandler eventHandler;
    /**
     * A new EventHandler replaces any earlier one, so repeated requests never leave two callbacks
     * active. It is registered before getVerificationCode is called, so the result of this request
     * reaches it.
     */
    private void initMob(String phoneNum) {
        SMSSDK.initSDK(getActivity(), APPKEY,APPSECRET);
        if (eventHandler != null) SMSSDK.unregisterEventHandler(eventHandler);//只留一个回调
        //注册一个事件回调监听
        eventHandler = new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                // -1 表示回调完成
                if (result != SMSSDK.RESULT_COMPLETE) {
                    // On any error the handler unregisters itself, so a later submit is not heard
                    // until another code request registers a fresh handler.
                    showToastOnUiThread("获取验证码 服务商出现错误");
                    //反注册
                    SMSSDK.unregisterEventHandler(this);
                } else {
                    LogUtil.i("回调完成");
                    // Only the code-sent and code-submitted events trigger an action; all other
                    // events are just logged or ignored.
                    switch (event) {
                        case 1:
                            LogUtil.i("返回支持发送验证码的国家列表");
                            break;
                        case SMSSDK.EVENT_GET_VERIFICATION_CODE:
                            LogUtil.i("获取验证码成功");
                            showToastOnUiThread("获取验证码成功");
                            break;
                        case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE:
                            LogUtil.i("提交验证码成功");
                            // A successful code check is the only path that reaches changePwd.
                            changePwdOnUiThread();
                            break;


                    }
                }
            }
        };
        //注册回调监听
        SMSSDK.registerEventHandler(eventHandler);
        //获取短信验证码

        SMSSDK.getVerificationCode("86",phoneNum,osmHandler);
    }

    /**
     * Posts the trimmed phone number and new password as "mobi" and "passwd". A stat of 1 shows
     * success and returns to tag 1; any other stat shows the server's msg.
     */
    private void changePwd(){
        String phone = mEtPhoneNum.getText().toString().trim();
        String passwd = mEtPassword.getText().toString().trim().trim();
        if (phone.length()==0 || passwd.length() == 0){
            ToastUtil.show("手机号或密码为空");
            return;
        }
        RequestParams params = new RequestParams();
        params.add("mobi",phone);
        params.add("passwd",passwd);
        new HttpUtil(getActivity()).post(API.getUrl(API.userForget), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetSimple simple = JSON.parseObject(json,RetSimple.class);
                if (simple.getStat() == 1){
                    ToastUtil.show("修改密码成功");
                    ((LoginActivity) getActivity()).seletFragmentByTag(1);
                }else {
                    ToastUtil.show(simple.getMsg());
                }
            }
        });
    }
    /**
     * The SDK delivers afterEvent through its own callback, so the EditText reads and toasts in
     * changePwd are routed onto the activity's UI thread.
     */
    private void changePwdOnUiThread() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                changePwd();
            }
        });
    }
    /**
     * Posts the toast to the UI thread for the same reason, so afterEvent can report outcomes from
     * its callback.
     */
    private void showToastOnUiThread(final Object object) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(object);
            }
        });
    }
}
