/*
 * Shows a paged list of device repair entries with pull-to-refresh and loading more on scroll. A
 * refresh can come from creation, from a pull, or from the write screen returning code 701. It
 * goes through the handler field, which resets pageNum to 1 and calls getDynamic. Each accepted
 * reply advances pageNum and passes the page to initDynamicData, which fills the static repaires
 * list and calls showListView. There, pageNum == 2 means page 1 was just loaded, so a new adapter
 * is set; later pages are appended and the adapter is notified.
 */
package com.renvono.sandao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.DeviceRepairAdapter;
import com.renvono.sandao.entity.RepairePage;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;

import java.util.ArrayList;

public class DeviceRepairActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{
    private ListView lvRepaire;
    private SwipeRefreshLayout swipeReLayout;
    private TextView tvTitle,tvWriteDynamic;
    /**
     * Set by onRefresh while a reload is pending, so repeated pulls post only one reload.
     */
    public boolean isReflashing;
    /**
     * pageNum is the next page to request: 0 before any load, 1 after each refresh, then one more
     * per accepted page.
     */
    private int pageNum = 0, pageSize = 10, lastItem;
    /**
     * Static, so one list is shared by all instances in the process; initView replaces it with a
     * new empty list on each creation.
     */
    public static ArrayList<RepairePage.DataBean.ListBean> repaires;
    private DeviceRepairAdapter adapter;
    public static final int REFRESH_DELAYED_TIME = 1000;
    private static final int REFRESH_COMPLETE = 0;
    /**
     * Footer row whose loadstate_tv text changes when a page comes back short.
     */
    private View footView;
    private RelativeLayout rlNoContent;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repaire_activity);
        initView();
        autoRefresh();
    }



    @Override
    protected void onResume()
    {
        super.onResume();
    }


    private void autoRefresh()
    {
        // Offsets the spinner so setRefreshing(true) shows it without a user pull; the offset is
        // 24 dp converted to pixels.
        swipeReLayout.setProgressViewOffset(false, 0, Util.dpToPx(context, 24));
        swipeReLayout.setRefreshing(true);
        // The reload runs 1000 ms later through the handler field, which resets pageNum to 1
        // before fetching.
        handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, REFRESH_DELAYED_TIME);
    }

    private void initView()
    {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("设备报修");
        lvRepaire = (ListView) findViewById(R.id.lvRepaire);
        tvWriteDynamic= (TextView) findViewById(R.id.tvWriteDynamic);
        swipeReLayout = (SwipeRefreshLayout) findViewById(R.id.swipeReLayout);
        swipeReLayout.setColorSchemeResources(android.R.color.holo_blue_dark);
        swipeReLayout.setOnRefreshListener(this);
        tvWriteDynamic.setOnClickListener(this);
        rlNoContent = (RelativeLayout) findViewById(R.id.rl_none_data);
        footView = LayoutInflater.from(context).inflate(R.layout.refresh_load_more, null);
        // Once an adapter is set, this footer counts in the ListView's getCount, which the scroll
        // listener compares against.
        lvRepaire.addFooterView(footView);
        repaires = new ArrayList<>();
        listViewOnScrollListener();
    }

    private void getDynamic()
    {
        RequestParams params = new RequestParams();
        params.add("page", String.valueOf(pageNum));
        params.add("size", String.valueOf(pageSize));
        // Snapshot of the page asked for: a scroll request for page 2 whose reply lands after a
        // pull has reset pageNum to 1 is compared as 2 against 1.
        final int page = pageNum;

        new HttpUtil(this).get(API.getUrl(API.getEquipment), params, new AsyncHttpInterface()
        {
            @Override
            public void onSuccess(String json)
            {
                LogUtil.e("设备报修数据"+json);
                // The spinner stops before the stale check, so even a dropped reply ends the
                // refresh animation.
                swipeReLayout.setRefreshing(false);
                // A page already loaded (asked twice) or asked before a refresh is dropped.
                if (page != pageNum) return;
                RepairePage repairePage = JSON.parseObject(json, RepairePage.class);
                if (repairePage.getStat() == 1)
                {
                    // Raised before initDynamicData, which depends on it: after page 1 is accepted
                    // pageNum is 2, and that is how initDynamicData and showListView recognise the
                    // first page.
                    pageNum++;
                    initDynamicData(repairePage);
                }
                else
                {
                    ToastUtil.show(repairePage.getMsg());
                    isReflashing = false;
                }
            }
        });

    }

    private void initDynamicData(RepairePage repairePage)
    {
        ArrayList<RepairePage.DataBean.ListBean> lists = (ArrayList<RepairePage.DataBean.ListBean>) repairePage.getData().getList();

        // A page shorter than pageSize, such as 7 rows of 10, is taken as the last one, and the
        // footer switches to its no-more-data text.
        if (lists.size() < pageSize)
        {
            TextView tv = (TextView) footView.findViewById(R.id.loadstate_tv);
            tv.setText("无更多数据");
        }
        // pageNum 2 here means page 1 was just accepted, so rows from before the refresh are
        // discarded instead of kept ahead of the new ones.
        if (pageNum == 2 && repaires != null)
        {
            repaires.clear();
        }
        for (int i = 0; i < lists.size(); i++)
        {
            repaires.add(lists.get(i));
        }
        showListView();
    }


    private void showListView()
    {
        if (pageNum == 2)
        {
            // Each first page builds a new adapter over the same repaires list; later pages only
            // call notifyDataSetChanged, so rows must be added to this same list object.
            adapter = new DeviceRepairAdapter(this, repaires,rlNoContent,lvRepaire);
            lvRepaire.setAdapter(adapter);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
        // The refresh guard is cleared here, or when the server refuses the page.
        isReflashing = false;
    }

    private void listViewOnScrollListener()
    {
        lvRepaire.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // getCount includes the footer, so with 10 rows the count is 11 and this fires
                // only when position 10, the footer, is the last visible item.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1)
                {
                    // A new handler for each idle-at-bottom event; it does not reset pageNum, so
                    // after 500 ms it asks for whatever page pageNum names, and duplicate requests
                    // rely on the stale check in getDynamic.
                    Handler handler = new Handler()
                    {
                        @Override
                        public void handleMessage(Message msg)
                        {
                            getDynamic();
                        }
                    };
                    handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 500);
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Index of the last visible row: 3 as first visible with 5 visible gives 7.
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }


    /**
     * Created along with the instance, before onCreate runs, so autoRefresh can already post to
     * it.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case REFRESH_COMPLETE:
                    // Each refresh restarts at page 1, so replies still in flight for later pages
                    // fail the stale check in getDynamic.
                    pageNum = 1;
                    getDynamic();
                    break;
            }
        }
    };


    @Override
    public void onRefresh()
    {
        if (!isReflashing)
        {
            handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, REFRESH_DELAYED_TIME);
            isReflashing = true;
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tvWriteDynamic:
                Intent intent = new Intent(this, WriteDeviceRepairActivity.class);
                // Launched for a result so that onActivityResult can reload the list when the
                // write screen returns.
                startActivityForResult(intent, 1);
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only resultCode is checked, not requestCode, so a 701 from any screen launched for a
        // result reloads the list from page 1.
        switch (resultCode)
        {
            case 701:
                autoRefresh();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
