/*
 * Exposes methods to JavaScript in a WebView. Through the @JavascriptInterface methods a page can
 * open another web screen, finish or background the host activity, switch the main tab, and slide
 * a view in or out. These calls arrive off the UI thread, so tab switches and animations are
 * posted to mHandler, which is created on the thread that builds this object. The show and hide
 * methods share the ishide flag, so each one acts only when the view is in the opposite state.
 */
package com.renvono.sandao.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;

import com.renvono.sandao.activity.MainActivity;
import com.renvono.sandao.activity.MyWebActivity;

import org.json.JSONObject;

/*
* js与app通信
* */
public class JavascriptObject {

    private Activity activity;
    private Context context;

    private String callback;
    private Handler handler = new Handler();
    private boolean isFirstIntRis = true;
    private NetworkStateUtil networkStateUtil = new NetworkStateUtil();

    //动画控制
    private int max;
    private View mV;
    /**
     * Starts false, so tabarShow does nothing until tabarHide has run once; each call that acts
     * flips it, which makes repeated hide or repeated show calls no-ops.
     */
    private boolean ishide;

    /**
     * Leaves mV and context unset, so the tab bar methods need the two-argument constructor.
     */
    public JavascriptObject(Activity activity) {
        this.activity = activity;
    }

    //动画
    public JavascriptObject(Context mContxt, View v) {
        // The cast requires an Activity context and throws ClassCastException for any other
        // context.
        this.activity = (Activity) mContxt;
        this.context = mContxt;
        mV = v;
    }

    @JavascriptInterface
    public void webviewOpen(String jsonString) {
        try {
            // Expects JSON with a "data" string field; bad JSON or a missing field throws, the
            // exception is only printed, and nothing opens.
            JSONObject jsParam = new JSONObject(jsonString);
            String data = jsParam.getString("data");
            MyWebActivity.gotoActivity(activity, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void webviewClose(String jsonString) {
        LogUtil.e("webviewClose被调用了");
        activity.finish();
    }

    @JavascriptInterface
    public void webviewPop(String jsonString) {
        LogUtil.e("webviewPop被调用了");
        // When the host is MainActivity, the tab switch is posted to the UI thread; any other host
        // has its task moved to the background instead of being finished.
        if (activity.getClass().getName() == MainActivity.class.getName()) {
            try {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) activity).setTabSelection(MainActivity.jumpPosition);
                    }
                });

            } catch (Exception e) {
                LogUtil.e("出错啦----" + e);
            }
        } else {
            activity.moveTaskToBack(true);
        }

    }

    @JavascriptInterface
    public void statusbarColor(String jsonString) {
    }

    @JavascriptInterface
    public void tabarShow(String jstring) {
        LogUtil.e("tabarShow被调用了");
        //显示
        if (ishide) {
            ishide = !ishide;
            final TranslateAnimation animation;
            int height = mV.getHeight();
            // Moves the view from one view-height below its place back to 0, so it slides up into
            // position; it becomes VISIBLE only when the animation ends.
            animation = new TranslateAnimation(0, 0, height, 0);
            animation.setDuration(300);
            animation.setFillAfter(false);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mV.setVisibility(View.VISIBLE);
                    mV.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // 脚本接口在自己的线程上调用，动画交给界面线程
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mV.startAnimation(animation);
                }
            });

        }

    }

    @JavascriptInterface
    public void fileUpload(String jstring) {
        LogUtil.e("调用上传的方法了");
    }

    @JavascriptInterface
    public void tabarHide(String jstring) {
        //隐藏
        if (!ishide) {
            ishide = !ishide;
            LogUtil.e("tabarHide被调用了");
            final TranslateAnimation animation;
            int height = mV.getHeight();
            // The reverse slide, from 0 down by the view's height; visibility turns GONE as soon
            // as the animation starts.
            animation = new TranslateAnimation(0, 0, 0, height);
            animation.setDuration(300);
            animation.setFillAfter(false);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mV.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mV.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // 脚本接口在自己的线程上调用，动画交给界面线程
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mV.startAnimation(animation);
                }
            });

        }


    }

    /**
     * Field initializers run before any constructor body, wherever they appear in the class, so
     * this handler already exists when a script call arrives.
     */
    private Handler mHandler = new Handler();

    public void networkGetNetworkStates() {

        networkStateUtil.GetNetworkType(activity);
    }


    @JavascriptInterface
    public void cameraPhoto(String jsonString) {
        ToastUtil.show("正在开发中");


    }


}
