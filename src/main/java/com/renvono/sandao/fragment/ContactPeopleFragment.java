/*
 * Shows locally stored contacts in an expandable list. onCreateView only inflates the layout and
 * finds the list. onResume rebuilds the adapter from the database each time the fragment returns
 * to the foreground, so contacts saved elsewhere appear without an explicit refresh.
 */
package com.renvono.sandao.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.renvono.sandao.R;
import com.renvono.sandao.adapter.ContactAdapter.ContactPeopleElvAdapter;
import com.renvono.sandao.utils.GreenDaoUtil;

/**
 * 通讯录fragment: 按讨论组、老师、家长显示本地联系人
 */
public class ContactPeopleFragment extends Fragment {
    private View view;
    private ExpandableListView elvContact;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_people, container, false);
        elvContact = (ExpandableListView) view.findViewById(R.id.elvContact);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * 从数据库重新读取联系人并刷新列表
     */
    public void initData() {
        // Dereferences elvContact, so it can run only after onCreateView; each call sets a fresh
        // adapter instead of updating the old one.
        elvContact.setAdapter(new ContactPeopleElvAdapter(getActivity(), GreenDaoUtil.getInstance().loadAllContact()));
    }
}
