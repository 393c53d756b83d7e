/*
 * Shows a web page inside a WebView, with a title bar, a looping loading animation and an error
 * panel. onCreateView finds the views, starts the animation and then loads data, and that order
 * matters because each step uses views found by the one before. initData checks the network first.
 * When there is no network it shows the error panel. Otherwise it reads the "url" extra from the
 * host activity's intent and loads that page with JavaScript enabled. Both the error panel and the
 * back icon are handled in onClick.
 */
package com.renvono.sandao.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.MainActivity;
import com.renvono.sandao.utils.NetUtil;
import com.renvono.sandao.utils.ToastUtil;

public class Webfragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tvTitle; //标题
    private ImageView mIvBack;
    String url;//链接
    private Activity context;
    private WebView mWebView;
    private RelativeLayout rlError;
    private TextView tvNetStatus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private ImageView ivLoading;
    private AnimationDrawable anim;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The activity must be stored before initView runs, because initView calls
        // context.getWindow().
        context = getActivity();
        view = inflater.inflate(R.layout.main_web_fragment, container, false);
        initView();
        initLoadingAnim();
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        mIvBack.setOnClickListener(this);
    }

    private void initData() {
        tvTitle.setText("掌上官网");
        // The error panel is hidden first, so a retry that finds the network up clears an earlier
        // error.
        rlError.setVisibility(View.GONE);
        if (!NetUtil.isNetworkAvailable(context)) {
            rlError.setVisibility(View.VISIBLE);
            tvNetStatus.setText("请打开手机网络\n打开网络后点击此处重试");
            ToastUtil.show("请打开手机网络");
        } else {
            // The "url" extra is read from the host activity's intent, not from fragment
            // arguments. WorkFragment puts it there before calling MainActivity.school().
            url = context.getIntent().getExtras().getString("url");
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the link in this same WebView and returning true keeps navigation
                    // inside the fragment instead of handing it to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Only a failure of the top-level page shows the panel. An image or script
                    // that fails to load leaves the page in view.
                    if (!request.isForMainFrame()) return; // 子资源出错，页面照常显示
                    rlError.setVisibility(View.VISIBLE);
                    tvNetStatus.setText("加载失败 点击重试");
                }

                @Override
                public void onPageFinished(WebView view, String url) {//加载完成去掉动画
                    // The animation stops on the first finished page, and the loading image is
                    // replaced by the WebView.
                    anim.stop();
                    ivLoading.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    super.onPageFinished(view, url);
                }
            });
            mWebView.loadUrl(url);
        }

    }

    //    加载动画
    private void initLoadingAnim() {
        anim = new AnimationDrawable();
        // Frames load_anim_1 through load_anim_8 are looked up by resource name. At 200 ms each,
        // one loop lasts 8 × 200 = 1600 ms.
        for (int i = 1; i <= 8; i++) {
            int id = this.getResources().getIdentifier("load_anim_" + i, "drawable", this.getActivity().getPackageName());
            Drawable drawable = this.getResources().getDrawable(id);
            anim.addFrame(drawable, 200);
        }
        // With setOneShot(false) the animation repeats until onPageFinished calls stop().
        anim.setOneShot(false);
        ivLoading.setImageDrawable(anim);
        anim.start();
    }

    //    初始化控件
    private void initView() {
        mIvBack = (ImageView) view.findViewById(R.id.ivtitle);
        mWebView = (WebView) view.findViewById(R.id.wbv_webfragmnet);
        rlError = (RelativeLayout) view.findViewById(R.id.rlError);
        tvNetStatus = (TextView) view.findViewById(R.id.tvNetStatus);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ivLoading = (ImageView) view.findViewById(R.id.iv_loading_book);
        rlError.setOnClickListener(this);
        // On API 23 and above, content is laid out behind the status bar and the status bar icons
        // are drawn dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivtitle:
                // Back walks the WebView history first. Only when there is no earlier page does it
                // switch the main tab.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    ((MainActivity) getActivity()).setTabSelection(3);
                }
                break;
            case R.id.rlError:
                // Tapping the error panel runs the whole network check and load again.
                initData();
                break;
        }
    }
}
