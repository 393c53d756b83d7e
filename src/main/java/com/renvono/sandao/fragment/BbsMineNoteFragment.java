/*
 * Lists the current user's own forum posts ten per page, with pull-to-refresh and load-more when
 * the footer scrolls into view. getNote requests the page held in pageNum; its callback drops
 * stale answers, advances pageNum and passes the page to initListView. initListView appends to
 * beans, then builds the adapter or notifies it. onRefresh resets pageNum and empties beans before
 * asking for the first page again, and tapping a post opens its details by id.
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
import com.renvono.sandao.activity.BbsDetailsActivity;
import com.renvono.sandao.adapter.BbsMineNoteAdapter;
import com.renvono.sandao.entity.PostMy;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：论坛个人文章界面
 */
public class BbsMineNoteFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private View view;
    private View footView;
    private SwipeRefreshLayout swipeReLayout;
    private ListView lvContent;
    /**
     * Next page to request: it starts at 1, rises after each accepted answer and is reset by
     * onRefresh.
     */
    private int pageNum = 1;
    private List<PostMy.DataBean.ListBean> beans;
    private BbsMineNoteAdapter noteAdapter;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bbs_mine_note, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        getNote();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // context is set first because the footer inflation below uses it.
        context = getActivity();
        lvContent = (ListView) view.findViewById(R.id.lvContent);
        swipeReLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeReLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_purple);
        swipeReLayout.setOnRefreshListener(this);
        footView = LayoutInflater.from(context).inflate(R.layout.refresh_load_more, null);
        // There is no header, so list positions map straight to beans indexes and the footer sits
        // at position beans.size().
        lvContent.addFooterView(footView);
        listScrollListener();
        beans = new ArrayList<>();
    }

    /**
     * 获取个人的文章
     */
    private void getNote() {
        // Uses the same paging as the home list: an empty keyword and ten items per page.
        RequestParams params = new RequestParams();
        params.add("kwd", "");
        params.add("page", String.valueOf(pageNum));
        params.add("size", "10");
        final int page = pageNum;

        new HttpUtil(context).get(API.getUrl(API.postMy), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                // A page already loaded (asked twice) or asked before a refresh is dropped.
                if (page != pageNum) return;
                PostMy postMy = JSON.parseObject(json, PostMy.class);
                if (postMy.getStat() == 1) {
                    swipeReLayout.setRefreshing(false);
                    // Advanced before initListView, so its pageNum == 2 test marks the first page
                    // after start or refresh.
                    pageNum++;
                    initListView(postMy);
                } else {
                    ToastUtil.show(postMy.getMsg());
                }
            }
        });
    }

    /**
     * 加载listView
     */
    private void initListView(PostMy postMy) {
        List<PostMy.DataBean.ListBean> list = postMy.getData().getList();
        if (list.size() == 0) {
            ToastUtil.show("未查询到数据");
            if (lvContent.getFooterViewsCount() > 0) {
                ((TextView) footView.findViewById(R.id.loadstate_tv)).setText("暂时只有这么多了");
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                beans.add(list.get(i));
            }
            if (pageNum == 2) {
                noteAdapter = new BbsMineNoteAdapter(context, beans);
                lvContent.setAdapter(noteAdapter);
            } else {
                noteAdapter.notifyDataSetChanged();
            }
            // Set again on each non-empty page; it reads beans at click time, so it covers every
            // post loaded so far.
            lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // 跳过底部加载更多
                    if (i < 0 || i >= beans.size()) {
                        return;
                    }
                    // Position i maps to beans[i]; for example, with 10 posts loaded, position 10
                    // is the footer.
                    BbsDetailsActivity.gotoActivity(beans.get(i).getId());
                }
            });
        }
    }

    /**
     * listView的滑动监听
     */
    private void listScrollListener() {
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Once the list comes to rest with the footer visible, waits 500 ms and then
                // requests the page in pageNum.
                if (scrollState == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            getNote();
                        }
                    }.sendEmptyMessageDelayed(0, 500);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Here beans is cleared and the adapter notified before the request is sent; the reset
        // pageNum makes the callback drop any load-more answer still in flight.
        pageNum = 1;
        if (beans != null) {
            beans.clear();
        }
        if (noteAdapter != null) {
            noteAdapter.notifyDataSetChanged();
        }
        getNote();
    }
}
