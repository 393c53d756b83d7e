/*
 * Runs the login screen inside LoginActivity. The login button starts with a status check against
 * userValid. An unregistered account is first registered for chat through userEasemob_reg and then
 * checked again. An imported and certified account continues to the password sign-in at
 * userSignin. A successful sign-in stores the token, id, phone and password in SharedUtil, logs
 * into the Hyphenate EMClient with the returned id, and opens MainActivity. Other links switch
 * LoginActivity to the register or reset fragment, or close the activity.
 */
package com.renvono.sandao.fragment.LoginFragmentPakege;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.LoginActivity;
import com.renvono.sandao.activity.MainActivity;
import com.renvono.sandao.entity.RetSimple;
import com.renvono.sandao.entity.RetUserValid;
import com.renvono.sandao.entity.UserSignin;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.HttpUtilProgress;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.Md5Util;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;

/**
 * 登入 页
 */
public class LoginPage extends Fragment implements View.OnClickListener {
    private View view;
    private ImageView ivBack;
    private RelativeLayout rlContent;
    private TextView mTvRegist;
    private EditText mEtPhoneNum;
    private ImageView mIvDeletenum;
    private EditText mEtPassword;
    private TextView mTvPasswordvisibility;
    private TextView mTvLoginbuttom;
    private TextView mForgetPw;
    /**
     * Starts false, so the password field begins masked; each tap on the visibility text flips it.
     */
    private boolean isShowPassword;
    /**
     * Created on the first chat login and dismissed by both EMClient callbacks.
     */
    private ProgressDialog progressDialog;
    private HttpUtilProgress httpUtil;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent; the fragment manager attaches the returned view.
        view = View.inflate(getActivity(), R.layout.login_new_activity,null);
        initView();
        initListener();
        return view;
    }
    private void initListener() {
        ivBack.setOnClickListener(this);
        mTvRegist.setOnClickListener(this);
        mForgetPw.setOnClickListener(this);
        mIvDeletenum.setOnClickListener(this);
        mTvPasswordvisibility.setOnClickListener(this);
        mTvLoginbuttom.setOnClickListener(this);
        rlContent.setOnClickListener(this);
    }

    private void initView() {
        ivBack = (ImageView) view.findViewById(R.id.ivtitle);
        rlContent =(RelativeLayout) view.findViewById(R.id.rl_content);
        mTvRegist = (TextView) view.findViewById(R.id.tv_regist);
        mEtPhoneNum = (EditText) view.findViewById(R.id.et_phone_num);
        mIvDeletenum = (ImageView) view.findViewById(R.id.iv_deletenum);
        mEtPassword =(EditText) view.findViewById(R.id.et_password);
        mTvPasswordvisibility = (TextView) view.findViewById(R.id.tv_passwordvisibility);
        mTvLoginbuttom = (TextView) view.findViewById(R.id.tv_loginbuttom);
        mForgetPw = (TextView) view.findViewById(R.id.tv_forgetpw);
        // The HTTP helper is built here with the current activity, so it exists only once the view
        // has been created.
        httpUtil = new HttpUtilProgress(getActivity());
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
    public void onClick(View v) {
        switch (v.getId()) {
            // Login does not sign in directly; isValid first asks the server for the account's
            // status and chooses the next step.
            case R.id.tv_loginbuttom:
                isValid();
                break;
            case R.id.ivtitle:
                // Back closes the whole LoginActivity rather than switching fragments.
                getActivity().finish();
                break;
            case R.id.rl_content:
                closeSoftInput();
                break;
            // The cast requires the host to be LoginActivity; tag 2 selects the fragment that
            // activity keeps under that tag.
            case R.id.tv_regist:
                ((LoginActivity) getActivity()).seletFragmentByTag(2);
                closeSoftInput();
                break;
            case R.id.iv_deletenum:
                // Clears only the phone field; the password is kept.
                mEtPhoneNum.setText("");
                break;
            case R.id.tv_passwordvisibility:
                // Trace: with isShowPassword false, the tap shows plain text and the label becomes
                // "隐藏". The next tap masks the field again and the label returns to "显示".
                if (!isShowPassword) {
                    // 显示密码
                    mEtPassword
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());// 输入密码可见
                    mTvPasswordvisibility.setText("隐藏");
                } else {
                    // 隐藏密码
                    mEtPassword
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());// 输入密码不可见
                    mTvPasswordvisibility.setText("显示");
                }
                // The flag is flipped after the change, so it always records the state now on
                // screen.
                isShowPassword = !isShowPassword;
                mEtPassword.postInvalidate();
                // Moves the cursor to the end of the text after the display mode changes.
                mEtPassword.setSelection(mEtPassword.getText().length());
                break;
            // Tag 3 selects the fragment that LoginActivity keeps under that tag.
            case R.id.tv_forgetpw:
                ((LoginActivity) getActivity()).seletFragmentByTag(3);
                closeSoftInput();
                break;

        }

    }
    private void closeSoftInput() {
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            // 系统服务中 -> 输入法管理者
            InputMethodManager inputmanger = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Reached only from isValid once the account is certified. Both fields are sent untrimmed. An
     * empty password shows its toast inside isPwd, and an invalid phone number gets a toast here.
     */
    private void loginPwd () {
        if (  isPhoneNum(mEtPhoneNum.getText().toString())) {
            if (isPwd(mEtPassword.getText().toString())) {
                RequestParams params = new RequestParams();
                params.add("mobi", mEtPhoneNum.getText().toString());
                params.add("passwd",mEtPassword.getText().toString() );
                LogUtil.e("登录执行到这里了");
                httpUtil.post(API.getUrl(API.userSignin), params, new AsyncHttpInterface() {
                    @Override
                    public void onSuccess(String json) {
                        UserSignin userSignin = JSON.parseObject(json, UserSignin.class);
                        if (userSignin.getStat() == 1) {
                            // The token, id, phone number and password are saved before the chat
                            // login, so they stay stored even if the chat login later fails.
                            SharedUtil.saveData(SharedKey.token, userSignin.getData().getToken());
                            SharedUtil.saveData(SharedKey.id, userSignin.getData().getId());
                            SharedUtil.saveData(SharedKey.userId,mEtPhoneNum.getText().toString());
                            SharedUtil.saveData(SharedKey.userPwd,mEtPassword.getText().toString());
                            loginHuanxin( userSignin.getData().getId());
                            ToastUtil.show("登录成功");
                        } else {
                            ToastUtil.show(userSignin.getMsg());
                        }
                    }
                });
            }
        } else {
            ToastUtil.show("请输入正确的手机号");
        }
    }
    private void loginHuanxin(String id) {
        LogUtil.i("开始登录环信ID:"+ id);
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), "请稍等", "数据加载中");
        }
        // Both the chat username and the chat password come from the server id; the password is
        // computed by Md5Util.getPwdText.
        EMClient.getInstance().login(id, Md5Util.getPwdText(id), new EMCallBack() {//回调
            @Override
            public void onSuccess() {

                if (progressDialog != null) {
                    progressDialog.dismiss();

                }
                // Groups and conversations are loaded before MainActivity opens.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Activity activity = getActivity();
                if (activity == null) return;//已离开登录页
                Util.gotoActivity(activity,MainActivity.class);
                activity.finish();
                LogUtil.i("环信登录成功！");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                LogUtil.i("环信登录失败!" + message);
                ToastUtil.showLooper("登录失败!");
            }
        });
    }
    /**
     * Delegates the number check to Util.isMobileNO, which both isValid and loginPwd use.
     */
    private boolean isPhoneNum(String phoneNum) {
       return  Util.isMobileNO(phoneNum);
    }
    /**
     * 判断密码是否合法
     */
    private boolean isPwd(String pwd) {
       // Any non-empty string passes; an empty one shows a toast and returns false.
       boolean result;
        if (pwd.length() > 0)   {
            result = true;
        } else{
            ToastUtil.show(getActivity(),"请输入密码");
            result = false;}
        return result;
    }
    /**
     * Sends only the phone number. A stat of 0 means the account must be registered first. Any
     * other stat is decided from data.exists and data.cert: exists and cert lead to loginPwd,
     * while exists without cert, or no exists, each show a different hint.
     */
    private void isValid() {
        RequestParams params = new RequestParams();
        params.add("mobi",mEtPhoneNum.getText().toString());
        if (isPhoneNum(mEtPhoneNum.getText().toString())) {
            httpUtil.post(API.getUrl(API.userValid), params, new AsyncHttpInterface() {
                @Override
                public void onSuccess(String json) {
                  LogUtil.e("可用性校验"+json);
                    RetUserValid userValid = JSON.parseObject(json, RetUserValid.class);
                    // After registration succeeds, registerHuanxin calls isValid again, so this
                    // branch re-reads the account status instead of signing in straight away.
                    if (userValid.getStat() == 0) {
                        String id =  userValid.getData().getId();
                        //服务器未注册 先注册环信
                        registerHuanxin(id);
                    } else {
                        // A missing data object or a missing exists or cert flag throws while
                        // unboxing or traversing. The exception is caught here and only printed,
                        // so the user sees no message.
                        try {
                            JSONObject object = JSON.parseObject(json);
                            if (object.getJSONObject("data").getBoolean("exists")) {
                                //号码已导入
                                if (object.getJSONObject("data").getBoolean("cert")) {
                                    //已认证 直接登录
                                    loginPwd();} else{
                                    // 没有注册信息 但数据库已存
                                    ToastUtil.show("该号码尚未使用邀请码注册,请进入右上角注册页面注册");
                                }
                            } else {
                                ToastUtil.show("该号码尚未导入,请联系所在学校");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            ToastUtil.show("请输入正确的手机号");
        }
    }
    /**
     * Posts the id to userEasemob_reg with a fresh HttpUtil. On a stat of 1 it re-runs isValid;
     * any other stat ends the flow with no message.
     */
    private void registerHuanxin(String id) {

        RequestParams params = new RequestParams();
        params.add("id", id);
        new HttpUtil(getActivity()).post(API.getUrl(API.userEasemob_reg), params,
                new AsyncHttpInterface() {
                    @Override
                    public void onSuccess(String json) {
                        RetSimple retSimple = JSON.parseObject(json,RetSimple.class);
                        if (retSimple.getStat() == 1) {
                            isValid();
                        }
                    }
                });

    }
}
