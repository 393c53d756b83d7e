/*
 * Shows the user's attendance summary as an animated ring and a list of leave records, each
 * fetched from its own endpoint in onCreate. getStroke stores the total, attendance and leave
 * counts and then posts task, which redraws the ring through canvas once per frame until num
 * reaches ringAnimationTime / onceTime. getStrokeLeave fills the list independently, so the two
 * requests may finish in either order.
 */
package com.renvono.sandao.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.MeAttendanceDetailedAdapter;
import com.renvono.sandao.entity.RetStroke;
import com.renvono.sandao.entity.StrokeLeave;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.view.CanvasView;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤
 */
public class MeAttendanceActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle, tvAttendanceNum, tvLeaveNum, tvMax, tvDetailed;
    private ListView lvContent;

    private int num = 0;
    private float max;
    /**
     * Animation length in milliseconds; divided by onceTime it gives the frame count, 1500 / 10 =
     * 150.
     */
    private int ringAnimationTime = 1500;
    private float atdNumber, leaveNumber;
    private CanvasView canvasView;
    private LinearLayout llRound;
    private int onceTime = 10;
    /**
     * Created while the activity is built on the main thread, so task runs there and may touch
     * views.
     */
    private Handler handler = new Handler();
    private Runnable task = new Runnable() {
        public void run() {
            // Each run draws one frame and schedules the next onceTime ms later, so 150 frames
            // take about 1.5 s. num is never reset, so posting task again only reaches the else
            // branch.
            if (num < ringAnimationTime / onceTime) {
                num = num + 1;
                canvas(num, ringAnimationTime / onceTime);
                handler.postDelayed(this, onceTime);
            } else {
                LogUtil.i("\u5706\u73af\u7ed8\u5236\u7ed3\u675f \u7ed8\u5236\u4e86" + num + "\u6b21");
                handler.removeCallbacks(task);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_attendance_activity);
        initView();
        getStroke();
        getStrokeLeave();

    }

    /**
     * 绘制第i帧的圆环动画
     */
    private void canvas(int i, int ringAnimationNum) {
        float padding = 250f;
        float weight = 8f;
        ArrayList<Float> proportions = new ArrayList<>();
        // Each share grows linearly with the frame. For example, an atdNumber of 30 gives 30 / 150
        // * 75 = 15 at frame 75 and the full 30 at frame 150.
        proportions.add(atdNumber / ringAnimationNum * i);//考勤
        proportions.add(leaveNumber / ringAnimationNum * i);//请假

        ArrayList<Integer> proportionColors = new ArrayList<>();
        proportionColors.add(Color.parseColor("#74C0AD"));
        proportionColors.add(Color.parseColor("#ECC061"));

        ArrayList<Float> paddings = new ArrayList<>();
        paddings.add(250f);
        paddings.add(169f);

        // The centre number counts up to max, truncated to an int each frame.
        tvMax.setText("" + (int) (max / ringAnimationNum * i));
        tvAttendanceNum.setText("" + (int) (proportions.get(0) / ringAnimationNum * i));
        tvLeaveNum.setText("" + (int) (proportions.get(1) / ringAnimationNum * i));

        // canvasView is null on the first frame only; after that, the previous frame's view is
        // removed before the new one is added.
        if (canvasView != null) {
            llRound.removeAllViews();
        }
        // The gray ring grows from 0 to 550 over the animation, for example 550 * 75 / 150 = 275
        // at frame 75.
        float grayRing = 550.0f * i / (ringAnimationTime / onceTime);
        LogUtil.i("grayRing\u4f20\u5165\u503c: " + grayRing);
        canvasView = new CanvasView(this, grayRing, padding, max, weight, proportions, proportionColors, paddings);
        llRound.addView(canvasView);


    }


    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvAttendanceNum = (TextView) findViewById(R.id.tvAttendanceNum);
        tvLeaveNum = (TextView) findViewById(R.id.tvLeaveNum);
        tvMax = (TextView) findViewById(R.id.tvMax);
        tvDetailed = (TextView) findViewById(R.id.tvDetailed);
        tvTitle.setText("\u6211\u7684\u8003\u52e4");
        llRound = (LinearLayout) findViewById(R.id.llRound);
        tvDetailed.setOnClickListener(this);
        lvContent = (ListView) findViewById(R.id.lvContent);
        //全屏布局并将状态栏图标设为深色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDetailed:
                ToastUtil.showDev();
                break;
        }
    }

    //获取考勤情况
    private void getStroke() {
        new HttpUtil(this).get(API.getUrl(API.strokeStatistics), null, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetStroke stroke = JSON.parseObject(json, RetStroke.class);
                if (stroke.getStat() == 1) {
                    if (stroke.getData() == null) {
                        ToastUtil.show("\u672a\u67e5\u8be2\u5230\u4fe1\u606f");
                    } else if (stroke.getData() != null) {
                        // The three counts must be set before task is posted, because every frame
                        // reads them.
                        max = stroke.getData().getDay_total();
                        atdNumber = stroke.getData().getDay_atd();
                        leaveNumber = stroke.getData().getDay_leave();
                        handler.post(task);//设置圆环内部达成率动画
                    }
                } else {
                    ToastUtil.show(stroke.getMsg());
                }
            }
        });
    }

    private void getStrokeLeave() {
        new HttpUtil(this).get(API.getUrl(API.strokeLeave), null, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                StrokeLeave strokeLeave = JSON.parseObject(json, StrokeLeave.class);
                if (strokeLeave.getStat() == 1) {
                    initListView(strokeLeave);
                } else {
                    ToastUtil.show(strokeLeave.getMsg());
                }
            }
        });
    }

    private void initListView(StrokeLeave strokeLeave) {
        // With no leave records only a toast is shown, and the list gets no adapter.
        if (strokeLeave.getData().size() == 0) {
            ToastUtil.show("\u65e0\u8bf7\u5047\u6570\u636e");
        } else {
            // The records are copied one by one into a new list, which is handed to the adapter.
            List<StrokeLeave.DataBean> datas = new ArrayList<>();
            for (int i = 0; i < strokeLeave.getData().size(); i++) {
                datas.add(strokeLeave.getData().get(i));
            }
            MeAttendanceDetailedAdapter adapter = new MeAttendanceDetailedAdapter(this, datas);
            lvContent.setAdapter(adapter);
        }
    }
}
