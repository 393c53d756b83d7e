/*
 * Common base for the app's activities. On creation it hides the status bar, closes a duplicate
 * launcher start, and publishes itself through the static activity and context fields, which
 * subclasses' static gotoActivity helpers use to start screens. It also offers a back handler for
 * layout clicks, an empty confirm hook for subclasses to override, and keyboard hiding.
 */
package com.renvono.sandao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.renvono.sandao.R;
import com.renvono.sandao.utils.StatusBarUtils;
import com.renvono.sandao.utils.Util;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {

	protected InputMethodManager inputMethodManager;
	/**
	 * Both point at the most recently created instance that passed the launcher check, and each
	 * new screen overwrites them.
	 */
	public static Activity activity;
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 隐藏状态栏
		Util.hideStatusBar(this);

		// 判断当前界面是不是根activity ,如果不是，并且由桌面启动，就返回；
		if (!isTaskRoot()) {
			// An instance that is not the task root but was started by a launcher MAIN intent
			// finishes at once and skips the field setup below.
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		activity = this;
		context = this;
	}

	/**
	 * 按钮返回
	 */
	public void finish(View v) {
		finish();
	}

	/**
	 * 完成
	 */
	public void sure(View v) {

	}

	/**
	 * 设置状态栏颜色
	 */
	private void setStatusBar() {
		StatusBarUtils.setColor(this, getResources()
				.getColor(R.color.mainColor));
	}

	/**
	 * 隐藏键盘
	 */
	protected void goneKeyboard() {
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			return;
		}
		if (getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
}
