/*
 * Shows the list of live entries for one arch id passed in the launch intent and lets the user
 * pull to refresh it. onCreate binds views before getBundle, because getBundle writes the title
 * into tvTitle. getBundle must run before getData, which sends archId as the arch query parameter.
 * Each load requests page 1 with size 100 and, on stat 1, rebuilds the list adapter. Tapping a row
 * with a non-null id opens LivePlayVideoActivity with that row's flv address and uid.
 */
package com.renvono.sandao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.LiveDetailsAdapter;
import com.renvono.sandao.entity.LivePage;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ToastUtil;

import java.util.List;

public class LiveDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private String archId;
    private TextView tvTitle;
    private ListView lvContent;
    private SwipeRefreshLayout swipeReLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_details_activity);
        initView();
        getBundle();
        getData();
    }

    /**
     * Reads the extras written by gotoActivity; the keys "title" and "archId" must match the ones
     * used there.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        tvTitle.setText(bundle.getString("title"));
        archId = bundle.getString("archId");
    }

    /**
     * Starts this screen; the two extras put here are read back in getBundle.
     */
    public static void gotoActivity(String title, String archId) {
        Intent intent = new Intent(context, LiveDetailsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("archId", archId);
        context.startActivity(intent);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        lvContent = (ListView) findViewById(R.id.lvContent);
        swipeReLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeReLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_purple);
        swipeReLayout.setOnRefreshListener(this);
    }

    /**
     * Page and size are fixed, so only the first 100 entries are ever fetched; the same request
     * serves both the first load and pull-to-refresh.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.add("arch", archId);
        params.add("page", "1");
        params.add("size", "100");
        new HttpUtil(context).get(API.getUrl(API.livePage), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                LivePage livePage = JSON.parseObject(json, LivePage.class);
                // The refresh spinner is stopped only on stat 1; on any other stat the server
                // message is toasted and the spinner state is left as it was.
                if (livePage.getStat() == 1) {
                    swipeReLayout.setRefreshing(false);
                    initListView(livePage);
                } else {
                    ToastUtil.show(livePage.getMsg());
                }
            }
        });
    }

    /**
     * 初始化listView
     *
     * @param livePage
     */
    private void initListView(final LivePage livePage) {
        // On an empty list the old adapter is kept and only a toast is shown, so a refresh that
        // returns nothing leaves the earlier rows on screen.
        List<LivePage.DataBean.ListBean> list = livePage.getData().getList();
        if (list.size() == 0) {
            ToastUtil.show("未查询到数据");
        } else {
            LiveDetailsAdapter detailsAdapter = new LiveDetailsAdapter(this, list);
            lvContent.setAdapter(detailsAdapter);
            lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row is looked up in the captured livePage, the same list handed to the
                    // adapter, so the clicked position indexes it directly.
                    LivePage.DataBean.ListBean item = livePage.getData().getList().get(position);
                    if (item.getId() != null) {
                        LivePlayVideoActivity.gotoActivity(item.getPlay().getFlv(), item.getUid());
                    }
                }
            });
        }
    }

    /**
     * Pull-to-refresh reruns the whole request; the spinner is stopped in getData's success
     * handler.
     */
    @Override
    public void onRefresh() {
        getData();
    }
}
