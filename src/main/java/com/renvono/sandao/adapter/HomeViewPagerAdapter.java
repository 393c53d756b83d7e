/*
 * Serves fragments to a ViewPager from a list the caller supplies, with each tab title taken from
 * a second list at the same index.
 */
package com.renvono.sandao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment 页面，标题与页面按下标对应
 */
public class HomeViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    /**
     * Must hold at least as many entries as fragments; getPageTitle indexes it directly, so a
     * shorter list throws IndexOutOfBoundsException for the extra pages.
     */
    private ArrayList<String> titles;

    public HomeViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes only from fragments: three fragments give three pages, even if
        // titles has more entries.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
