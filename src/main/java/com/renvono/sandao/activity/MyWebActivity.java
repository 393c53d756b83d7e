/*
 * Hosts a full-screen WebView for a URL handed over in the intent extra "url". Before loading, it
 * writes cookies for that URL, including the stored token only when the URL is on the same scheme
 * and authority as ApiWeb.host. Same-site links stay in the WebView, while other links are handed
 * to an external viewer. gotoActivity also saves the URL in shared data, and the error layout
 * reads it back from there to retry.
 */
package com.renvono.sandao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvono.sandao.BaseApplication;
import com.renvono.sandao.R;
import com.renvono.sandao.utils.ActivityManager;
import com.renvono.sandao.utils.ApiWeb;
import com.renvono.sandao.utils.AppUtil;
import com.renvono.sandao.utils.JavascriptObject;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.NetUtil;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;

public class MyWebActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Taken from the intent in getBundle, then replaced by the saved URL when the user retries.
     */
    private String url = null;
    private long oldTime = 0;
    private WebView webView;
    private RelativeLayout rlError;//出错的布局
    private TextView tvNetStatus;


    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        ActivityManager.getInstance().addActivity(this);
        LogUtil.i("onCreate");
        initView();
        getBundle();
        // Cookies are written before initWebView loads the page, so the first request already
        // carries them.
        writeCookie();
        initWebView(url);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        LogUtil.i("onStart");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LogUtil.e("onResume");
        System.currentTimeMillis();
        LogUtil.e(url + "_____1");
        LogUtil.e(url + "_____2");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        LogUtil.i("onPause");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        LogUtil.i("onStop");
    }



    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LogUtil.e("onDestroy");
        if (webView != null)
        {
            // Destroys the WebView after the activity's own teardown, releasing its resources.
            webView.destroy();
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        LogUtil.i("onRestart");
    }

    public static void gotoActivity(String url)
    {
        // Uses the application context, so the overload below adds FLAG_ACTIVITY_NEW_TASK.
        gotoActivity(BaseApplication.getInstance(), url);
    }
    /**
     * 跳转到这个类, url不能为空
     */
    public static void gotoActivity(Context context, String url)
    {
        // A null URL only shows a toast; an empty string still goes through.
        if (url == null)
        {
            ToastUtil.show("网址为空");
        }
        else
        {
            LogUtil.i("-----------------");
            // Saved so a tap on the error layout can reload it later.
            SharedUtil.saveData(SharedKey.webViewUrl, url);
            Intent intent = new Intent(context, MyWebActivity.class);
            intent.putExtra("url", url);
            // Android requires the new-task flag when an activity is started from a context that
            // is not an Activity.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void getBundle()
    {
        url = getIntent().getStringExtra("url");
        LogUtil.i("WebActivity收到URL:" + url);
    }

    private void writeCookie()
    {
        CookieManager cookieManager = CookieManager.getInstance();
        // Every cookie is set for this activity's URL; the token cookie is added only for the
        // school's own site, per isOwnSite.
        cookieManager.setCookie(url, "app=android");
        cookieManager.setCookie(url, "app_version=" + AppUtil.getVersionName());
        if (isOwnSite(url)) cookieManager.setCookie(url, "token=" + SharedUtil.getData(SharedKey.token, "").toString());
        cookieManager.setCookie(url, "statusbar_height=" + Util.getStatusBarHeight());
    }

    private void initView()
    {
        webView = (WebView) findViewById(R.id.webView);
        rlError = (RelativeLayout) findViewById(R.id.rlError);
        tvNetStatus = (TextView) findViewById(R.id.tvNetStatus);
        rlError.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // From API 23 on, content is laid out under the status bar with dark status-bar icons,
            // and statusbar_height is sent as a cookie.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initWebView(String url)
    {
        // The error layout is hidden first, so a retry that succeeds clears the previous error.
        rlError.setVisibility(View.GONE);
        if (!NetUtil.isNetworkAvailable(this)) {
            rlError.setVisibility(View.VISIBLE);
            tvNetStatus.setText("请打开手机网络\n打开网络后点击此处重试");
            ToastUtil.show("请打开手机网络");
        } else {
            WebSettings webSetting = webView.getSettings();
            webSetting.setDefaultTextEncodingName("utf-8");
            webSetting.setJavaScriptEnabled(true);
            // 去掉网址中的 "#"
            StringBuffer stringBuffer = new StringBuffer();
            String[] split = url.split("#");
            for (int i = 0; i < split.length; i++) {
                stringBuffer.append(split[i]);
            }
            webView.loadUrl(stringBuffer.toString());
            // The "Sandao" JavaScript object is added only when the loaded address is on the own
            // site; otherwise any earlier one is removed.
            if (isOwnSite(stringBuffer.toString())) webView.addJavascriptInterface(new JavascriptObject(this), "Sandao");
            else webView.removeJavascriptInterface("Sandao");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Other sites go to an external viewer via ACTION_VIEW; own-site links load in
                    // this WebView, and returning true in both cases means the WebView does not
                    // handle the load itself.
                    if (!isOwnSite(url)) { // 外部网站交给浏览器，不带Sandao接口
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Only a failure of the main page shows the error layout; failed images or
                    // scripts leave the page as it is.
                    if (!request.isForMainFrame()) return; // 子资源出错，页面照常显示
                    rlError.setVisibility(View.VISIBLE);
                    tvNetStatus.setText("加载失败 点击重试");
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }
            });

        }
    }

    /** 本校网站(ApiWeb.host)的页面才带token和Sandao接口: 协议和整个authority都相同, 带@或\的地址不算 */
    public static boolean isOwnSite(String url)
    {
        // Scheme and raw authority must both match exactly, so an address with user info such as
        // "x@" or a different port gives a different authority and is not counted as own site.
        Uri uri = Uri.parse(url), own = Uri.parse(ApiWeb.host);
        return TextUtils.equals(uri.getScheme(), own.getScheme()) && TextUtils.equals(uri.getEncodedAuthority(), own.getEncodedAuthority());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes one page back in the history when possible and otherwise closes the activity;
        // returning true consumes every key, not only Back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack())
        {
            finish();
        }
        return true;
    }

    /**
     * Returns the same WebView as getWebViewField.
     */
    public WebView getwebView(){
        return webView;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.rlError:
                // The retry reads the URL saved by gotoActivity, not the intent extra, and gets ""
                // when nothing is stored.
                url = SharedUtil.getData(SharedKey.webViewUrl,"").toString();
                initWebView(url);
                break;
        }

    }

    /**
     * 获取界面上的webview控件
     */
    public WebView getWebViewField()
    {
        // Returns the same WebView as getwebView; it is null before initView runs.
        return webView;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

}
