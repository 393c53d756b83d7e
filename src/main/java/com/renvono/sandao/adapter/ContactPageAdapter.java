/*
 * Supplies the two fragments to a pager straight from the list it was given, so page order is list
 * order.
 */
package com.renvono.sandao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 消息/通讯录两页; 页面以 "android:switcher:<viewpager id>:<position>" 为 tag 加入 FragmentManager
 */
public class ContactPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public ContactPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the FragmentManager has no fragment under that page's tag yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
