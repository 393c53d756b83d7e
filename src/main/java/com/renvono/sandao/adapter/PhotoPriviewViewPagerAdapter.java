/*
 * Pages through views the caller has already built, adding each to the ViewPager when it is shown
 * and removing it when it is destroyed. setListViews swaps in a new list. Because getItemPosition
 * returns POSITION_NONE, a following notifyDataSetChanged rebuilds every page.
 */
package com.renvono.sandao.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 图片预览 ViewPager: 每页一个已建好的 View
 */
public class PhotoPriviewViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> listViews;

    public PhotoPriviewViewPagerAdapter(ArrayList<View> listViews) {
        this.listViews = listViews;
    }

    public void setListViews(ArrayList<View> listViews) {
        this.listViews = listViews;
    }

    @Override
    public int getCount() {
        return listViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = listViews.get(position);
        // A view can still be attached to a parent when the pager asks for it again; detaching it
        // first avoids the exception addView throws for a child that already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // 删除图片后刷新: 让 ViewPager 重建所有页
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
