/*
 * Posts an OS code and app alias to the version-check endpoint and parses the JSON reply; when its
 * stat is 1 the result goes to version, which compares the server version code with the installed
 * one and shows an update dialog. Confirming the dialog calls downFile, which shows a
 * non-cancelable progress dialog and downloads on a new thread, then hands the file to installApk
 * to open the package installer. Download failures travel through the shared static handler as a
 * DOWN_ERROR message and end in a toast.
 */
package com.renvono.sandao.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.entity.NewVersion;
import com.renvono.sandao.view.CompanyAletDialog;

import java.io.File;

/**
 * 检查版本更新
 * 
 */
public class VersionUtils {
	// 自定义返回值

	public static final int UPDATA_NONEED = 0;
	public static final int UPDATA_CLIENT = 1;
	public static final int GET_UNDATAINFO_ERROR = 2;
	public static final int SDCARD_NOMOUNTED = 3;
	public static final int DOWN_ERROR = 4;

	/**
	 * 检查是否有新版本
	 */
	public static void getNewVersion(final Activity activity) {
		LogUtil.e("成功调用版本更新方法");

		RequestParams params = new RequestParams();
//		1、Android；2、IOS；3、其他
		params.add("os", "1");
		params.add("alias", "zhiyu_teacher");
		new HttpUtil(activity).post(API.getUrl(API.verCheck), params,
				new AsyncHttpInterface() {

					@Override
					public void onSuccess(String content) {
						LogUtil.e("000000" + content);
						NewVersion bean = JSON.parseObject(content,NewVersion.class);
						int code = bean.getStat();
						// Only stat 1 continues; any other value, or a parse failure inside the
						// callback, gives no dialog at all.
						if (code == 1) {
							version(bean, activity);
						}
						
					}

					
				});
	}

	public static void version(NewVersion bean, final Activity activity) {
		NewVersion.DataBean data = bean.getData();
		if (data == null) {
			return;
		}
		// 服务器返回的数据的版本码
		int ver_d = data.getVer_d();
		final String url = data.getPkg();
		int currentVersion = AppUtil.getVersionCode();

		// 是否需要升级
		if (currentVersion < ver_d) {
			// A force value of 1 hides the cancel button. It must be set before show, because the
			// dialog reads it in onCreate; the listener must also be set before show, since
			// onCreate asks it for the layout id.
			final boolean isForce = data.getForce() == 1;
			LogUtil.i("是否强制更新:" + isForce);
			String message = "更新内容:\n" + data.getRemark();
			final CompanyAletDialog companyAletDialog = new CompanyAletDialog(
					activity, R.style.CompanyStyleDialog);
			companyAletDialog.setHasCancleButtom(!isForce);
			companyAletDialog
					.setOnDialogKeyDownListener(new CompanyAletDialog.OnDialogKeyDownListener() {

						@Override
						public void OnSureDown() {
							companyAletDialog.dismiss();
							// The file name joins the app name, the version name and ".apk", e.g.
							// "App" and "1.2" give "App1.2.apk".
							downFile(url, activity.getString(R.string.app_name)
									+ data.getVer_n() + ".apk", activity);
						}

						@Override
						public void OnCancleDown() {
							companyAletDialog.dismiss();
						}

						@Override
						public int getResId() {
							return R.layout.dialog_version_company;
						}

			});

			companyAletDialog.show();
			// This comes after show because the message view is only looked up in the dialog's
			// onCreate; called earlier, it would hit a null view.
			companyAletDialog.setMessageText(message);
		}

	}

	/*
	 * 下载apk
	 */
	public static void downFile(final String url, final String fileName,
			final Activity activity) {
		// A null or empty package URL silently skips the download, so confirming the dialog then
		// does nothing visible.
		if (url == null || url.length() == 0) {
			return;
		}
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCancelable(false);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(url,
							fileName, pd);
					// The installer is started from the worker thread right after the download,
					// and the progress dialog is only dismissed after that.
					installApk(file,activity);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					// On failure the progress dialog is made cancelable so the user can close it,
					// and the error is posted to the handler for the toast.
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					pd.setCancelable(true);
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();

		LogUtil.i("--" + Util.getAppRootPath() + fileName);
	}

	// 安装apk
	public static void installApk(File file,Activity activity) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only DOWN_ERROR is handled; other message codes are ignored.
			switch (msg.what) {
			case DOWN_ERROR:
				// 下载apk失败
				ToastUtil.show( "下载时发生网络错误");
				break;
			}
		}

	};

}
