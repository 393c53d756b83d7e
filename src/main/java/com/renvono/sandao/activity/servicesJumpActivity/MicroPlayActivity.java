/*
 * Plays a list of course videos in a VideoView with slide-in top and bottom control panels, volume
 * and progress seek bars, and a description area for the current item. The list has two sources.
 * With the intent extra "isfolder" it is filled page by page from the server, and playback starts
 * when the first page arrives. Otherwise it comes from the intent, converted first when "isPro" is
 * set. The field position picks the item; playItem sets its path, the prepared listener starts it,
 * and handler messages drive the 500 ms progress loop and the 5 s panel auto-hide. An EventBus
 * "play_progress" message moves playback to a given item and offset.
 */
package com.renvono.sandao.activity.servicesJumpActivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.microclassadapter.MicroVideosLvAdapter;
import com.renvono.sandao.entity.EventBusEntity.VideoPlayMessge;
import com.renvono.sandao.entity.micro.MicroPro;
import com.renvono.sandao.entity.micro.MicroSeen;
import com.renvono.sandao.entity.micro.MutiMicroClass;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.Util;
import com.renvono.sandao.view.VideoView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微课视频播放页面
 */

@SuppressWarnings("SameReturnValue")
public class MicroPlayActivity extends AppCompatActivity implements View.OnClickListener {
    //每隔0.5s，更新视频播放的进度条
    private static final int MSG_UPDATE_PROGRESS = 1;
    /**
     * Message that makes the handler call hide(); posted 5000 ms after show() and after a seek-bar
     * drag ends, and removed when a drag starts.
     */
    private static final int MSG_HIDE = 2;
    private VideoView video_player_videoview;
    private ImageView video_player_playstate;//播放状态按扭
    private ImageView video_player_show;//查看视频列表的按钮
    private ImageView video_player_pre, video_player_next; //播放上一个和下一个的播放按钮
    private SeekBar video_player_volume_sk;//调节音量SeekBar控件
    private View video_player_cover;//遮罩
    private ImageView video_player_mute;//静音按钮
    private SeekBar video_player_progress_sk;//播放进度条
    private LinearLayout video_player_top;//标题，时间等的linerLayout整个的UI
    private LinearLayout video_player_bottom;//按钮linerLayout整个的UI
    /**
     * Filled by getTopAndBottomHight; hide() slides the top panel up by this many pixels to move
     * it off-screen.
     */
    private int topH;//顶部布局的高度
    /**
     * Read from a layout listener after the first layout pass; hide() slides the bottom panel down
     * by this amount.
     */
    private int bottomH;
    private ImageView video_player_screenstate;//全屏幕的按钮
    private TextView video_player_progress;//当前视频播放的进度
    private TextView video_player_duration;//视频播放的时长
    private boolean isShow = true;//视频列表的展示，true代表视频列表显示
    private LinearLayout video_player_loading;//buffering的提示ui
    private ProgressBar video_player_buffer_change;//视频卡顿时的缓冲提示
    private ListView elv_videos;//视频列表的控件
    private ArrayList<MutiMicroClass.DataBean.ListBean> videoListBeans;//视频列表数据集合
    private MicroVideosLvAdapter microVideosAdapter;//视频的ListView的适配器
    private GestureDetector detector;
    private boolean isFullScreen;//默认不是全屏幕的
    private int startVolume;//触摸屏幕的起始音量
    private float startY;//触摸屏Ｙ轴的起始坐标
    private AudioManager audioManager;//音量管理器
    /**
     * Saved by switchMute just before muting and restored on the next toggle; if the stream is
     * already at 0 on the first toggle, this is still 0, so "unmuting" keeps the sound off.
     */
    private int markVolume;//静音前的音量
    private int screenH;//屏幕的高
    private int screenW;//屏幕的宽
    /**
     * Size captured by switchScreen before the view is stretched to the screen, so the normal size
     * can be restored later.
     */
    private int defaultH;//非全屏幕时候的宽高
    private int defaultW;
    /**
     * Starts false because getTopAndBottomHight slides both panels off-screen during setup.
     */
    private boolean showing;//表示视频控制面板是否正在显示
    private TextView microplayVideoname;//视频的名字
    private TextView microplayTime;//视频的上传时间
    private TextView microplayTeachername;//视频的老师
    private TextView microplayIntroduce;//课程介绍
    /**
     * Next page number to request; it is incremented only after a successful response. When it
     * equals 2, exactly one page has loaded, and initVideolistData and initMoreRecommendData treat
     * that as the first fill.
     */
    public int pageNum = 1;//当前的页面数
    public int pageSize = 10;//页面里面的数据
    /**
     * Index of the last visible row, computed in onScroll; for example, first visible 3 with 4
     * visible rows gives 6.
     */
    public int lastItem;
    private TextView tvTitle;
    private ImageView ivTitle;
    /**
     * Index into videoListBeans of the item being played or described; it defaults to 0, and
     * playItem skips -1.
     */
    public int position;
    private RelativeLayout classIntroduce;
    /**
     * List footer; its loadstate_tv text changes when the server returns a short page.
     */
    private View footView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView creates the views and the empty list that initData uses, and
        // initListener attaches listeners to views the earlier steps have already set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_play);
        Util.hideStatusBar(this);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
    }

    protected void initData() {
        //如果传过来当前的课程是课程的集合，展示课程的介绍和API集合查询出来的数据
        if (getIntent().getBooleanExtra("isfolder", false)) {
            // Folder mode: the intro area is shown and the list fills asynchronously; description
            // and playback wait until the first page arrives in initMoreRecommendData.
            classIntroduce.setVisibility(View.VISIBLE);
            getDataFromServer();
        } else {
            // Non-folder mode: the whole list arrives in the intent, so the list view and intro
            // area are hidden and nothing is paged.
            elv_videos.setVisibility(View.GONE);
            classIntroduce.setVisibility(View.GONE);
            //如果传过来的是视频播放推荐集合
            if (getIntent().getBooleanExtra("isPro", false)) {
                // Recommendation beans have a different type, so formatData copies them into the
                // list type the rest of the activity uses.
                formatData();
            } else {
                videoListBeans = (ArrayList<MutiMicroClass.DataBean.ListBean>) getIntent().getSerializableExtra("videoListBeans");
            }
            //1、找到VideoView加载视频
            playItem();
            // Puts pageNum at 2, the value the folder path reaches after its first successful
            // page.
            pageNum = 2;
            // Fills the title, time, teacher and intro for the item at position; position must be
            // a valid index or ArrayList.get throws.
            intDescriptionData(position);
        }
        detector = new GestureDetector(this, new VideoOngestureListener());
        //获取屏幕宽和高
        screenH = getWindowManager().getDefaultDisplay().getHeight();
        // Screen size in pixels from the default display; switchScreen uses it as the full-screen
        // size of the video view.
        screenW = getWindowManager().getDefaultDisplay().getWidth();
        //设置当前的音量大小
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //获取手机设置的最大音量
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //设置最大音量
        video_player_volume_sk.setMax(maxVolume);
        //获取当前声音大小
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Sets the seek bar to the current music volume and writes the same value back to
        // AudioManager, so bar and stream start equal.
        updateVolumeSk(currentVolume);
        //设置遮罩的透明度
        ViewHelper.setAlpha(video_player_cover, 0.0F);
        // Measures both panels and slides them off-screen, matching showing == false.
        getTopAndBottomHight();
    }

    //格式化传过来的数据
    private void formatData() {
        // Copies res, id, name, ctime, num, intro and grade from each recommendation bean into a
        // new list bean; a user bean with a fixed name and id is attached because
        // intDescriptionData reads the teacher name from getUser().
        ArrayList<MicroPro.DataBean.ListBean> tempListBeans = (ArrayList<MicroPro.DataBean.ListBean>) getIntent().getSerializableExtra("videoListBeans");
        videoListBeans = new ArrayList<>();
        for (int i = 0; i < tempListBeans.size(); i++) {
            MicroPro.DataBean.ListBean listMicroProBean = tempListBeans.get(i);
            MutiMicroClass.DataBean.ListBean listBean = new MutiMicroClass.DataBean.ListBean();
            MutiMicroClass.DataBean.ListBean.UserBean userBean = new MutiMicroClass.DataBean.ListBean.UserBean();
            userBean.setName("知与视频");
            userBean.setId("1010");
            listBean.setUser(userBean);
            listBean.setRes(listMicroProBean.getRes());
            listBean.setId(listMicroProBean.getId());
            listBean.setName(listMicroProBean.getName());
            listBean.setCtime(listMicroProBean.getCtime());
            listBean.setNum(listMicroProBean.getNum());
            listBean.setIntro(listMicroProBean.getIntro());
            listBean.setGrade(listMicroProBean.getGrade());
            videoListBeans.add(listBean);
        }

    }

    /**
     * Requests one page of the folder's videos, filtered by the intent's folder, grade and tag,
     * and appends the result through initMoreRecommendData.
     */
    private void getDataFromServer() {
        /**
         * 参数意思
         * all true 全部或包含的
         * folder 课程课集合ID
         * page 当前页码
         * grade 年级
         * tag 标签
         */
        RequestParams params = new RequestParams();
        params.add("all", "true");
        params.add("folder", getIntent().getStringExtra("folder"));
        params.add("page", String.valueOf(pageNum));
        // put is used because grade is an int; it defaults to 0 when the intent has no "grade"
        // extra.
        params.put("grade", getIntent().getIntExtra("grade", 0));
        params.add("tag", getIntent().getStringExtra("tag"));
        // Captures the page number sent with this request, so the response can be checked against
        // pageNum when it arrives.
        final int page = pageNum;
        new HttpUtil(this).get(API.getUrl(API.microfiles), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("测试数据json" + json);
                // 同一页已加载过(到底部停了两次)
                if (page != pageNum) return;
                MutiMicroClass mutiMicroClass = JSON.parseObject(json, MutiMicroClass.class);
                // pageNum only advances when stat is 1; on any other stat it stays put, so the
                // next scroll to the bottom asks for the same page again.
                if (mutiMicroClass.getStat() == 1) {
                    pageNum++;
                    initMoreRecommendData(mutiMicroClass);
                }
            }
        });
    }

    /**
     * Appends one server page to videoListBeans, updates the footer text, refreshes the
     * description and list, and starts playback if this was the first page.
     */
    private void initMoreRecommendData(MutiMicroClass mutiMicroClass) {
        ArrayList<MutiMicroClass.DataBean.ListBean> lists = (ArrayList<MutiMicroClass.DataBean.ListBean>) mutiMicroClass.getData().getList();
        // A page shorter than pageSize (10), for example 7 rows, is taken as the last page and the
        // footer text is changed.
        if (lists.size() < pageSize) {
            ((TextView) footView.findViewById(R.id.loadstate_tv)).setText("无更多数据");
        }
        for (int i = 0; i < lists.size(); i++) {
            videoListBeans.add(lists.get(i));
        }
        // If the list is still empty after appending, the folder has no videos, so the activity
        // shows a toast and closes; this happens when the first page comes back with zero rows.
        if (videoListBeans == null || videoListBeans.size() == 0) {
            Toast.makeText(this, "该文件夹下无任何视频文件", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            LogUtil.e("videoListBeans！=null&&videoListBeans.size()!=0");
            intDescriptionData(position);
            initVideolistData(videoListBeans);
            // pageNum has already been incremented, so 2 here means page 1 just loaded; only then
            // is playback started, and later pages do not restart the current video.
            if (videoListBeans.size() != 0 && pageNum == 2) {
                playItem();
            }
        }
    }

    //显示当前视频的介绍信息
    public void intDescriptionData(int position) {
        // Each field is read from the bean at the given index, so an index outside 0..size-1
        // throws before any text changes.
        microplayVideoname.setText(videoListBeans.get(position).getName());
        microplayTime.setText(videoListBeans.get(position).getCtime());
        microplayTeachername.setText(videoListBeans.get(position).getUser().getName());
        microplayIntroduce.setText(videoListBeans.get(position).getIntro());
    }

    private void getTopAndBottomHight() {
        // measure(0, 0) passes UNSPECIFIED specs, which gives the top panel's wrap-content height
        // before the first layout pass.
        video_player_top.measure(0, 0);
        topH = video_player_top.getMeasuredHeight();
        // Moves the top panel up by its own height so it starts hidden.
        ViewPropertyAnimator.animate(video_player_top).translationY(-topH);
        // The bottom height is only known after layout, so it is read in a global-layout callback.
        // The listener removes itself first so it runs once; removeOnGlobalLayoutListener needs
        // API 16, hence the TargetApi annotation.
        video_player_bottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                video_player_bottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //获取视频控制条布局的高度
                bottomH = video_player_bottom.getHeight();
                ViewPropertyAnimator.animate(video_player_bottom).translationY(bottomH);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name. On the first page (pageNum == 2) the
     * adapter is built and attached; later pages only call notifyDataSetChanged on that adapter,
     * so it must already exist.
     */
    public void initVideolistData(final ArrayList<MutiMicroClass.DataBean.ListBean> videoListBeans) {
        //给listview设置适配器
        if (pageNum == 2) {
            microVideosAdapter = new MicroVideosLvAdapter(this, videoListBeans);
            elv_videos.setDivider(null);//去除分割线
            elv_videos.setAdapter(microVideosAdapter);
        } else {
            microVideosAdapter.notifyDataSetChanged();
        }
    }

    private void playItem() {
        // Skips playback when position is -1 or the list is null or empty, so an empty first load
        // never calls get().
        if (position != -1 && videoListBeans != null && videoListBeans.size() != 0) {
            //根据位置播放视频列表数据
            MutiMicroClass.DataBean.ListBean videoListBean = videoListBeans.get(position);
            //设置播放地址
            video_player_videoview.setVideoPath(videoListBean.getRes());
            // Reports the item to the server as seen each time it is chosen for playback,
            // including replays through next or previous.
            sendHasRead(videoListBean.getId());
            //更新播放按钮状态
            updatePlaystateBtn();
        }
    }

    private void sendHasRead(String id) {
        /**
         * VKE 课程课 ID
         */
        RequestParams params = new RequestParams();
        // The video id is sent under the parameter name "vke".
        params.add("vke", id);
        new HttpUtil(this).post(API.getUrl(API.microseen), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                // The response is parsed into MicroSeen; the result is not used afterwards.
                MicroSeen seen = JSON.parseObject(json, MicroSeen.class);

            }
        });
    }

    /**
     * Previous is enabled unless position is the first item; next is enabled unless it is the
     * last. For a list of 3, position 0 disables previous, and position 2 disables next.
     */
    private void updatePreAndNextBtn() {
        video_player_pre.setEnabled(position != -1 && videoListBeans != null && videoListBeans.size() != 0 && position != 0);
        video_player_next.setEnabled(position != -1 && videoListBeans != null && videoListBeans.size() != 0 && position != videoListBeans.size() - 1);
    }

    /**
     * Keeps the seek bar and the music stream volume equal; flag 0 changes the volume without
     * showing the system volume UI.
     */
    private void updateVolumeSk(int currentVolume) {
        //设置当前的进度
        video_player_volume_sk.setProgress(currentVolume);
        //根据进度设置当前的音量
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void initListener() {
        //监听视频播放暂停等的ui
        video_player_videoview.setOnInfoListener(new VideoOninfoListener());
        //视频缓存功能
        video_player_videoview.setOnBufferingUpdateListener(new VideoOnbufferUpdateListener());
        //视频播放失败的监听
        video_player_videoview.setOnErrorListener(new VideoOnerrorListener());
        //视频准备就绪的监听
        video_player_videoview.setOnPreparedListener(new VideoOnprepareListener());
        //点击更改视频播放状态，暂停或者播放
        video_player_playstate.setOnClickListener(this);
        //播放视频完成监听
        video_player_videoview.setOnCompletionListener(new VideoOnceompletionListener());
        //拖拽音量和播放进度监听
        VideoOnseekbarChangeListener changeListener = new VideoOnseekbarChangeListener();
        // One listener serves both seek bars; it tells them apart by view id.
        video_player_volume_sk.setOnSeekBarChangeListener(changeListener);
        video_player_progress_sk.setOnSeekBarChangeListener(changeListener);
        //静音和切换全屏幕按钮
        video_player_mute.setOnClickListener(this);
        video_player_show.setOnClickListener(this);
        video_player_screenstate.setOnClickListener(this);
        classIntroduce.setOnClickListener(this);
        // Loads the next page when scrolling stops with the last row (the footer included)
        // visible.
        elv_videos.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当停止滑动且滑到底部时，加载下一页
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // A new Handler is created for each such event and delays the request by 500
                    // ms; repeated triggers each send a request, and the page check in onSuccess
                    // discards duplicates.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            getDataFromServer();
                        }
                    };
                    handler.sendEmptyMessageDelayed(0, 500);


                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Keeps lastItem as the adapter index of the last visible row on every scroll
                // callback.
                lastItem = (firstVisibleItem + visibleItemCount) - 1;
            }
        });
    }

    protected void initView() {
        //视频控件
        video_player_videoview = (VideoView) findViewById(R.id.video_player_videoview);
        //视频播放暂停按钮
        video_player_playstate = (ImageView) findViewById(R.id.video_player_playstate);
        //Listview列表显示按钮
        video_player_show = (ImageView) findViewById(R.id.iv_showvideo_menu);
        //调节音量的Seekbar
        video_player_volume_sk = (SeekBar) findViewById(R.id.video_player_volume_sk);
        //静音按钮
        video_player_mute = (ImageView) findViewById(R.id.video_player_mute);
        //遮罩的块
        video_player_cover = findViewById(R.id.video_player_cover);
        //进度条调节
        video_player_progress_sk = (SeekBar) findViewById(R.id.video_player_progress_sk);
        //顶部状态栏
        video_player_top = (LinearLayout) findViewById(R.id.video_player_linear_top);
        //底部状态栏
        video_player_bottom = (LinearLayout) findViewById(R.id.video_player_linear_bottom);
        //全屏幕
        video_player_screenstate = (ImageView) findViewById(R.id.video_player_screenstate);
        //视频准备加载布局
        video_player_loading = (LinearLayout) findViewById(R.id.video_player_loading);
        //视频加载进度条
        video_player_buffer_change = (ProgressBar) findViewById(R.id.video_player_buffer_change);
        //视频列表
        elv_videos = (ListView) findViewById(R.id.microplay_elv);

        microplayVideoname = (TextView) findViewById(R.id.microplay_videoname);
        microplayTime = (TextView) findViewById(R.id.microplay_time);
        microplayTeachername = (TextView) findViewById(R.id.microplay_teachername);
        microplayIntroduce = (TextView) findViewById(R.id.microplay_introduce);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivTitle = (ImageView) findViewById(R.id.ivtitle);
        ivTitle.setImageResource(R.drawable.back_bold_write);
        tvTitle.setText("课程详情");
        classIntroduce = (RelativeLayout) findViewById(R.id.class_introduce);
        // The footer is inflated with no parent and added before any adapter is set; older Android
        // versions only accept footers added before setAdapter.
        footView = LayoutInflater.from(this).inflate(R.layout.refresh_load_more, null);
        elv_videos.addFooterView(footView);
        // Starts with an empty list so the folder path can append pages; the non-folder path
        // replaces it in initData.
        videoListBeans = new ArrayList<>();

    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the controls registered in initListener by view id.
        switch (v.getId()) {
            case R.id.video_player_pre:
                playPre();
                break;
            case R.id.video_player_playstate:
                updatePlayState();
                break;
            case R.id.video_player_next:
                playNext();
                break;
            case R.id.video_player_screenstate:
                // Opens full-screen playback with the current offset in milliseconds, the whole
                // list and the current index.
                Intent intent = new Intent(this, FullScreenPlayActivity.class);
                intent.putExtra("playposition", video_player_videoview.getCurrentPosition());
                intent.putExtra("videoListBeans", videoListBeans);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            case R.id.class_introduce:
            // The intro area and the menu icon both toggle the list's visibility and flip isShow.
            case R.id.iv_showvideo_menu:
                if (isShow) {
                    elv_videos.setVisibility(View.GONE);
                } else {
                    elv_videos.setVisibility(View.VISIBLE);
                }
                isShow = !isShow;
                break;
            case R.id.video_player_mute:
                switchMute();
                break;
        }
    }

    //切换视频展示的尺寸
    private void switchScreen() {
        // Toggles between the saved normal size and the full screen size. Going full screen first
        // records the current width and height, so the next call can restore them.
        if (isFullScreen) {
            video_player_videoview.getLayoutParams().width = defaultW;
            video_player_videoview.getLayoutParams().height = defaultH;
        } else {
            //从小变大
            //1记录还原的参数
            defaultW = video_player_videoview.getWidth();
            defaultH = video_player_videoview.getHeight();
            //2重新设置
            video_player_videoview.getLayoutParams().width = screenW;
            video_player_videoview.getLayoutParams().height = screenH;
        }
        //3更新ui
        video_player_videoview.requestLayout();
        //4 更新标记
        isFullScreen = !isFullScreen;
        //5 更新按钮状态
        updateScreenStateBtn();
    }

    //更新按钮状态
    private void updateScreenStateBtn() {
        // Chooses the button image from isFullScreen, so it must run after the flag is flipped.
        if (isFullScreen) {
            video_player_screenstate.setImageResource(R.drawable.video_player_fullscreen_selector);
        } else {
            video_player_screenstate.setImageResource(R.drawable.video_player_defaultscreen_selector);
        }

    }

    //播放下一个视频
    private void playNext() {
        // Moves to the next item unless position is already the last index.
        if (position != videoListBeans.size() - 1) {
            position++;
            playItem();
        }
    }

    //播放上一个视频
    private void playPre() {
        // Moves back one item unless position is already 0.
        if (position != 0) {
            position--;
            playItem();
        }
    }


    private void switchMute() {
        // A nonzero volume is saved and set to 0. A zero volume is restored from markVolume.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
            //静音，先记录音量大小
            markVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            //2.音量设置成０
            updateVolumeSk(0);
        } else {
            //非静音，恢复原来的音量
            updateVolumeSk(markVolume);
        }
    }

    //更新播放 暂停状态
    private void updatePlayState() {
        // Toggles between pause and start based on the view's own playing state, then updates the
        // button.
        if (video_player_videoview.isPlaying()) {
            video_player_videoview.pause();
        } else {
            video_player_videoview.start();
        }
        updatePlaystateBtn();
    }

    /**
     * While playing, this shows the play image and posts an MSG_UPDATE_PROGRESS 500 ms later,
     * which enters the startUpdateProgress loop; when not playing it only shows the pause image.
     */
    private void updatePlaystateBtn() {
        if (video_player_videoview.isPlaying()) {
            video_player_playstate
                    .setImageResource(R.drawable.video_player_playstate_play_selector);
            //发消息每隔0.5s更新视频进度
            handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
        } else {
            //暂停  更新图片
            video_player_playstate
                    .setImageResource(R.drawable.video_player_playstate_pause_selector);
        }

    }

    /**
     * Each call reads the current offset in milliseconds, sets it on the progress bar and reposts
     * itself 500 ms later. The loop stops when the message is removed on completion or in
     * onDestroy.
     */
    private void startUpdateProgress() {
        //1.得到当前progress,并设置给进度条
        int progress = video_player_videoview.getCurrentPosition();
        updateProgress(progress);
        //2.每隔0.5s 更新进度
        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);

    }

    //更新进度
    private void updateProgress(int progress) {
        //1设置组件进度
        video_player_progress_sk.setProgress(progress);
    }

    /**
     * Created on the main thread as a field initializer, so its messages run on the UI thread and
     * can touch views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    startUpdateProgress();
                    break;
                case MSG_HIDE:
                    hide();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops every pending progress and hide message, so none runs against the views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gesture detection only watches the event; its result is ignored and the default handling
        // decides the return value.
        detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * 根据移动的Offset值更新透明度值
     *
     * @param offsetPercent 透明度的变化量
     */
    private void updateCoverAlpha(float offsetPercent) {
        //计算增量之后透明度
        float finalAlpha = video_player_cover.getAlpha() - offsetPercent;
        // The new alpha is the current alpha minus the offset. Results outside 0..1 are ignored
        // rather than clamped; for example, 0.2 - 0.3 = -0.1 leaves the alpha at 0.2.
        if (finalAlpha >= 0 && finalAlpha <= 1) {
            ViewHelper.setAlpha(video_player_cover, finalAlpha);
        }
    }

    /**
     * Maps gestures on the activity's own touch events to panel and playback actions.
     */
    class VideoOngestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap (not the first tap of a double tap) toggles the control
            // panels.
            showAndHide();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }


        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // A long press toggles play and pause, like the play-state button.
            updatePlayState();
        }
    }

    /**
     * Uses the showing flag to decide the direction, so hide and show must keep it updated.
     */
    private void showAndHide() {
        if (showing) {
            //隐藏
            hide();
        } else {
            //显示
            show();
        }
    }

    //隐藏控制面板
    private void hide() {
        // Slides the panels back off-screen by their measured heights; if the heights are still 0,
        // they stay in place.
        ViewPropertyAnimator.animate(video_player_top).translationY(-topH);
        ViewPropertyAnimator.animate(video_player_bottom).translationY(bottomH);
        showing = false;
    }

    //显示控制面板
    private void show() {
        // Slides both panels back to their layout positions and queues MSG_HIDE for 5 s later.
        ViewPropertyAnimator.animate(video_player_top).translationY(0);
        ViewPropertyAnimator.animate(video_player_bottom).translationY(0);
        showing = true;
        //5s后隐藏布局
        handler.sendEmptyMessageDelayed(MSG_HIDE, 5000);

    }

    /**
     * Switches to another item: stores the index, then refreshes the description and plays that
     * item.
     */
    public void flashViewData(int position) {
        this.position = position;
        intDescriptionData(position);
        playItem();
    }

    /**
     * Takes a View so it can be used as a click handler, and behaves like pressing back.
     */
    public void finish(View view) {
        onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VideoPlayMessge videoPlayMessge) {
        // Only the "play_progress" message is handled; any other text is ignored.
        switch (videoPlayMessge.getMsg()) {
            case "play_progress"://同步全屏播放的视频和进度
                flashViewData(videoPlayMessge.getPosition());
                // The seek comes after flashViewData has set the new item's path, so the offset
                // applies to that item.
                video_player_videoview.seekTo(videoPlayMessge.getPlayposition());
                break;
        }
    }


    //设置视频准备加载的监听事件
    class VideoOnprepareListener implements MediaPlayer.OnPreparedListener {

        /**
         * Runs once the source is ready: hides the loading layout, starts playback, updates the
         * button, and sets the bar maximum to the duration in milliseconds. That maximum must be
         * set before startUpdateProgress so offsets fit on the bar.
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            //1.隐藏加载提示布局
            video_player_loading.setVisibility(View.GONE);
            //2.播放视频
            video_player_videoview.start();
            //3.更新播放状态按钮
            updatePlaystateBtn();
            //4.设置进度条最大值
            video_player_progress_sk.setMax(video_player_videoview.getDuration());
            //5.发送更新进度消息
            startUpdateProgress();
        }

    }


    //设置视频播放失败的监听事件
    class VideoOnerrorListener implements MediaPlayer.OnErrorListener {
        //产生错误调用的方法
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            //错误对话框提示
            new AlertDialog.Builder(MicroPlayActivity.this).setTitle("错误提示").setMessage("当前视频" + videoListBeans.get(position).getName() + "播放出错").setCancelable(true).setPositiveButton("退出", new DialogInterface.OnClickListener() {
                // The button adds no action; tapping it only closes the dialog, which AlertDialog
                // buttons do by default. The message reads the name of the item at position.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();

            // Returns false, so the error is reported as not handled by this listener.
            return false;
        }
    }

    //设置缓冲区间发生变化的监听方法
    class VideoOninfoListener implements MediaPlayer.OnInfoListener {

        //mp 发生变化的播放器
        //what 当前的状态
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Only buffering start and end are handled: they show and hide the buffering spinner,
            // and every other code is ignored.
            switch (what) {
                //视频播放卡
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    //显示缓冲提示
                    video_player_buffer_change.setVisibility(View.VISIBLE);
                    break;
                //视频播放卡加载结束
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    //隐藏缓冲提示
                    video_player_buffer_change.setVisibility(View.GONE);
                    break;
            }
            // Returns false for every code, so no info event is marked as handled here.
            return false;
        }
    }

    //滑动监听时间
    class VideoOnseekbarChangeListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Acts only on user drags. Calls to setProgress from updateVolumeSk and updateProgress
         * report fromUser false, so they cannot loop back into this method.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //监听进度的改变,从用户拖动和系统的改变
            if (fromUser) {
                //用户拖动
                if (seekBar.getId() == R.id.video_player_volume_sk) {
                    // Dragging the volume bar sets the music stream to the bar value, which ranges
                    // from 0 to the stream maximum set in initData.
                    updateVolumeSk(progress);
                } else if (seekBar.getId() == R.id.video_player_progress_sk) {
                    //改变视频的播放进度
                    video_player_videoview.seekTo(progress);
                    //更新进度条
                    updateProgress(progress);
                }
            }
        }

        //监听拖动的开始
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While the user drags, any pending auto-hide is cancelled so the panels stay visible.
            handler.removeMessages(MSG_HIDE);
        }

        //监听拖动的结束
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Restarts the 5 s auto-hide once the drag ends.
            handler.sendEmptyMessageDelayed(MSG_HIDE, 5000);

        }
    }

    //监听播放视频缓存更新的监听事件
    class VideoOnbufferUpdateListener implements MediaPlayer.OnBufferingUpdateListener {

        //percent代表当前缓冲的百分比
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Secondary progress is in the same millisecond units as the bar. 100% uses the full
            // duration directly; otherwise it is the percentage of the duration, for example 40%
            // of 200000 ms gives 80000.
            if (percent == 100) {
                video_player_progress_sk.setSecondaryProgress(video_player_videoview.getDuration());
            } else {
                // Dividing by 100f keeps the fraction; integer division would give 0 for any
                // percent below 100.
                float precent = percent / 100f;
                int bufferprogress = (int) (precent * video_player_videoview.getDuration());
                video_player_progress_sk.setSecondaryProgress(bufferprogress);
            }
        }
    }

    //播放完成的监听
    class VideoOnceompletionListener implements MediaPlayer.OnCompletionListener {
        /**
         * Stops the progress loop, moves the bar to its maximum, and refreshes the button, which
         * now shows the paused image because playback has ended.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            //把进度条移到最后
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            updateProgress(video_player_progress_sk.getMax());
            updatePlaystateBtn();

        }
    }

}
