/*
 * Lists recommended items in pages of ten, loading the next page when the user stops scrolling at
 * the bottom. initView builds the list, its footer and proList; initData sets the title and
 * requests page 1. Each successful response advances pageNum, appends its items to proList and
 * switches between the list and the empty layout. The adapter is created after the first page and
 * only notified afterwards, and a page shorter than pageSize turns the footer text into a
 * no-more-data message.
 */
package com.renvono.sandao.activity.servicesJumpActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.microclassadapter.MicroMoreAdapter;
import com.renvono.sandao.entity.micro.MicroPro;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;

import java.util.ArrayList;

/**
 * 更多推荐
 */
public class MoreRecommendActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivTitle;
    private RelativeLayout mRlNoContent;
    private ListView lv_micro_more;

    /** listview脚布局View */
    private View footView;
    /** 最后一个可见的item的位置 */
    private int lastItem;
    /**每页显示数据的条数*/
    private int pageSize = 10;
    /**页码*/
    private int pageNum = 1;

    /**
     * Grows across pages and is handed to the adapter once, so later pages appear through
     * notifyDataSetChanged.
     */
    private ArrayList<MicroPro.DataBean.ListBean >  proList;
    private  MicroMoreAdapter microMoreAdapter;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_recommend);
        Util.hideStatusBar(this);
        // initView must come first, since the first response needs footView and proList.
        initView();
        initData();
        initEvent();

    }

    private void initEvent() {
        ivTitle.setOnClickListener(this);
        // 监听ListView滑到底部
        lv_micro_more.setOnScrollListener(new AbsListView.OnScrollListener() {

            // getCount includes the footer, so with 10 items the count is 11 and the check fires
            // when position 10, the footer, is visible.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 控件的值等于列表中的总个数，表示已经滑动到底部，并且空闲时，加载更多元素
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // Each idle stop at the bottom schedules its own request 500 ms later with the
                    // current pageNum; if two carry page 2, the first success moves pageNum to 3
                    // and the second is dropped in onSuccess.
                    new Handler() {
                        public void handleMessage(Message msg) {
                            // 获取更多数据
                            getDataFromService();
                        }
                    }.sendEmptyMessageDelayed(0, 500);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                // 控件的值等于第一个可见item的位置+可见的item的个数，再减1
                lastItem = (first + visibleCount) - 1;
            }
        });


    }

    private void initData() {
        tvTitle.setText("更多推荐");
        getDataFromService();

    }

    private void getDataFromService() {

        RequestParams requestParams=new RequestParams();
        // Sends the literal 10 as size, equal to the starting pageSize that initMoreRecommendData
        // compares against.
        requestParams.add("size",10+"");
        requestParams.add("page",pageNum+"");
        final int page = pageNum;
        new HttpUtil(this).get(API.getUrl(API.micropromote), requestParams, new AsyncHttpInterface() {

            @Override
            public void onSuccess(String json) {
                LogUtil.e("重新进入了");
                // 同一页已加载过(到底部停了两次)
                if (page != pageNum) return;
                MicroPro microPro = JSON.parseObject(json, MicroPro.class);
                if (microPro.getStat()==1){
                    // pageNum only advances on stat 1, so a failed page is requested again under
                    // the same number; the else branch shows the raw response text.
                    pageNum++;
                    initMoreRecommendData(microPro);
                }else{
                    ToastUtil.show(json);
                }

            }

        });
    }

    /**
     * 更新数据
     * @param microPro
     */
    private void initMoreRecommendData(MicroPro microPro) {

        // The cast requires getList to return an ArrayList; getData must also be non-null.
        ArrayList<MicroPro.DataBean.ListBean> lists = (ArrayList<MicroPro.DataBean.ListBean>) microPro.getData().getList();
        // Example: 7 items is fewer than 10, so the footer changes; exactly 10 leave it, and a
        // following empty page changes it then.
        if (lists.size()<pageSize){
            TextView loadstate_tv = (TextView) footView.findViewById(R.id.loadstate_tv);
            loadstate_tv.setText("无更多数据");
        }
        for (int i = 0; i < lists.size(); i++) {
            proList.add(lists.get(i));
        }
        showListView();

    }

    private void showListView() {


        // The empty layout shows only while no page has yet returned any item.
        if (proList.size()==0){
            lv_micro_more.setVisibility(View.GONE);
            mRlNoContent.setVisibility(View.VISIBLE);
        }else{
            lv_micro_more.setVisibility(View.VISIBLE);
            mRlNoContent.setVisibility(View.GONE);
            // pageNum was already incremented, so 2 means the first page just arrived and the
            // adapter is built then.
            if (pageNum == 2) {

                microMoreAdapter=new MicroMoreAdapter(MoreRecommendActivity.this,proList);
                lv_micro_more.setAdapter(microMoreAdapter);


            } else {

                microMoreAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initView() {

        lv_micro_more = (ListView) findViewById(R.id.lv_micro_more);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivTitle = (ImageView) findViewById(R.id.ivtitle);
        ivTitle.setImageResource(R.drawable.back_bold_write);

        mRlNoContent = (RelativeLayout) findViewById(R.id.rl_wuneiron);

        footView = LayoutInflater.from(MoreRecommendActivity.this).inflate(
                R.layout.refresh_load_more, null);
        lv_micro_more.addFooterView(footView);
        proList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivtitle:
                this.finish();
                break;
        }
    }
}
