/*
 * Shows the user's own forum content as two swipeable tabs, articles and replies. initTabLayout
 * builds the two child fragments and their titles in matching order, passes both lists to one
 * pager adapter, and links the TabLayout to the pager.
 */
package com.renvono.sandao.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvono.sandao.R;
import com.renvono.sandao.adapter.HomeViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：论坛我的界面
 */
public class BbsMineFragment extends Fragment {

    private View view;
    private TabLayout tabTitle;
    private ViewPager vpContent;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragemnt_bbs_mine, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initTabLayout uses both views that it finds.
        initView();
        initTabLayout();
    }

    private void initView() {
        tabTitle = (TabLayout) view.findViewById(R.id.tabTitle);
        vpContent = (ViewPager) view.findViewById(R.id.vpContent);
    }


    /**
     * 初始化tabLayout
     */
    private void initTabLayout() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new BbsMineNoteFragment());
        fragmentList.add(new BbsMineReplyFragment());

        tabTitle.setTabMode(TabLayout.MODE_FIXED);
        ArrayList<String> titleList = new ArrayList<>();
        titleList.add("我的文章");
        titleList.add("我的回复");

        for (int i = 0; i < titleList.size(); i++) {
            tabTitle.addTab(tabTitle.newTab().setText(titleList.get(i)));
        }

        // getChildFragmentManager is used because the pages are fragments nested inside this one;
        // fragmentList and titleList must keep the same length and order.
        HomeViewPagerAdapter adapter = new HomeViewPagerAdapter(getChildFragmentManager(), fragmentList, titleList);
        vpContent.setAdapter(adapter);
        // Linking after the adapter is set keeps tab taps and page swipes in step; the TabLayout
        // rebuilds its tabs from the adapter's pages.
        tabTitle.setupWithViewPager(vpContent);

    }
}
