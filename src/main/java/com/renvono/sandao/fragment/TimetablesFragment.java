/*
 * Shows the timetable web page in a WebView, with a looping frame animation while it loads and an
 * error panel that retries when tapped. onActivityCreated finds the views, starts the animation
 * and then calls initWebView. initWebView either shows an offline message or writes session
 * cookies and loads the page. Links to other sites go to an external viewer, a main-frame error
 * shows the retry panel, a finished page hides the animation, and the back key steps through the
 * WebView's history by way of a Handler message.
 */
package com.renvono.sandao.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.MainActivity;
import com.renvono.sandao.activity.MyWebActivity;
import com.renvono.sandao.utils.ApiWeb;
import com.renvono.sandao.utils.AppUtil;
import com.renvono.sandao.utils.JavascriptObject;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.NetUtil;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;

public class TimetablesFragment extends Fragment implements View.OnClickListener {
    private View view;

    private WebView wbContent;

    private String timetableurl;

    private ProgressBar loading;
    private RelativeLayout rlError;
    private TextView tvNetStatus;
    private ImageView ivLoading;

    /**
     * Built once in initLoadingAnim and stopped in onPageFinished.
     */
    private AnimationDrawable anim;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_timetables_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initLoadingAnim();
        initWebView();
    }

    private void initLoadingAnim() {
        anim = new AnimationDrawable();
        // Looks up frames load_anim_1 to load_anim_8 by name at 200 ms each, so one loop lasts 1.6
        // seconds. A name with no matching drawable gives id 0, and getDrawable then throws
        // Resources.NotFoundException.
        for (int i = 1; i <= 8; i++) {
            int id = getResources().getIdentifier("load_anim_" + i, "drawable", getActivity().getPackageName());
            Drawable drawable = getResources().getDrawable(id);
            anim.addFrame(drawable, 200);
        }
        anim.setOneShot(false);//设置该动画是否只运行一次 true运行一次，false循环播放
        ivLoading.setImageDrawable(anim);
        anim.start();
    }

    private void initView() {

        wbContent = (WebView) view.findViewById(R.id.wbContent);
        rlError = (RelativeLayout) view.findViewById(R.id.rlError);
        rlError.setOnClickListener(this);
        tvNetStatus = (TextView) view.findViewById(R.id.tvNetStatus);
        ivLoading = (ImageView) view.findViewById(R.id.iv_loading_book);

    }


    private void initWebView() {
        // When offline, only the error panel and a toast appear; the WebView gets no client or
        // URL. Tapping the panel runs this method again.
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            rlError.setVisibility(View.VISIBLE);
            tvNetStatus.setText("请打开手机网络\n打开网络后点击此处重试");
            ToastUtil.show("请打开手机网络");
        } else {
            // Cookies are set before loadUrl so the first request carries them.
            writeCookie(ApiWeb.getURL(ApiWeb.table));
            String url = ApiWeb.getURL(ApiWeb.table);
            StringBuffer stringBuffer = new StringBuffer();
            // Splitting on '#' and joining the pieces removes every '#' from the URL; for example,
            // a/#/b becomes a//b.
            String[] split = url.split("#");
            for (int i = 0; i < split.length; i++) {
                LogUtil.e(split[i]);
                stringBuffer.append(split[i]);
            }
            wbContent.loadUrl(stringBuffer.toString());
            LogUtil.e(ApiWeb.getURL(ApiWeb.table));
            WebSettings settings = wbContent.getSettings();
            settings.setJavaScriptEnabled(true);
            // Exposes JavascriptObject to page scripts under the name Sandao, built from the
            // activity and MainActivity's static bottom bar.
            wbContent.addJavascriptInterface(new JavascriptObject(getActivity(), MainActivity.mLlBottom), "Sandao");

            wbContent.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links that fail MyWebActivity.isOwnSite open through an ACTION_VIEW intent
                    // without the Sandao interface. Own-site links load in this WebView, and
                    // returning true in both cases stops the default handling.
                    if (!MyWebActivity.isOwnSite(url)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));// 外部网站交给浏览器，不带Sandao接口
                        return true;
                    }
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Errors on images, scripts and other sub-resources are ignored; only a
                    // main-frame failure shows the retry text.
                    if (!request.isForMainFrame()) return; // 子资源出错，页面照常显示
                    rlError.setVisibility(View.VISIBLE);
                    tvNetStatus.setText("加载失败 点击重试");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Reveals the WebView and ends the loading animation once a page finishes.
                    wbContent.setVisibility(View.VISIBLE);
                    anim.stop();
                    ivLoading.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }
            });

            wbContent.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    LogUtil.e("______" + newProgress);
                }
            });
            wbContent.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back is consumed only when the WebView has history; otherwise returning
                    // false leaves the key to the activity. The step back is posted through the
                    // handler instead of being called directly.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)) {//表示按返回键
                        if (wbContent.canGoBack()) {
                            handler.sendEmptyMessage(1);
                            return true;   //已处理
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 往cookies里面写入token
     */
    private void writeCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Each call adds one name=value pair for the URL: app, app_version, token (read from
        // SharedUtil with an empty default) and statusbar_height.
        cookieManager.setCookie(url, "app=android");
        cookieManager.setCookie(url, "app_version=" + AppUtil.getVersionName());
        cookieManager.setCookie(url, "token=" + SharedUtil.getData(SharedKey.token, "").toString());
        cookieManager.setCookie(url, "statusbar_height=" + Util.getStatusBarHeight());
    }


    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            // A message with what equal to 1 steps the WebView back; other values are ignored.
            switch (message.what) {
                case 1:
                    webViewGoBack();
            }
        }
    };

    private void webViewGoBack() {
        wbContent.goBack();// 返回前一个页面
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlError:
                // Hides the panel and reruns the whole setup, so the cookies are rewritten, the
                // URL is reloaded, and a new client, chrome client, key listener and interface are
                // set.
                rlError.setVisibility(View.GONE);
                initWebView();
                break;
        }
    }
}
