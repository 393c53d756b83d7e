/*
 * Runs a keyword search over forum posts and shows the results in a list that grows page by page.
 * sure() starts a fresh query from page one, and the scroll listener calls search() again whenever
 * the list comes to rest on its last row. Both paths share kwd, pageNum and the beans list that
 * the adapter renders. search() advances pageNum only after a page that has rows arrives.
 */
package com.renvono.sandao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.BbsHomeAdapter;
import com.renvono.sandao.entity.PostPage;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛搜索：按关键字查文章（post/page 的 kwd），滑到底部加载下一页
 */
public class BbsSearchActivity extends BaseActivity {

    private EditText etSearch;
    private ListView lvContent;
    private List<PostPage.DataBean.ListBean> beans;
    private BbsHomeAdapter adapter;
    /**
     * Set only by sure(), so pages loaded by scrolling keep using the keyword of the last accepted
     * search even if the text box has changed since.
     */
    private String kwd = "";
    /**
     * Next page to request: 1 after a new search, then raised by one for every non-empty page
     * received.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_search_activity);
        initView();
    }

    private void initView() {
        etSearch = (EditText) findViewById(R.id.etSearch);
        lvContent = (ListView) findViewById(R.id.lvContent);
        beans = new ArrayList<>();
        adapter = new BbsHomeAdapter(this, beans);
        lvContent.setAdapter(adapter);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                BbsDetailsActivity.gotoActivity(beans.get(position).getId());
            }
        });
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Requiring beans to be non-empty keeps scrolling from sending a query before the
                // first search has returned rows.
                if (scrollState == SCROLL_STATE_IDLE && beans.size() > 0
                        && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    search();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }

    /**
     * 搜索按钮：从第一页重新查
     */
    @Override
    public void sure(View v) {
        kwd = etSearch.getText().toString().trim();
        if (kwd.length() == 0) {
            ToastUtil.show("请输入关键字");
            return;
        }
        goneKeyboard();
        // Resets paging and empties the list before the request, so old results vanish at once
        // instead of mixing with the new keyword's pages.
        pageNum = 1;
        beans.clear();
        adapter.notifyDataSetChanged();
        search();
    }

    private void search() {
        RequestParams params = new RequestParams();
        params.add("kwd", kwd);
        params.add("page", String.valueOf(pageNum));
        params.add("size", "10");
        new HttpUtil(this).get(API.getUrl(API.postPage), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                PostPage postPage = JSON.parseObject(json, PostPage.class);
                if (postPage.getStat() != 1) {
                    ToastUtil.show(postPage.getMsg());
                    return;
                }
                List<PostPage.DataBean.ListBean> list = postPage.getData().getList();
                // An empty page leaves pageNum unchanged. On page 1 it means nothing matched;
                // later it means the end, and a further scroll asks for that same page again.
                if (list.size() == 0) {
                    ToastUtil.show(pageNum == 1 ? "未查询到数据" : "暂时只有这么多了");
                    return;
                }
                // Example: page 1 returns 10 rows, pageNum becomes 2, and the next scroll to the
                // bottom requests page 2.
                pageNum++;
                beans.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
