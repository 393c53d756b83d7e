/*
 * First screen of the login flow, with two buttons. Each click casts the hosting activity to
 * LoginActivity and asks it to switch fragments, passing 1 for login and 2 for registration, so
 * this fragment works only inside LoginActivity.
 */
package com.renvono.sandao.fragment.LoginFragmentPakege;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.LoginActivity;

/**
 * 登录首页：进入登录页(1) 或 注册页(2)
 */
public class FirstPage extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.first_page, container, false);
        view.findViewById(R.id.tv_login).setOnClickListener(this);
        view.findViewById(R.id.tv_regist).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the two views given this listener in onCreateView reach here; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.tv_login:
                ((LoginActivity) getActivity()).seletFragmentByTag(1);
                break;
            case R.id.tv_regist:
                ((LoginActivity) getActivity()).seletFragmentByTag(2);
                break;
        }
    }
}
