/*
 * Shows one answer to a forum post: a header with the post title, the answer text and its comment
 * count, above a paged list of comments on that answer. onCreate reads the id extra, builds the
 * views, then sends two independent GET requests: getArticle fills the header and decides whether
 * the current user wrote the answer, and getReplyPage loads comments ten at a time. pageNum is
 * shared state: it names the next page to request, advances only on a successful response, and is
 * reset to 1 by pull-to-refresh, while scrolling to the bottom asks for the next page. The
 * title-bar action either deletes the answer for its author or opens the comment screen for anyone
 * else.
 */
package com.renvono.sandao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.BbsReplyDetailsAdapter;
import com.renvono.sandao.entity.ReplyIndex;
import com.renvono.sandao.entity.ReplyPage;
import com.renvono.sandao.entity.RetSimple;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BbsReplyDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Answer id from the "id" extra; sent as "id" to the index and delete calls and as "target" to
     * the comment page call.
     */
    private String id;
    private TextView tvTitle, tvArticleTitle, tvReplyContent, tvReplyNum, tvSave;
    private String articleTitle, replyContent, replyNum;
    private ListView lvContent;
    private BbsReplyDetailsAdapter detailsAdapter;
    private View footView;
    /**
     * Backing list handed to the adapter; each page is appended to it and a refresh clears it.
     */
    private List<ReplyPage.DataBean.ListBean> beans;
    /**
     * Next page to request, starting at 1. It is incremented before initListView runs, so pageNum
     * == 2 there means the first page has just arrived.
     */
    private int pageNum = 1;
    private SwipeRefreshLayout swipeReLayout;
    /**
     * Until getArticle's response arrives this stays false, so sure() takes the comment branch.
     */
    private boolean isAuthor = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_details_activity);
        // Must run before the two requests below, since both read id.
        getBundle();
        initView();
        getArticle();
        getReplyPage();
    }

    private void getArticle() {
        RequestParams params = new RequestParams();
        params.add("id", id);
        new HttpUtil(this).get(API.getUrl(API.replyIndex), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String data) {
                ReplyIndex replyIndex = JSON.parseObject(data, ReplyIndex.class);
                if (replyIndex.getStat() == 1) {
                    ReplyIndex.DataBean bean = replyIndex.getData();
                    articleTitle = bean.getPost().getTitle();
                    replyContent = bean.getContent();
                    // The comment count from getAns() with a text suffix, shown in the header.
                    replyNum = bean.getAns()+"评论";
                    tvArticleTitle.setText(articleTitle);
                    tvReplyContent.setText(replyContent);
                    tvReplyNum.setText(replyNum);

                    String uid = bean.getUid();
                    // Falls back to an empty string when no user id is stored, so it can only
                    // match an empty uid.
                    String myId = SharedUtil.getData(SharedKey.id, "").toString();
                    LogUtil.i("uid:"+uid+" myId:"+myId);
                    // Also relabels the title-bar button (delete for the author, reply for
                    // others), replacing the label set in initView.
                    if(uid.equals(myId)){
                        isAuthor = true;
                        tvSave.setText("删除");
                    }
                    else{
                        isAuthor = false;
                        tvSave.setText("回复");
                    }

                } else {
                    ToastUtil.show(replyIndex.getMsg());
                }
            }
        });
    }

    private void getBundle() {
        Bundle bundle = this.getIntent().getExtras();
        id = bundle.getString("id");
    }

    /**
     * Static entry point; starts this screen from the base class's static context with the answer
     * id as the only extra.
     */
    public static void gotoActivity(String id) {
        Intent intent = new Intent(context, BbsReplyDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSave = (TextView) findViewById(R.id.tvSave);

        tvTitle.setText("回答");
        tvSave.setText("评论");
        lvContent = (ListView) findViewById(R.id.lvContent);
        // Header and footer are attached here, before initListView first calls setAdapter.
        View headView = LayoutInflater.from(this).inflate(R.layout.headview_reply_details, null);
        tvArticleTitle = (TextView) headView.findViewById(R.id.tvArticleTitle);
        tvReplyContent = (TextView) headView.findViewById(R.id.tvReplyContent);
        tvReplyNum = (TextView) headView.findViewById(R.id.tvReplyNum);
        lvContent.addHeaderView(headView);

        swipeReLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeReLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_purple);
        swipeReLayout.setOnRefreshListener(this);

        // Footer shows the loading state; its text changes when a page comes back short, and it is
        // removed entirely when the first page is empty.
        footView = LayoutInflater.from(context).inflate(R.layout.refresh_load_more, null);
        lvContent.addFooterView(footView);

        beans = new ArrayList<>();

        listScrollListener();
    }

    //作者删除回答,其他人发表评论
    @Override
    public void sure(View view) {
        if(isAuthor){
            AlertDialog.Builder builder = new AlertDialog.Builder(BbsReplyDetailsActivity.this);
            builder.setTitle("确认删除回答?");
            builder.setMessage("此操作不可恢复,请慎重操作!");
            builder.setNegativeButton("取消",null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    deleteReply();
                }
            });
            builder.show();
        }
        else{
            // Non-authors open the reply screen in comment mode for this answer id.
            BbsReplyActivity.gotoActivity(BbsReplyActivity.replyComment, id, null);
        }
    }

    private void deleteReply() {
        final RequestParams params = new RequestParams();
        params.add("id", id);
        new HttpUtil(this).post(API.getUrl(API.replyDelete), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String data) {
                RetSimple retSimple = JSON.parseObject(data, RetSimple.class);
                if (retSimple.getStat() == 1) {
                    ToastUtil.show("删除评论成功!");
                    // Only a stat of 1 closes the screen; any other stat shows the server message
                    // and stays.
                    finish();
                } else {
                    ToastUtil.show(retSimple.getMsg());
                }
            }
        });
    }

    private void getReplyPage() {
        RequestParams params = new RequestParams();
        params.add("page", pageNum + "");
        // A page size of 10, which initListView uses to detect the last page.
        params.add("size", 10 + "");
        params.add("target", id);
        params.add("type", "2");
        // Captures the requested page so the callback can compare it with pageNum when the
        // response arrives.
        final int page = pageNum;
        new HttpUtil(this).get(API.getUrl(API.replyPage), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String data) {
                // A page already loaded (asked twice) or asked before a refresh is dropped.
                if (page != pageNum) return;
                ReplyPage replyPage = JSON.parseObject(data, ReplyPage.class);
                if (replyPage.getStat() == 1) {
                    // The refresh spinner is stopped only on success.
                    swipeReLayout.setRefreshing(false);
                    pageNum++;
                    initListView(replyPage);
                } else {
                    ToastUtil.show(replyPage.getMsg());
                }
            }
        });
    }

    private void initListView(ReplyPage replyPage) {
        List<ReplyPage.DataBean.ListBean> list = replyPage.getData().getList();
        // First page came back empty: a blank ListBean is added as a placeholder row and the
        // footer is removed, so getFooterViewsCount is 0 afterwards and the short-page text below
        // is skipped.
        if (pageNum == 2 && list.size() == 0) {
            ReplyPage.DataBean.ListBean bean = new ReplyPage.DataBean.ListBean();
            beans.add(bean);
            lvContent.removeFooterView(footView);
        }

        // A short page marks the end; for example 7 items (< 10) sets the footer to its "no more"
        // text.
        if (list.size() < 10 && lvContent.getFooterViewsCount() > 0) {
            TextView tvState = (TextView) footView.findViewById(R.id.loadstate_tv);
            tvState.setText("暂时只有这么多了");
        }

        for (int i = 0; i < list.size(); i++) {
            beans.add(list.get(i));
        }

        // The first page builds a new adapter over beans; later pages only notify. A refresh
        // brings pageNum back to 2 here, so a fresh adapter is set over the same list.
        if (pageNum == 2) {
            detailsAdapter = new BbsReplyDetailsAdapter(context, beans);
            lvContent.setAdapter(detailsAdapter);
        } else {
            detailsAdapter.notifyDataSetChanged();
        }
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int clickPosition = position - 1;//ListView含有headView
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reset to page 1; any response still pending for an older page no longer matches pageNum
        // and is dropped by the check in getReplyPage.
        pageNum = 1;
        getReplyPage();
        if (beans != null) {
            // The list is emptied right away and refilled when the page-1 response arrives.
            beans.clear();
        }
        if (detailsAdapter != null) {
            detailsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 滚动监听
     */
    private void listScrollListener() {
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Positions include the header and footer, so this is true once the footer row
                    // is visible.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                getReplyPage();
                            }
                        };
                        // Fetches pageNum after 500 ms. If two idle events request page 3, the
                        // first response moves pageNum to 4 and the second is dropped because its
                        // page no longer matches.
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


}
