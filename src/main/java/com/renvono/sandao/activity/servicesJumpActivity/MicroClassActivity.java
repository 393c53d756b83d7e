/*
 * Shows a micro-class resource page: it sets up a title bar and two grids, then sends two HTTP GET
 * requests whose JSON replies fill those grids. Each reply is parsed with fastjson inside its
 * callback, and the list and adapter update is posted to mHandler to run on that handler's thread.
 * The tag and promoted requests are independent, so either may finish first. The promoted reply
 * also switches between its grid and an empty-state panel. Taps on the back icon close the page,
 * and taps on the "more" text open another activity.
 */
package com.renvono.sandao.activity.servicesJumpActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.microclassadapter.ClasifyAdapter;
import com.renvono.sandao.adapter.microclassadapter.RecommendAdapter;
import com.renvono.sandao.entity.micro.MicroPro;
import com.renvono.sandao.entity.micro.MicroTag;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.Util;

import java.util.List;

/*
 * 微课资源主页
 **/
public class MicroClassActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The recommend grid lists promoted items and the classify grid lists tags; each gets a new
     * adapter whenever its reply arrives.
     */
    private GridView gvRecommend, gvClasify;
    private TextView tvMore, tvTitle;
    private ImageView ivTitle;
    private RelativeLayout mRlWuneiron;
    /**
     * Replaced whole by each tag reply; the field holds the latest parsed list.
     */
    private List<MicroTag.DataBean> classifyList;
    /**
     * Replaced whole by each promoted reply; it may be null or empty, which the promoted callback
     * checks before use.
     */
    private List<MicroPro.DataBean.ListBean> proList;
    private int lastItem;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs it; it is used
     * only through post, so handleMessage just defers to the superclass.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Sent as the "page" request parameter; nothing in this file changes it, so the promoted
     * request asks for page 1.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    //背景色
    public static int[] microBackgroundColor = {
             R.color.micro_subject_back_one_yuwen
            , R.color.micro_subject_back_two_shuxue
            , R.color.micro_subject_back_three_yinyu
            , R.color.micro_subject_back_four_zhenzi
            , R.color.micro_subject_back_five_lishi
            , R.color.micro_subject_back_six_dili
            , R.color.micro_subject_back_seven_shengwu
            , R.color.micro_subject_back_eight_wuli
            , R.color.micro_subject_back_nine_huaxue
            , R.color.micro_subject_back_ten_qita
    };
    //字体色
    public static int[] microSubjectColor = {
            R.color.micro_subject_one_yuwen
          , R.color.micro_subject_two_shuxue
          , R.color.micro_subject_three_yinyu
          , R.color.micro_subject_four_zhenzi
          , R.color.micro_subject_five_lishi
          , R.color.micro_subject_six_dili
            , R.color.micro_subject_seven_shengwu
          , R.color.micro_subject_eight_wuli
          , R.color.micro_subject_nine_huaxue
          , R.color.micro_subject_ten_qita
    };
    /**
     * Ten entries, in the same order as the two colour arrays above, so one index selects a
     * matching background colour, text colour and name.
     */
    public static String[] microSubjectName = {
            "语文"
     , "数学"
     , "英语"
     , "政治"
     , "历史"
     , "地理"
     , "生物"
     , "物理"
    , "化学"
            , "其他"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mro_class);
        //隐藏状态栏
        Util.hideStatusBar(this);

        // This order matters: initView must find the views before initListener attaches click
        // handlers to ivTitle and tvMore, and before any reply callback touches the grids.
        initView();
        iniData();
        initListener();
    }

    /**
     * 初始化控件对象
     */
    private void initView() {
        //标题
        initTitle();

        // 精选部分
        gvRecommend = (GridView) findViewById(R.id.gv_micro_recommend);
            // 分类导航
        gvClasify = (GridView) findViewById(R.id.gv_micro_classify);
            // 更多按钮
        tvMore = (TextView) findViewById(R.id.tv_more);
        // 还未精选
        mRlWuneiron = (RelativeLayout) findViewById(R.id.rl_wuneiron_promote);

    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivTitle = (ImageView) findViewById(R.id.ivtitle);

        tvTitle.setText("微课资源");
        ivTitle.setImageResource(R.drawable.back_bold_write);
    }

    /**
     * 初始化数据
     */
    private void iniData() {
        //获数据
        getDataFromService();
    }

    /**
     * 分情况请求服务器数据
     */
    private void getDataFromService() {

        /// 1.获取标签列表
        getTagDataFromService();

        // 2.获取微课目录
        getDirectoryFromService();

        // 3.获取精选微课
        getPromoteDataFromService();
    }

    private void getDirectoryFromService() {
    }

    /**
     * 获取精选微课
     */
    private void getPromoteDataFromService() {
        // Only the page number is sent; the tag request below sends an empty parameter set.
        RequestParams params = new RequestParams();
        params.add("page", String.valueOf(pageNum));
        new HttpUtil(this).get(API.getUrl(API.micropromote), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String jsonobject) {
                LogUtil.e("micropromote---" + jsonobject);
                // Parsing happens in the callback, and the result is kept final so the posted
                // Runnable can read it.
                final MicroPro microPro = JSON.parseObject(jsonobject, MicroPro.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The reply must carry a data object, since getList is called on it
                        // directly; a null list or an empty list both take the empty-state branch.
                        proList = microPro.getData().getList();

                        // 判断集合是否存在或者有数据
                        if (proList != null && proList.size() != 0) {
                            // For example, a reply with 3 items shows the grid and hides the
                            // panel; a reply with 0 items hides the grid and shows the panel, so
                            // only one of the two is visible.
                            gvRecommend.setVisibility(View.VISIBLE);
                            mRlWuneiron.setVisibility(View.GONE);
                            RecommendAdapter recommendAdapter = new RecommendAdapter(MicroClassActivity.this, proList);
                            gvRecommend.setAdapter(recommendAdapter);
                        } else {
                            gvRecommend.setVisibility(View.GONE);
                            mRlWuneiron.setVisibility(View.VISIBLE);
                        }

                    }
                });

            }
        });
    }

    /**
     * 获取微课标签
     */
    private void getTagDataFromService() {
        RequestParams params = new RequestParams();
        new HttpUtil(this).get(API.getUrl(API.microtag), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String jsonobject) {
                LogUtil.e("microtag____" + jsonobject);
                // The reply is parsed straight into MicroTag, whose getData result becomes the tag
                // list.
                final MicroTag microTag = JSON.parseObject(jsonobject, MicroTag.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        classifyList = microTag.getData();
                        // Unlike the promoted path, no empty check is made here; the adapter
                        // receives the list exactly as parsed.
                        ClasifyAdapter clasifyAdapter = new ClasifyAdapter(MicroClassActivity.this, classifyList);
                        gvClasify.setAdapter(clasifyAdapter);
                    }
                });

            }
        });
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        //标题
        ivTitle.setOnClickListener(this);

        // 展示更多
        tvMore.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in initListener send clicks here, and each is matched by
        // its view id.
        switch (v.getId()) {

            // 跳转到展示更多的界面
            case R.id.tv_more:
                // Opens the full promoted list; this page stays on the back stack.
                Util.jmupActivity(MicroClassActivity.this, MoreRecommendActivity.class);
                break;
            case R.id.ivtitle:
                // Closing the activity acts as the back action for the title icon.
                finish();
                break;

        }
    }
}
