/*
 * Shows a paged feed with pull-to-refresh and loading more on scroll. The handler field resets
 * pageNum to 1 and calls getDynamic. An accepted reply advances pageNum and passes the page to
 * initDynamicData, which fills the static dynamics list and calls showListView to set or notify
 * the adapter. Any successful reply, whatever its stat, clears isReflasing, an empty page changes
 * neither list nor adapter, and scroll loading waits until a first page has been requested. The
 * image button opens WriteDynamicActivity.
 */
package com.renvono.sandao.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.DynamicAdapter;
import com.renvono.sandao.entity.DynamicPage;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;

import java.util.ArrayList;

public class DynamicActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{
    private ListView lvDynamic;
    private SwipeRefreshLayout swipeReLayout;
    private ImageView ivWriteDynamic;
    private TextView tvTitle;
    /**
     * Set when a pull posts a reload; cleared by every successful reply and again in showListView.
     */
    private boolean isReflasing;
    /**
     * pageNum is the next page to request: 0 until the first reload, reset to 1 by each refresh,
     * raised by one per accepted page.
     */
    private int pageNum = 0, pageSize = 10;
    /**
     * Static, so it is shared across instances; initView replaces it with an empty list each time
     * the activity is created.
     */
    public static ArrayList<DynamicPage.DataBean.ListBean> dynamics;
    private DynamicAdapter adapter;
    public static final int REFRESH_DELAYED_TIME = 1000;
    private static final int REFRESH_COMPLETE = 0;
    private View footView;
    private int lastItem;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_activity);
        initView();
        autoRefresh();
    }

    private void autoRefresh()
    {
        // Moves the spinner 24 dp down so it can be shown without a pull.
        swipeReLayout.setProgressViewOffset(false, 0, Util.dpToPx(context, 24));
        swipeReLayout.setRefreshing(true);
        // The fetch starts 1000 ms later, from the handler field, with pageNum reset to 1.
        handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, REFRESH_DELAYED_TIME);
    }

    private void initView()
    {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("动态");
        lvDynamic = (ListView) findViewById(R.id.lvDynamic);
        ivWriteDynamic = (ImageView) findViewById(R.id.ivWriteDynamic);
        swipeReLayout = (SwipeRefreshLayout) findViewById(R.id.swipeReLayout);
        swipeReLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_purple);
        swipeReLayout.setOnRefreshListener(this);
        ivWriteDynamic.setOnClickListener(this);
        footView = LayoutInflater.from(context).inflate(R.layout.refresh_load_more, null);
        // Counted in getCount once the adapter is set, which the bottom-of-list test in the scroll
        // listener depends on.
        lvDynamic.addFooterView(footView);
        dynamics = new ArrayList<>();
        listViewOnScrollListener();
    }

    private void getDynamic()
    {
        RequestParams params = new RequestParams();
        params.add("page", String.valueOf(pageNum));
        params.add("size", String.valueOf(pageSize));
        // Captured before sending: if two idle events both ask for page 3, the first accepted
        // reply moves pageNum to 4, and the second reply, comparing 3 with 4, is ignored.
        final int page = pageNum;

        new HttpUtil(this).get(API.getUrl(API.dynamicPage), params, new AsyncHttpInterface()
        {
            @Override
            public void onSuccess(String json)
            {
                // The spinner stops, and the refresh guard clears, on any successful response,
                // whatever its stat.
                swipeReLayout.setRefreshing(false);
                isReflasing = false;
                // A page already loaded (asked twice) or asked before a refresh is dropped.
                if (page != pageNum) return;
                DynamicPage dynamicPage = JSON.parseObject(json, DynamicPage.class);
                if (dynamicPage.getStat() == 1)
                {
                    // After page 1 is accepted pageNum is 2, the value initDynamicData and
                    // showListView use to spot the first page.
                    pageNum++;
                    initDynamicData(dynamicPage);
                }
                else
                {
                    ToastUtil.show(dynamicPage.getMsg());
                }
            }
        });

    }

    private void initDynamicData(DynamicPage dynamicPage)
    {
        ArrayList<DynamicPage.DataBean.ListBean> lists = (ArrayList<DynamicPage.DataBean.ListBean>) dynamicPage.getData().getList();

        // 4 rows against a pageSize of 10 marks the last page, and the footer text says so.
        if (lists.size() < pageSize)
        {
            TextView tv = (TextView) footView.findViewById(R.id.loadstate_tv);
            tv.setText("无更多数据");
        }
        // An empty page returns before showListView: no adapter is created if the first page is
        // empty, and after a refresh the earlier rows stay on screen, though pageNum has still
        // advanced.
        if (lists.size() == 0)
        {
            return;
        }
        else
        {
            // pageNum 2 means page 1 was just accepted, so the old rows are dropped before the new
            // ones are added.
            if (pageNum == 2 && dynamics != null)
            {
                dynamics.clear();
            }
            for (int i = 0; i < lists.size(); i++)
            {
                dynamics.add(lists.get(i));
            }
            showListView();
        }
    }


    private void showListView()
    {
        if (pageNum == 2)
        {
            // A new adapter for each first page, over the same static list that later pages append
            // to before notifyDataSetChanged.
            adapter = new DynamicAdapter(this, dynamics);
            lvDynamic.setAdapter(adapter);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
        isReflasing = false;
    }

    private void listViewOnScrollListener()
    {
        lvDynamic.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // getCount includes the footer, so 10 rows give a count of 11, and the last
                // visible position must be 10.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1)
                {
                    // This is a separate handler, so pageNum is not reset here and the next page
                    // is fetched after 500 ms, once the first page has been asked for.
                    Handler handler = new Handler()
                    {
                        @Override
                        public void handleMessage(Message msg)
                        {
                            if (pageNum > 0)
                            {
                                getDynamic();
                            }
                        }
                    };
                    handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 500);
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Last visible index: first visible 2 with 6 visible gives 7.
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }


    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case REFRESH_COMPLETE:
                    // Each refresh starts again at page 1, and replies still in flight for later
                    // pages then fail the stale check.
                    pageNum = 1;
                    getDynamic();
                    break;
            }
        }
    };


    @Override
    public void onRefresh()
    {
        // While the guard is set, further pulls post no more reloads.
        if (!isReflasing)
        {
            handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, REFRESH_DELAYED_TIME);
            isReflasing = true;
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivWriteDynamic:
                // Started without a request code, so this class has no return path that reloads
                // the feed.
                Util.jmupActivity(this, WriteDynamicActivity.class);
                break;
        }
    }


}
