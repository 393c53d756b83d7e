/*
 * Shows one forum article with its replies in a paged list. onCreate reads the article id from the
 * intent, builds the list with an article header and a load-more footer, then requests the article
 * and the first reply page. getReplyPage fetches pages of ten and advances pageNum on success, and
 * initListView appends them. Pull-to-refresh restarts at page 1, and reaching the list bottom
 * fetches the next page. The article response decides whether the current user is the author,
 * which switches the confirm button between deleting the article and opening BbsReplyActivity to
 * answer it.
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
import com.renvono.sandao.adapter.BbsDetailsAdapter;
import com.renvono.sandao.entity.PostIndex;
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

public class BbsDetailsActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private ListView lvContent;
	private TextView tvTitle, tvSave, tvArticleTitle, tvArticleContent,
			tvArticleReplyNum;
	private BbsDetailsAdapter detailsAdapter;
	private SwipeRefreshLayout swipeReLayout;
	private View footView;

	private List<ReplyPage.DataBean.ListBean> beans;
	private String id; // 文章ID
	/**
	 * Next page to request; it advances only after a successful response, so it is 2 once the
	 * first page has been added.
	 */
	private int pageNum = 1; // 默认加载第一页数据
	/**
	 * Set from the article response and false until it arrives, so sure opens the reply screen
	 * before then.
	 */
	private boolean isAuthor = false;

	private String articleTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_details_activity);
		getBundle();
		initView();
		getPostIndex();
		getReplyPage();
	}

	/**
	 * 获取文章评论
	 */
	private void getReplyPage() {
		RequestParams params = new RequestParams();
		params.add("page", String.valueOf(pageNum));
		params.add("size", "10");
		params.add("target", id);
		params.add("type", "1");
		// Captured so the callback can compare it with pageNum at the time the response arrives.
		final int page = pageNum;

		new HttpUtil(this).get(API.getUrl(API.replyPage), params,
				new AsyncHttpInterface() {
					@Override
					public void onSuccess(String json) {
						// A page already loaded (asked twice) or asked before a refresh is dropped.
						if (page != pageNum) return;
						ReplyPage replyPage = JSON.parseObject(json,
								ReplyPage.class);
						if (replyPage.getStat() == 1) {
							swipeReLayout.setRefreshing(false);
							// Incremented before initListView, which relies on pageNum == 2
							// meaning the first page just arrived; after a refresh pageNum is 1,
							// this success raises it to 2, and initListView builds a new adapter.
							pageNum++;
							initListView(replyPage);
						} else {
							ToastUtil.show(replyPage.getMsg());
						}
					}
				});
	}

	/**
	 * 启动此Activity
	 * 
	 * @param id
	 *            文章ID
	 */
	public static void gotoActivity(String id) {
		// Uses the static context from BaseActivity, the latest created activity, so callers pass
		// no Context.
		Intent intent = new Intent(context, BbsDetailsActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	private void getBundle() {
		// This article id is the target of every request made by this screen.
		id = getIntent().getExtras().getString("id");
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvSave = (TextView) findViewById(R.id.tvSave);
		tvTitle.setText("内容");

		lvContent = (ListView) findViewById(R.id.lvContent);
		View headView = LayoutInflater.from(this).inflate(
				R.layout.headview_bbs_details, null);
		tvArticleTitle = (TextView) headView.findViewById(R.id.tvArticleTitle);
		tvArticleContent = (TextView) headView
				.findViewById(R.id.tvArticleContent);
		tvArticleReplyNum = (TextView) headView
				.findViewById(R.id.tvArticleReplyNum);
		// The header occupies list position 0, so reply rows start at position 1.
		lvContent.addHeaderView(headView);

		// 刷新监听
		swipeReLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeReLayout.setColorSchemeResources(android.R.color.holo_blue_dark,
				android.R.color.holo_green_dark,
				android.R.color.holo_orange_dark,
				android.R.color.holo_purple);
		swipeReLayout.setOnRefreshListener(this);

		// 加载更多
		footView = LayoutInflater.from(context).inflate(
				R.layout.refresh_load_more, null);
		// The footer counts in getCount, which the scroll listener uses to detect the bottom.
		lvContent.addFooterView(footView);

		beans = new ArrayList<>();

		listScrollListener();
	}

	@Override
	public void sure(View v) {
		// The author confirms and then deletes the article; anyone else replies to the article
		// with no reply-to name.
		if (isAuthor) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确认删除文章?");
			builder.setMessage("此操作不可恢复,请慎重操作!");
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					delete();
				}
			});
			builder.show();
		} else { // 跳转到评论
			BbsReplyActivity.gotoActivity(BbsReplyActivity.replyArticle, id, null);
		}
	}

	/**
	 * 删除文章
	 */
	private void delete() {
		RequestParams params = new RequestParams();
		params.add("id", id);

		new HttpUtil(this).post(API.getUrl(API.postDelete), params, new AsyncHttpInterface() {
			@Override
			public void onSuccess(String json) {
				RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
				if (retSimple.getStat() == 1) {
					ToastUtil.show("删除文章成功!");
					// The activity closes once the server confirms the deletion.
					finish();
				} else {
					ToastUtil.show(retSimple.getMsg());
				}
			}
		});
	}

	/**
	 * 获取文章内容
	 */
	private void getPostIndex() {
		RequestParams params = new RequestParams();
		params.add("id", id);
		new HttpUtil(this).get(API.getUrl(API.postIndex), params,
				new AsyncHttpInterface() {
					@Override
					public void onSuccess(String json) {
						PostIndex postIndex = JSON.parseObject(json,
								PostIndex.class);
						if (postIndex.getStat() == 1) {
							PostIndex.DataBean bean = postIndex.getData();
							if (bean != null) {
								articleTitle = bean.getTitle();
								tvArticleTitle.setText(bean.getTitle());
								tvArticleContent.setText(bean.getContent());
								tvArticleReplyNum.setText(bean.getAns()
										+ "回答");

								// The stored user id, defaulting to an empty string, is compared
								// with the article's uid to decide authorship and the button
								// label.
								String myId = SharedUtil.getData(
										SharedKey.id, "").toString();
								String uid = bean.getUid();
								LogUtil.i("uid:" + uid + " myId:" + myId);
								if (uid.equals(myId)) {
									isAuthor = true;
									tvSave.setText("删除");
								} else {
									isAuthor = false;
									tvSave.setText("回答");
								}
							}
						} else {
							ToastUtil.show(postIndex.getMsg());
						}
					}
				});

	}

	private void initListView(final ReplyPage replyPage) {

		List<ReplyPage.DataBean.ListBean> list = replyPage.getData().getList();
		// pageNum is 2 here only right after the first page, so an empty first page adds one blank
		// bean and removes the footer; with the footer gone, the next check is skipped.
		if (pageNum == 2 && list.size() == 0) {
			ReplyPage.DataBean.ListBean bean = new ReplyPage.DataBean.ListBean();
			beans.add(bean);
			lvContent.removeFooterView(footView);
		}
		// A page shorter than the requested size of 10 marks the end, so the footer text is
		// switched to an end notice.
		if (list.size() < 10 && lvContent.getFooterViewsCount() > 0) {
			TextView tvLoadMore = (TextView) footView
					.findViewById(R.id.loadstate_tv);
			tvLoadMore.setText("暂时只有这么多了");
		}

		for (int i = 0; i < list.size(); i++) {
			beans.add(list.get(i));
		}

		// The first page sets a new adapter over beans; later pages append to the same list and
		// only notify.
		if (pageNum == 2) {
			detailsAdapter = new BbsDetailsAdapter(context, beans);
			lvContent.setAdapter(detailsAdapter);
		} else {
			detailsAdapter.notifyDataSetChanged();
		}

		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				// Position 0 is the header and positions past beans.size() are the footer, so both
				// are ignored and position - 1 indexes beans.
				if (position != 0 && position <= beans.size()) {
					ReplyPage.DataBean.ListBean bean = beans.get(position - 1);
					BbsReplyDetailsActivity.gotoActivity(bean.getId());
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Resetting pageNum before the request makes any in-flight response for another page fail
		// the page check and be dropped.
		pageNum = 1;
		getReplyPage();
		if (beans != null) {
			beans.clear();
		}
		if (detailsAdapter != null) {
			detailsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 滑动至底部加载更多数据
	 */
	private void listScrollListener() {
		lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				// The last visible index equals getCount() - 1, which includes the footer. The next
				// page loads after a 500 ms delay.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (absListView.getLastVisiblePosition() == absListView
							.getCount() - 1) { // 拉动窗口至底部
						new Handler() {
							public void handleMessage(Message msg) {
								getReplyPage();
							};
						}.sendEmptyMessageDelayed(0, 500);
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
			}
		});
	}
}
