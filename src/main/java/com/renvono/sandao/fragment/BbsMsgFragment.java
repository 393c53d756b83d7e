/*
 * Shows the forum message list, paged ten at a time from the forumMsg endpoint, under a title bar
 * that reads 消息 with its two side buttons hidden. onActivityCreated sets up the views and asks for
 * page 1. An idle scroll that reveals the footer asks for the next page, and pull-to-refresh
 * empties the list and restarts at page 1. getMsg compares each reply with the shared pageNum
 * counter, advances it on success and passes the rows to initListView, which appends them to beans
 * and binds or refreshes the adapter.
 */
package com.renvono.sandao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.BbsMsgAdapter;
import com.renvono.sandao.entity.ForumMsg;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 效果描述：论坛消息
 */

public class BbsMsgFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private Context context;
    //标题
    private TextView tvCancel, tvSure, tvTitle;
    private ListView lvContent;
    private int lastItem;
    //滚动加载更多布局
    private View footView;
    //滑动刷新布局
    private SwipeRefreshLayout swipeReLayout;
    private View view;
    private BbsMsgAdapter msgAdapter;
    /**
     * Filled in place and shared with the adapter, so new rows only need notifyDataSetChanged.
     */
    private List<ForumMsg.DataBean.ListBean> beans;
    //第几页
    private int pageNum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragemnt_bbs_msg, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here: the callback of getMsg uses swipeReLayout and beans, both of which
        // are set up in initView.
        initView();
        getMsg();
    }

    private void initView() {
        context = getActivity();
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvSure = (TextView) view.findViewById(R.id.tvSure);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("消息");
        tvCancel.setVisibility(View.GONE);
        tvSure.setVisibility(View.GONE);
        lvContent = (ListView) view.findViewById(R.id.lvContent);

        //设置下拉刷新样式
        swipeReLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeReLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_purple);//设置刷新动画颜色
        swipeReLayout.setOnRefreshListener(this);

        //加载更多
        footView = LayoutInflater.from(context).inflate(R.layout.refresh_load_more, null);
        lvContent.addFooterView(footView);
        listScrollListener();

        beans = new ArrayList<>();
    }

    //论坛消息列表数据
    private void getMsg() {
        RequestParams params = new RequestParams();
        params.add("page", String.valueOf(pageNum));
        params.add("size", "10");
        // Kept per request so a reply is used only if pageNum is still the page it asked for; a
        // duplicate bottom-scroll or a refresh moves pageNum, and the reply is then dropped.
        final int page = pageNum;
        new HttpUtil(context).get(API.getUrl(API.forumMsg), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                //同一页已加载过(到底部停了两次),或是刷新前请求的
                if (page != pageNum) return;
                ForumMsg forumMsg = JSON.parseObject(json, ForumMsg.class);
                // A failed reply leaves pageNum unchanged, so the same page is asked for the next
                // time.
                if (forumMsg.getStat() == 1) {
                    swipeReLayout.setRefreshing(false);//隐藏刷新加载
                    // pageNum is 2 once page 1 has arrived, which is what initListView uses to
                    // decide whether to bind a new adapter; it advances on empty pages too.
                    pageNum++;
                    initListView(forumMsg);
                } else {
                    ToastUtil.show(forumMsg.getMsg());
                }
            }
        });
    }

    private void initListView(ForumMsg forumMsg) {
        List<ForumMsg.DataBean.ListBean> list = forumMsg.getData().getList();
        // Nothing is added for an empty page; the footer text changes but the footer stays, so
        // reaching it again sends another request.
        if (list.size() == 0) {
            ToastUtil.show("未查询到数据");
            if (lvContent.getFooterViewsCount() > 0) {//有脚布局
                TextView tv = (TextView) footView.findViewById(R.id.loadstate_tv);
                tv.setText("暂时只有这么多了");
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                beans.add(list.get(i));
            }
            if (pageNum == 2) {
                msgAdapter = new BbsMsgAdapter(context, beans);
                lvContent.setAdapter(msgAdapter);
            } else {
                msgAdapter.notifyDataSetChanged();
            }
        }
    }

    //滚动加载
    private void listScrollListener() {
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The footer counts in getCount, so with 10 messages this needs the last visible
                // position to be 10, which is the footer row.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    Handler handler = new Handler() {
                        public void handleMessage(Message msg) {
                            // 加载下一页数据
                            getMsg();
                        }

                    };
                    // getMsg runs on the UI thread 500 ms later, through a Handler made for this
                    // event alone.
                    handler.sendEmptyMessageDelayed(0, 500);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 and clearing beans empties the list now, and it makes any reply in flight
        // for a later page fail the page check.
        pageNum = 1;
        if (beans != null) {
            beans.clear();
        }
        if (msgAdapter != null) {
            msgAdapter.notifyDataSetChanged();
        }

        getMsg();
    }
}
