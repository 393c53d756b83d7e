/*
 * Runs the registration screen inside LoginActivity. It inflates its layout, finds the views and
 * sends every click to onClick. A registration request is posted only after the phone number, a
 * non-empty password and a matching repeat password all pass. On a response with stat 1 it saves
 * the token, id, phone and password through SharedUtil and asks the host activity to switch to
 * fragment tag 1. isShowPassword tracks whether both password fields are currently shown as plain
 * text, and each tap on the toggle flips it.
 */
package com.renvono.sandao.fragment.LoginFragmentPakege;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.LoginActivity;
import com.renvono.sandao.entity.UserSignin;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtilProgress;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;

public class RegistPage extends Fragment implements View.OnClickListener {
    private TextView mTvLoginbuttom;
    private TextView mTvLogin;
    private RelativeLayout rlContent;
    private ImageView mIvtitle;
    private View view;
    private HttpUtilProgress httpUtil;
    private ImageView mIvDeletenum;
    private EditText mEtPhoneNum;
    private EditText mEtInvite;
    private EditText mEtPassword;
    private EditText mEtPasswordAgain;
    private TextView mTvShowpwd;
    private TextView mTvRegistbuttom;
    private boolean isShowPassword;
    private LinearLayout mLlRegistEdis;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent, so the root's layout params from XML are not
        // resolved against a container. It must be assigned before initView, because every
        // findViewById there goes through this field.
        view = View.inflate(getActivity(),R.layout.regist_new_activity,null);
        // initView must run before initListener, since the listeners are set on the fields it
        // fills; the reverse order would throw a NullPointerException.
        initView();
        initListener();
        return view;
    }

    private void initListener() {
        mTvLogin.setOnClickListener(this);
        mIvtitle.setOnClickListener(this);
        mIvDeletenum.setOnClickListener(this);
        mTvShowpwd.setOnClickListener(this);
        mTvRegistbuttom.setOnClickListener(this);
        rlContent.setOnClickListener(this);
    }

    private void initView() {
        mTvLogin = (TextView) view.findViewById(R.id.tv_login);
        rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
        mIvtitle = (ImageView) view.findViewById(R.id.ivtitle);
        mIvDeletenum = (ImageView) view.findViewById(R.id.iv_deletenum);
        mEtPhoneNum = (EditText) view.findViewById(R.id.et_phone_num);
        mEtInvite = (EditText) view.findViewById(R.id.et_invite);
        mEtPassword = (EditText) view.findViewById(R.id.et_password);
        mEtPasswordAgain = (EditText) view.findViewById(R.id.et_password_again);
        mTvShowpwd = (TextView) view.findViewById(R.id.tv_showpwd);
        mTvRegistbuttom = (TextView) view.findViewById(R.id.tv_registbuttom);
        // This progress-showing HTTP helper is created once per view creation and reused by every
        // registration attempt.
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
        // Only the six views registered in initListener reach this switch; any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.tv_registbuttom:
                loginInvite();
                break;
            case R.id.ivtitle:
                getActivity().finish();
                break;
            case R.id.rl_content:
                closeSoftInput();
                break;
            case R.id.iv_deletenum:
                mEtPhoneNum.setText("");
                break;
            // The host is cast to LoginActivity, so this fragment fails with a ClassCastException
            // under any other activity. The keyboard is hidden after the switch so it does not
            // stay up over the next page.
            case R.id.tv_login:
                ((LoginActivity) getActivity()).seletFragmentByTag(1);
                closeSoftInput();
                break;
            case R.id.tv_showpwd:
                // isShowPassword starts false, so the first tap reveals both fields and relabels
                // the toggle; the flag is flipped only after the branch.
                if (!isShowPassword) {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mEtPasswordAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mTvShowpwd.setText("隐藏");

                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEtPasswordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());

                    mTvShowpwd.setText("显示");
                }
                isShowPassword = !isShowPassword;

                mEtPassword.postInvalidate();
                mEtPasswordAgain.postInvalidate();
                // Swapping the transformation method can move the caret, so both fields put it
                // back at the end of their text; with "abc" typed, the caret returns to position
                // 3.
                mEtPassword.setSelection(mEtPassword.getText().length());
                mEtPasswordAgain.setSelection(mEtPasswordAgain.getText().length());
                break;
        }
    }

    private void closeSoftInput() {
        // peekDecorView returns null while the window has no decor yet, so the guard skips hiding
        // instead of calling getWindowToken on null.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * The checks run in order: phone number, non-empty password, then equality of both entries. A
     * failed password check shows no toast here because isPwd already shows one.
     */
    private void loginInvite() {
        if (isPhoneNum(mEtPhoneNum.getText().toString())) {
            if (isPwd(mEtPassword.getText().toString())) {
                if (mEtPassword.getText().toString().equals(mEtPasswordAgain.getText().toString())) {
                    {

                        RequestParams params = new RequestParams();
                        // The invite code is sent exactly as typed, even when the field is empty.
                        params.add("invite", mEtInvite.getText().toString());
                        params.add("mobi", mEtPhoneNum.getText().toString());
                        params.add("passwd", mEtPassword.getText().toString());
                        params.add("repasswd", mEtPasswordAgain.getText().toString());
                        httpUtil.post(API.getUrl(API.userSignin), params, new AsyncHttpInterface() {
                            @Override
                            public void onSuccess(String json) {
                                // Success is decided by the parsed stat field, not by the HTTP
                                // result; any other stat shows the server's msg text.
                                UserSignin userSignin = JSON.parseObject(json, UserSignin.class);
                                if (userSignin.getStat() == 1) {
                                    SharedUtil.saveData(SharedKey.token, userSignin.getData().getToken());
                                    SharedUtil.saveData(SharedKey.id, userSignin.getData().getId());
                                    // The phone number and password are read from the fields when
                                    // the response arrives, so edits made while the request was
                                    // pending are what get saved.
                                    SharedUtil.saveData(SharedKey.userId, mEtPhoneNum.getText().toString());
                                    SharedUtil.saveData(SharedKey.userPwd, mEtPassword.getText().toString());
                                    ToastUtil.show("注册成功");
                                    ((LoginActivity) getActivity()).seletFragmentByTag(1);
                                } else {
                                    ToastUtil.show(userSignin.getMsg());
                                }
                            }
                        });
                    }
                } else {
                    ToastUtil.show("两次输入密码不一致");
                }
            }
        } else {
            ToastUtil.show("请输入正确的手机号码");

        }
    }

    /**
     * Delegates the whole format check to Util.isMobileNO; this method adds no rule of its own.
     */
    private boolean isPhoneNum(String phoneNum) {
        if (Util.isMobileNO(phoneNum))
            return true;
        return false;
    }

    private boolean isPwd(String pwd) {
        // Any non-empty string passes, so a one-character password such as "a" is accepted; there
        // is no length or character rule beyond that.
        if (pwd.length() > 0) {
            return true;
        } else {
            ToastUtil.show(getActivity(), "请输入密码");
            return false;
        }

    }
}
