/*
 * Displays a fixed title and the app's version name and version code, both read through AppUtil,
 * in a layout that replaces the one BaseActivity sets.
 */
package com.renvono.sandao.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.utils.AppUtil;

public class AboutActivity extends BaseActivity {

	private TextView tvTitle, tvVersionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvVersionName = (TextView) findViewById(R.id.tvVersionName);
		tvTitle.setText("关于我们");
		tvVersionName.setText("版本号:" + AppUtil.getVersionName() + "\n\n"
				+ "VersionCode:" + AppUtil.getVersionCode());
	}

}
