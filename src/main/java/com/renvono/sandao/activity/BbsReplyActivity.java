/*
 * Posts a reply to an article or a comment. gotoActivity packs the reply type, the target id and
 * an optional person's name into the intent, and getBundle unpacks them. sure sends the text to
 * the reply endpoint and closes the screen when the server reports success.
 */
package com.renvono.sandao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.entity.RetSimple;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.ToastUtil;

public class BbsReplyActivity extends BaseActivity {

	private TextView tvTitle;
	private EditText etContent;

	/**
	 * Type codes sent as the "type" parameter: 1 targets an article, 2 a comment.
	 */
	public static int replyArticle = 1; // 回复文章
	public static int replyComment = 2; // 回复评论
	// type表示回复的是文章还是评论
	public static int type;
	private String id, replyPeople;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_reply_activity);
		getBundle();
		initView();
	}

	/**
	 * 启动此Activity
	 * 
	 * @param type
	 *            回复的是文章还是评论
	 * @param id
	 *            回复的文章ID或者评论ID
	 */
	public static void gotoActivity(int type, String id, String replyPeople) {
		Intent intent = new Intent(context, BbsReplyActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		intent.putExtra("replyPeople", replyPeople);
		context.startActivity(intent);
	}

	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		// getInt yields 0 if no type extra was put.
		type = bundle.getInt("type");
		id = bundle.getString("id");
		// Null when replying to an article, as BbsDetailsActivity passes null.
		replyPeople = bundle.getString("replyPeople");
		LogUtil.i(replyPeople);
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("回复评论");
		etContent = (EditText) findViewById(R.id.etContent);
	}

	@Override
	public void sure(View v) {
		String content = etContent.getText().toString();
		// Only an empty field is rejected; text made only of whitespace is still sent.
		if (content.length() == 0) {
			ToastUtil.show("请检查输入");
		} else {
			// With a name present, the text is prefixed to say whose comment is being answered.
			if (replyPeople != null) {
				content = "回复 " + replyPeople + " 的评论：" + content;
			}
			RequestParams params = new RequestParams();
			params.add("content", content);
			params.add("target", id);
			params.add("type", String.valueOf(type));
			new HttpUtil(this).post(API.getUrl(API.replyEmmit), params,
					new AsyncHttpInterface() {
						@Override
						public void onSuccess(String json) {
							RetSimple retSimple = JSON.parseObject(json,
									RetSimple.class);
							if (retSimple.getStat() == 1) {
								ToastUtil.show("回复成功!");
								finish();
							} else {
								ToastUtil.show(retSimple.getMsg());
							}
						}
					});
		}
	}

}
