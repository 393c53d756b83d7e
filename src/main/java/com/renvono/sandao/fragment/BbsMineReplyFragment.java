/*
 * Shows the user's own forum replies in a list that is paged ten at a time from the replyMy
 * endpoint. onActivityCreated sets up the views and asks for page 1. An idle scroll that reveals
 * the footer asks for the next page, and pull-to-refresh empties the list and starts again at page
 * 1. Every reply passes through getReply, which checks it against the shared pageNum counter,
 * advances the counter on success and hands the rows to initListView, which appends them to beans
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.BbsReplyDetailsActivity;
import com.renvono.sandao.adapter.BbsMineReplyAdapter;
import com.renvono.sandao.entity.ReplyMy;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 效果描述：我的回复
 */

public class BbsMineReplyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private Context context;
    private View view;
    private ListView lvContent;
    private int lastItem;
    //滚动加载更多布局
    private View footView;
    //滑动刷新布局
    private SwipeRefreshLayout swipeReLayout;
    private BbsMineReplyAdapter replyAdapter;
    private List<ReplyMy.DataBean.ListBean> beans;
    //第几页
    private int pageNum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bbs_mine_reply, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before the first request, since the callback uses swipeReLayout and
        // initListView appends to beans, which initView creates.
        initView();
        getReply();
    }

    private void initView() {
        context = getActivity();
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

    //拿我的回复
    private void getReply() {
        RequestParams params = new RequestParams();
        params.add("page", String.valueOf(pageNum));
        params.add("size", "10");
        // Captured at send time so the callback can tell whether pageNum moved on while the
        // request was in flight, after a second bottom-scroll or a refresh.
        final int page = pageNum;
        new HttpUtil(context).get(API.getUrl(API.replyMy), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                //同一页已加载过(到底部停了两次),或是刷新前请求的
                if (page != pageNum) return;
                ReplyMy replyMy = JSON.parseObject(json, ReplyMy.class);
                // On failure pageNum stays as it is, so the next scroll or refresh asks for the
                // same page again.
                if (replyMy.getStat() == 1) {
                    swipeReLayout.setRefreshing(false);//隐藏刷新加载
                    // Advanced before initListView runs, so after page 1 it reads 2 there; it also
                    // advances on an empty page, so the next scroll asks for the following number.
                    pageNum++;
                    initListView(replyMy);
                } else {
                    ToastUtil.show(replyMy.getMsg());
                }
            }
        });
    }

    private void initListView(ReplyMy replyMy) {
        List<ReplyMy.DataBean.ListBean> list = replyMy.getData().getList();
        // An empty page leaves the rows as they are and only relabels the footer, which stays
        // attached, so reaching it can still send requests.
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
            // Only right after page 1 has arrived, at start or after a refresh, is a new adapter
            // bound to the shared beans list; later pages only notify the existing one.
            if (pageNum == 2) {
                replyAdapter = new BbsMineReplyAdapter(context, beans);
                lvContent.setAdapter(replyAdapter);
            } else {
                replyAdapter.notifyDataSetChanged();
            }

            //item点击监听
            lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //脚布局不对应数据
                    if (position < beans.size()) {
                        // There are no header views, so positions map straight onto beans; with 10
                        // rows the footer is position 10 and is skipped by the check above.
                        BbsReplyDetailsActivity.gotoActivity(beans.get(position).getId());
                    }
                }
            });
        }
    }

    //滚动加载
    private void listScrollListener() {
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer, so this holds once the footer row is visible: with
                // 10 rows the count is 11 and the last visible position must be 10.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    Handler handler = new Handler() {
                        public void handleMessage(Message msg) {
                            // 加载下一页数据
                            getReply();
                        }

                    };
                    // Each idle-at-bottom event posts getReply 500 ms later on the UI thread; two
                    // such events before a reply send the same page, and the page check drops the
                    // later answer.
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
        // Clearing and notifying empties the list at once, and the reset pageNum makes any reply
        // still in flight for a later page fail the page check.
        pageNum = 1;
        if (beans != null) {
            beans.clear();
        }
        if (replyAdapter != null) {
            replyAdapter.notifyDataSetChanged();
        }

        getReply();
    }
}
