/*
 * Dialog whose layout id comes from an OnDialogKeyDownListener and whose confirm and cancel taps
 * are forwarded to that listener. The listener must be set before the dialog is first shown,
 * because onCreate asks it for the layout. The text views are only looked up then, so the text
 * setters work only after show, and setHasCancleButtom only takes effect if called before
 * creation.
 */
package com.renvono.sandao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvono.sandao.R;

public class CompanyAletDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private View mContentView;
	private TextView tvTitle;
	private TextView tvMessage;
	private TextView tvCancle;
	private TextView tvSure;
	private boolean hasCancleBottom = true;
	private OnDialogKeyDownListener onDialogKeyDownListener;

	public CompanyAletDialog(Context context) {
		super(context);

	}

	public CompanyAletDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

		this.setCancelable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must contain tv_title, tv_message, tv_cancle and tv_sure; if tv_cancle or
		// tv_sure is missing, initListener throws on a null view.
		setContentView(setViewRes());
		initView();
		initListener();
	}

	private void initListener() {
		tvCancle.setOnClickListener(this);
		tvSure.setOnClickListener(this);
	}

	public void setHasCancleButtom(boolean has) {
		this.hasCancleBottom = has;
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		tvCancle = (TextView) findViewById(R.id.tv_cancle);
		tvSure = (TextView) findViewById(R.id.tv_sure);
		// Hiding the button does not stop the back key from closing the dialog, since the themed
		// constructor makes it cancelable, and that dismissal never reaches OnCancleDown.
		if (!hasCancleBottom) {
			tvCancle.setVisibility(View.GONE);
		}
	}

	public int setViewRes() {
		return onDialogKeyDownListener.getResId();
	}

	protected CompanyAletDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	public void setOnDialogKeyDownListener(
			OnDialogKeyDownListener onDialogKeyDownListener) {
		this.onDialogKeyDownListener = onDialogKeyDownListener;
	}

	public void setSureText(String string) {
		tvSure.setText(string);

	}

	public void setCancleText(String string) {
		tvCancle.setText(string);
	}

	public void setMessageText(String string) {
		tvMessage.setText(string);
	}

	public void setTitleText(String string) {
		tvTitle.setText(string);
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by view id; views other than the two buttons are ignored.
		switch (v.getId()) {
		case R.id.tv_sure:
			onDialogKeyDownListener.OnSureDown();
			break;
		case R.id.tv_cancle:
			onDialogKeyDownListener.OnCancleDown();
			break;
		}
	}

	public interface OnDialogKeyDownListener {
		public void OnSureDown();

		public void OnCancleDown();

		public int getResId();

	}
}
