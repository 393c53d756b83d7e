/*
 * ViewPager that moves to the next page every INTERVAL ms once startAutoScroll is called. It
 * pauses while detached from the window and resumes when attached again. A single self-reposting
 * Runnable on the view's Handler drives the scrolling.
 */
package com.renvono.sandao.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager：startAutoScroll 后每 3 秒翻到下一页，最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {
    private static final int INTERVAL = 3000;
    private Handler handler = new Handler();
    private boolean autoScroll = false;
    private Runnable scroll = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                // The modulo wraps around: with 4 pages, page 3 goes to 0. With one page or none
                // the pager stays put, but the timer keeps running.
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            // Reposts itself, so scrolling goes on until the callback is removed.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removes any pending run first, so repeated calls never queue two timers.
        handler.removeCallbacks(scroll);
        handler.postDelayed(scroll, INTERVAL);
    }

    // 离开窗口时停止，回到窗口（如列表头部滑回）时继续
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // autoScroll stays true, so onAttachedToWindow can restart the timer.
        handler.removeCallbacks(scroll);
        super.onDetachedFromWindow();
    }
}
