/*
 * Shows the forum home page: a banner header above a list of posts, loaded ten at a time, with
 * pull-to-refresh and load-more when the footer is reached. onActivityCreated wires the views,
 * then sends the banner request and the first-page request side by side. Each answer comes back
 * through an AsyncHttpInterface callback, which fills the header or appends to the shared beans
 * list. pageNum is the shared paging cursor: each request captures it, each accepted answer
 * advances it, and a refresh resets it to 1. Scroll and touch listeners restyle the title bar and
 * slide the write button in or out.
 */
package com.renvono.sandao.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.BbsDetailsActivity;
import com.renvono.sandao.activity.BbsSearchActivity;
import com.renvono.sandao.activity.BbsWriteActivity;
import com.renvono.sandao.adapter.BbsBannerAdapter;
import com.renvono.sandao.adapter.BbsBannerIndicatorAdapter;
import com.renvono.sandao.adapter.BbsHomeAdapter;
import com.renvono.sandao.entity.ForumBanner;
import com.renvono.sandao.entity.PostPage;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ImageLoaderUtils;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;
import com.renvono.sandao.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：论坛首页
 */
public class BbsHomeFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    private View view;
    private ListView lvContent;
    private ImageView ivWrite;
    private View headView, footView;
    private RelativeLayout rlTitle;
    private TranslateAnimation showAnimation, goneAnimation;
    private float oldY = 0f, newY = 0f;// 动画移动前后的Y值
    private Context context;
    private RelativeLayout rlSearch;
    private SwipeRefreshLayout swipeReLayout;
    private ImageView ivSearch;
    private TextView tvSearch;
    /**
     * Every post loaded since start or the last refresh, in page order; the adapter is built on
     * this list and notified after each append or clear.
     */
    private List<PostPage.DataBean.ListBean> beans;
    private BbsHomeAdapter bbsHomeAdapter;
    /**
     * Next page to ask for; it starts at 1, grows by one on each accepted answer and goes back to
     * 1 on refresh.
     */
    private int pageNum = 1;
    private int lastItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragemnt_bbs_home, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context must be set before initView, which inflates the header and footer with it; the
        // scroll listener is added last because it needs lvContent.
        context = getActivity();
        initView();
        getForumBanner();
        getPostPage();
        listScrollListener();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        lvContent = (ListView) view.findViewById(R.id.lvContent);
        ivWrite = (ImageView) view.findViewById(R.id.ivWrite);
        rlTitle = (RelativeLayout) view.findViewById(R.id.rlTitle);
        rlSearch = (RelativeLayout) view.findViewById(R.id.rlSearch);
        ivSearch = (ImageView) view.findViewById(R.id.ivSearch);
        tvSearch = (TextView) view.findViewById(R.id.tvSearch);
        ivWrite = (ImageView) view.findViewById(R.id.ivWrite);
        ivWrite.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        // Slides the write button up from 1.5 times its own height below its place into its place
        // over 500 ms; goneAnimation below runs the same path in reverse.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(500);
        goneAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.5f);
        goneAnimation.setDuration(500);
        swipeReLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeReLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_purple);
        swipeReLayout.setOnRefreshListener(this);
        // Header and footer are added before any adapter is set; the banner header takes list
        // position 0, so posts start at position 1 and the footer follows the last post.
        headView = LayoutInflater.from(context).inflate(R.layout.bbs_banner, null);
        lvContent.addHeaderView(headView);
        footView = LayoutInflater.from(context).inflate(R.layout.refresh_load_more, null);
        lvContent.addFooterView(footView);
        beans = new ArrayList<>();
    }

    /**
     * 获取论坛首页列表
     */
    private void getPostPage() {
        RequestParams params = new RequestParams();
        // An empty keyword asks for the unfiltered list, ten posts per page.
        params.add("kwd", "");
        params.add("page", String.valueOf(pageNum));
        params.add("size", "10");
        // Captures the page number this request asks for, so the callback can compare it with
        // pageNum when the answer arrives.
        final int page = pageNum;

        new HttpUtil(context).get(API.getUrl(API.postPage), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                // A page already loaded (asked twice) or asked before a refresh is dropped.
                if (page != pageNum) return;
                PostPage postPage = JSON.parseObject(json, PostPage.class);
                if (postPage.getStat() == 1) {
                    // Stops the pull-to-refresh spinner, then advances pageNum before
                    // initListView, so that method's pageNum == 2 test means the first page has
                    // just arrived.
                    swipeReLayout.setRefreshing(false);
                    pageNum++;
                    initListView(postPage);
                } else {
                    // On a failed status pageNum is left unchanged, so the next load-more asks for
                    // the same page again.
                    ToastUtil.show(postPage.getMsg());
                }
            }
        });
    }

    /**
     * 加载列表
     */
    private void initListView(PostPage postPage) {
        List<PostPage.DataBean.ListBean> list = postPage.getData().getList();
        // pageNum has already moved past an empty page; the footer text then tells the user that
        // no more posts follow.
        if (list.size() == 0) {
            ToastUtil.show("未查询到数据");
            if (lvContent.getFooterViewsCount() > 0) {
                ((TextView) footView.findViewById(R.id.loadstate_tv)).setText("暂时只有这么多了");
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                beans.add(list.get(i));
            }
            // pageNum was just raised from 1 to 2, so this is the first page since start or
            // refresh and a new adapter is built over beans; later pages only notify it.
            if (pageNum == 2) {
                bbsHomeAdapter = new BbsHomeAdapter(context, beans);
                lvContent.setAdapter(bbsHomeAdapter);
            } else {
                bbsHomeAdapter.notifyDataSetChanged();
            }

           // Set again on every non-empty page; it reads beans at click time, so it covers every
           // post loaded so far.
           lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                   // 跳过头部banner和底部加载更多
                   if (position - 1 < 0 || position - 1 >= beans.size()) {
                       return;
                   }
                   // Position 1 maps to beans[0], because the banner header sits at position 0.
                   BbsDetailsActivity.gotoActivity(beans.get(position-1).getId());
               }
           });
        }
    }

    /**
     * banner的条目
     */
    private List<View> getViews(List<ForumBanner.DataBean> banners) {
        // Builds one page view per banner, in the server's order, each showing that banner's image
        // and title; the header's pager shows these views.
        List<View> views = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bbs_banner, null);
            ImageView ivBanner = (ImageView) view.findViewById(R.id.ivBanner);
            TextView tvBanner = (TextView) view.findViewById(R.id.tvBanner);
            ImageLoaderUtils.loadUrlImgNormal(banners.get(i).getImg(), ivBanner, true, true);
            tvBanner.setText(banners.get(i).getTitle());
            views.add(view);
        }
        return views;
    }

    /**
     * listView的滑动监听
     */
    private void listScrollListener() {
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Fires only when scrolling stops with the last row, the load-more footer, on
                // screen; the next page is requested 500 ms later through a Handler.
                if (scrollState == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            getPostPage();
                        }
                    }.sendEmptyMessageDelayed(0, 500);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible position: at 0 the banner header is at the top and the
                // title bar is transparent with dark search text; any later row gives the shaded
                // bar with white text.
                if (i == 0) {
                    rlTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    ivSearch.setImageResource(R.drawable.icon_home_search);
                    tvSearch.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
                } else if (i > 0) {
                    rlTitle.setBackgroundResource(R.drawable.shade);
                    ivSearch.setImageResource(R.drawable.icon_home_search_write);
                    tvSearch.setTextColor(Color.WHITE);
                }
            }
        });
        lvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns false below, so the list still receives every event and keeps scrolling;
                // this listener only watches the size of the drag.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        newY = motionEvent.getY();

                        // A downward drag of more than 50 px since the press shows the button,
                        // e.g. down at y=300 and moving to y=360 gives 60; an upward drag of more
                        // than 50 hides it. The visibility checks stop the animation restarting on
                        // every move event.
                        if ((newY - oldY) > 50 && ivWrite.getVisibility() == View.GONE) {
                            ivWrite.startAnimation(showAnimation);
                            ivWrite.setVisibility(View.VISIBLE);
                        }
                        if ((oldY - newY) > 50 && ivWrite.getVisibility() == View.VISIBLE) {
                            ivWrite.startAnimation(goneAnimation);
                            ivWrite.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;

                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlSearch:// 搜索
                Util.jmupActivity(BbsSearchActivity.class);
                break;
            case R.id.ivWrite:// 点击发布文章
                Util.jmupActivity(BbsWriteActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // pageNum goes back to 1 before the request, so its callback accepts the answer and drops
        // any older load-more answer; beans is emptied at once because the answer only arrives
        // later through the callback.
        pageNum = 1;
        getPostPage();
        if (beans != null) {
            beans.clear();
        }
        if (bbsHomeAdapter != null) {
            bbsHomeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取论坛首页顶部的数据
     */
    private void getForumBanner() {
        // Sends no query parameters.
        new HttpUtil(context).get(API.getUrl(API.forumBanner), null, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("论坛的数据" + json);
                ForumBanner forumBanner = JSON.parseObject(json, ForumBanner.class);
                if (forumBanner.getStat() == 1) {
                    initHeadView(forumBanner);
                } else {
                    ToastUtil.show(forumBanner.getMsg());
                }
            }
        });
    }

    /**
     * 初始化顶部的banner
     */
    private void initHeadView(ForumBanner forumBanner) {
        List<ForumBanner.DataBean> banners = forumBanner.getData();
        // With no banners the header stays as inflated, with no pager adapter and no indicator.
        if (banners.size() != 0) {

            AutoScrollViewPager viewPager = (AutoScrollViewPager) headView.findViewById(R.id.viewPager);
            final GridView gvBanner = (GridView) headView.findViewById(R.id.gvBanner);

            final List<View> views = getViews(banners);
            BbsBannerAdapter bannerAdapter = new BbsBannerAdapter(context, views, banners);
            viewPager.setAdapter(bannerAdapter);
            viewPager.startAutoScroll();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Rebuilds the indicator adapter with the newly selected page index; for
                    // example, 3 banners with page 2 selected gives (context, 3, 2).
                    BbsBannerIndicatorAdapter indicatorAdapter = new BbsBannerIndicatorAdapter(context, views.size(), i);
                    gvBanner.setAdapter(indicatorAdapter);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // One grid column per banner puts the indicator in a single row; it starts on page 0.
            gvBanner.setNumColumns(views.size());
            BbsBannerIndicatorAdapter indicatorAdapter = new BbsBannerIndicatorAdapter(context, views.size(), 0);
            gvBanner.setAdapter(indicatorAdapter);
        }

    }


}
