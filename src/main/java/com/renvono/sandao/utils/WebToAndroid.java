/*
 * Bridge object for page JavaScript: webviewPop sends the activity's task to the background, and
 * finishes the activity instead if that call throws.
 */
package com.renvono.sandao.utils;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;

public class WebToAndroid {
	Activity activity;
	View mV;

	public WebToAndroid(Activity mContxt, View v) {
		this.activity = mContxt;
		this.mV = v;
	}

	/**
	 * 点击返回
	 * 
	 * @param json
	 */
	@JavascriptInterface
	public void webviewPop(String json) {
		LogUtil.e("webviewPop被调用了");
		// 将页面退到后台，失败时关闭
		try {
			activity.moveTaskToBack(true);
        } catch (Exception e) {
        	activity.finish();
        }
	}

}
