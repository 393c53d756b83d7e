/*
 * Hosts one WebView tab that opens the wage-list web page with app cookies set, plus a JavaScript
 * bridge for the app's own pages. onCreateView finds the views, picks the URL, writes the cookies
 * and loads the page, in that order, because the cookies are keyed on the URL. Links to the app's
 * own site load in the same WebView and add to a load counter; other links go to an external
 * viewer. backOrClose uses that counter to step back through history or to switch MainActivity's
 * tab. flipUrl drives the page's router from a stored URL, and a tap on the error overlay reloads
 * from that stored URL.
 */
package com.renvono.sandao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

/**
 * 描述：web的fragment
 */

public class ComWebFragment extends Fragment implements View.OnClickListener {
    private View view;
    private Activity context;
    /**
     * Static, so all instances share the last inflated WebView, and getWebViewField returns that
     * one.
     */
    private static WebView webView;
    /**
     * Counts the pages loaded in this WebView; backOrClose treats a value of 1 as the first page.
     */
    private int count = 0;       // 页数
    private RelativeLayout rlError;
    private TextView tvNetStatus;//网络状态
    private long oldTime = 0;

    private String url = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.e("onCreate-comwebfragment__执行了");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.e("onCreateView-comwebfragment__执行了");
        context = getActivity();
        view = inflater.inflate(R.layout.comweb_fragment, container, false);
        initView();
        getBundle();//数据
        // Must follow getBundle, since the cookies are set against url.
        writeCookie();//写cookie
        initWebView(url);//加载web界面
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtil.e("onActivityCreated-comwebfragment__执行了");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        LogUtil.e("onResume-comwebfragment__执行了");
        super.onResume();
    }

    //接受数据
    private void getBundle() {
        url = ApiWeb.getURL(ApiWeb.wageList);
    }

    //向cookie中写信息
    private void writeCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Each call sets one name=value cookie for url: the client type, the version name, the
        // stored token (empty if none) and the status bar height.
        cookieManager.setCookie(url, "app=android");
        cookieManager.setCookie(url, "app_version=" + AppUtil.getVersionName());
        cookieManager.setCookie(url, "token=" + SharedUtil.getData(SharedKey.token, "").toString());
        //状态栏高度
        cookieManager.setCookie(url, "statusbar_height=" + Util.getStatusBarHeight());
    }

    //初始化空间
    private void initView() {
        webView = (WebView) view.findViewById(R.id.webView);
        rlError = (RelativeLayout) view.findViewById(R.id.rlError);
        rlError.setOnClickListener(this);
        tvNetStatus = (TextView) view.findViewById(R.id.tvNetStatus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0以后可以对状态栏文字颜色和图标进行修改
            // From Android 6.0 the content is laid out under the status bar, and the status bar
            // uses dark icons.
            context.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    //初始化web界面
    private void initWebView(String url) {
        try {
            // Without a network only the error overlay is shown and nothing is loaded; tapping the
            // overlay runs this method again.
            if (!NetUtil.isNetworkAvailable(context)) {
                rlError.setVisibility(View.VISIBLE);
                tvNetStatus.setText("请打开手机网络\n打开网络后点击此处重试");
                ToastUtil.show("请打开手机网络");
            } else {
                WebSettings webSetting = webView.getSettings();
                webSetting.setDefaultTextEncodingName("utf-8");//设置编码格式
                //设置是否支持javaScript
                webSetting.setJavaScriptEnabled(true);

                StringBuffer sb = new StringBuffer();
                // Every '#' is removed by joining the split parts, so "a#/b" loads as "a/b".
                String[] urlParts = url.split("#");
                for (int i = 0; i < urlParts.length; i++) {
                    LogUtil.e(urlParts[i]);
                    sb.append(urlParts[i]);
                }
                // 加载需要显示的网页
                LogUtil.e("预加载的url" + sb.toString());
                webView.loadUrl(sb.toString());
                count++;//prePage deep
                // The Sandao bridge is attached only when this URL is on the app's own site, and
                // it is removed otherwise.
                if (MyWebActivity.isOwnSite(sb.toString())) webView.addJavascriptInterface(new JavascriptObject(context), "Sandao");
                else webView.removeJavascriptInterface("Sandao");

                // 接下来在原来显示页面上继续加载网页，而不是新开网页 并计数
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {//禁止新开一个界面加载网页方式一
                        // Off-site links open through an ACTION_VIEW intent and never load here;
                        // own-site links load in place and bump count so that backOrClose can walk
                        // back.
                        if (!MyWebActivity.isOwnSite(url)) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));// 外部网站交给浏览器，不带Sandao接口
                            return true;
                        }
                        view.loadUrl(url);
                        count++;
                        return true;
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);

                        if (!request.isForMainFrame()) return;// 子资源出错，页面照常显示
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
        } catch (Exception e) {
            // Any exception during setup is only logged, and the view is left as it was.
            LogUtil.e(e + "初始网络界面失败");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlError:
                // The retry reloads from the URL stored under webViewUrl rather than the wage-list
                // URL, and it does not write the cookies again.
                url = SharedUtil.getData(SharedKey.webViewUrl, "").toString();
                rlError.setVisibility(View.GONE);
                initWebView(url);
                break;
            default:
                break;
        }
    }

    public WebView getWebViewField() {
        return webView;
    }

    //路由跳转
    public void flipUrl() {
        url = SharedUtil.getData(SharedKey.webViewUrl, "").toString();
        LogUtil.e(url + "_____2");
        // The stored URL must contain '#'; the text after the first '#', up to any second one,
        // goes to the page's router, so "x#/wage" becomes Sandao_router_go('/wage').
        String str = "javascript:window.Sandao_router_go('" + url.split("#")[1] + "')";
        LogUtil.e(str);
        webView.loadUrl(str);
    }

    /**
     * 返回或关闭
     */
    public void backOrClose() {
        // count is 1 on the first loaded page, so going back stops there: the first load sets 1,
        // an own-site link makes it 2, back returns to 1, and the next back switches MainActivity
        // to jumpPosition, which requires the host to be MainActivity.
        if (webView.canGoBack() && count != 1) {
            count--;
            webView.goBack();
        } else {
            ((MainActivity) getActivity()).setTabSelection(MainActivity.jumpPosition);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.e("onDestroy()-comwebfragment__执行了");
        super.onDestroy();
    }
}
