/*
 * Pages a list of banner views and makes each one open the post it points to. The page count comes
 * from views, while the click target is read from banners at the same position, so the two lists
 * must have the same length and the same order.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.renvono.sandao.activity.BbsDetailsActivity;
import com.renvono.sandao.entity.ForumBanner;

import java.util.List;

/**
 * 论坛首页banner：第 i 页显示 views[i]，点击打开 banners[i] 指向的文章
 */
public class BbsBannerAdapter extends PagerAdapter {
    private Context context;
    private List<View> views;
    private List<ForumBanner.DataBean> banners;

    public BbsBannerAdapter(Context context, List<View> views, List<ForumBanner.DataBean> banners) {
        this.context = context;
        this.views = views;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The view itself is the page key returned to the pager. That is why isViewFromObject
        // compares by identity and destroyItem can cast the key back to a View.
        View view = views.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BbsDetailsActivity.gotoActivity(banners.get(position).getTarget());
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
