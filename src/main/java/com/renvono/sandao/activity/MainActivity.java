/*
 * Runs the app's main screen: a bottom bar of four tabs that swap fragments in one container by
 * hiding and showing them, plus two full-screen web views reached from code, with
 * `fragmentPosition` recording which view is up. On creation it loads the user's contacts into the
 * local database and adds their unread chat counts into the shared `NewsCount` badge. It also
 * fetches base info and uses it to schedule `AlarmManager` reminders for the coming week's lessons
 * and itinerary entries. It registers the push id, checks for a new version, and listens for
 * broadcasts and EventBus events that refresh the badge. `infoBase` must be loaded before any
 * schedule helper runs, which `getInfoBase` ensures by calling them from its success callback.
 */
package com.renvono.sandao.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.BaseApplication;
import com.renvono.sandao.R;
import com.renvono.sandao.entity.Contact;
import com.renvono.sandao.entity.ContactMy;
import com.renvono.sandao.entity.DaoEntity.CustomDao;
import com.renvono.sandao.entity.InfoBase;
import com.renvono.sandao.entity.MessageEvent;
import com.renvono.sandao.entity.RetSimple;
import com.renvono.sandao.entity.StrokePeriod;
import com.renvono.sandao.entity.singleInstanceEntity.NewsCount;
import com.renvono.sandao.fragment.ComWebFragment;
import com.renvono.sandao.fragment.ContactFragment;
import com.renvono.sandao.fragment.ContactPeopleFragment;
import com.renvono.sandao.fragment.RegisterFragment;
import com.renvono.sandao.fragment.TimetablesFragment;
import com.renvono.sandao.fragment.Webfragment;
import com.renvono.sandao.fragment.WorkFragment;
import com.renvono.sandao.greendao.ContactDao;
import com.renvono.sandao.receiver.AlarmReceiver;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.ActivityManager;
import com.renvono.sandao.utils.ApiWeb;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.EMUtil;
import com.renvono.sandao.utils.GreenDaoManager;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ImageLoaderUtils;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.Num2Text;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.TimeUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;
import com.renvono.sandao.utils.VersionUtils;
import com.renvono.sandao.view.CompanyAletDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主框架Activity
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, CompanyAletDialog.OnDialogKeyDownListener {
    //包含底部栏的LinearLayout
    public static LinearLayout mLlBottom;
    /**
     * Action put on every reminder intent. `removeAlarm` must build an intent with this same
     * action and receiver so its `PendingIntent` matches the one `addAlarm` registered.
     */
    public static final String ACTION_ALARM = "ACTION_ALARM";
    /**
     * Public and static, so other code can read it; `jumpToComWeb` overwrites it with the caller's
     * position before opening the web view.
     */
    public static int jumpPosition = 3;
    public boolean isFirstIn = true;
    /**
     * Starts at 1 so the first `timetables` call creates the shared `ComWebFragment` once and then
     * drops it to 0.
     */
    private int addOnce = 1;
    private ImageView ivTimetables;
    private TextView tvTimetables;
    private ImageView ivRegister;
    private TextView tvRegister;
    private ImageView ivContact;
    private TextView tvContact;
    private ImageView ivWork;
    private TextView tvWork;

    private RelativeLayout rlTimetables;
    private RelativeLayout rlRegister;
    private RelativeLayout rlContact;
    private RelativeLayout rlWork;

    private Fragment workFragment;
    private Fragment registerFragment;
    private Fragment webFragment;
    private Fragment comWebFragment;
    private Fragment contactFragment;
    private Fragment timetablesFragment;
    /**
     * 0 to 3 are the bottom tabs, 4 is the `school` web view and 5 is the `web` view; `onKeyDown`
     * reads it and it survives recreation through the instance state bundle.
     */
    private int fragmentPosition = 0;
    /**
     * Kept as a field because `OnSureDown` and `OnCancleDown` dismiss the instance that the last
     * Back press created.
     */
    private CompanyAletDialog companyAletDialog;

    //课程表信息
    private InfoBase infoBase;
    //用于提醒的AlarmManager
    private AlarmManager alarmManager;
    //用于显示底部的小红圈
    private TextView tvBottomchange;
    private TextView tvNewMes;
    /**
     * Process-wide unread counter read by `flashNewMesCount`; `onDestroy` zeroes it and then nulls
     * this reference.
     */
    public NewsCount newsCount;

    /**
     * Started from the application context, not an activity, which is why `FLAG_ACTIVITY_NEW_TASK`
     * is added; `getBundle` later reads the `toChatUserId` extra and opens the chat.
     */
    public static void gotoActivity(String toChatUserId) {
        Intent intent = new Intent(BaseApplication.getInstance(), MainActivity.class);
        intent.putExtra("toChatUserId", toChatUserId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LogUtil.i("MainActivity--------");
        Util.hideStatusBar(this);
        ActivityManager.getInstance().addMainActivity(this);
        EventBus.getDefault().register(this);
        //如果有Bundle，则跳入聊天Activity
        getBundle();
        // Must run before `setTabSelection` and the network loads, since they use the bottom-bar
        // views, `alarmManager` and `newsCount` that it looks up.
        initView();
        //默认设置第一个选项卡
        setTabSelection(fragmentPosition);
        //获取联系人
        getContact();
        //开启提醒
        getInfoBase();
        //获取新版本
        VersionUtils.getNewVersion(this);
        //注册推送
        registerJPush();
        //注册广播
        registReceiver();
    }

    /**
     * Redraws the unread badge whenever a `newMessageListener` broadcast arrives while the
     * activity is registered, between `onCreate` and `onDestroy`.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("newMessageListener")) {
                flashNewMesCount();
            }
        }
    };

    //注册广播
    private void registReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("newMessageListener");
        // The priority only affects ordered broadcasts, where it decides this receiver's place
        // among others with the same action.
        intentFilter.setPriority(10);
        registerReceiver(receiver, intentFilter);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // The count can change while another screen is in front, so the badge is redrawn each time
        // the activity returns.
        flashNewMesCount();
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. On the web view (position 5) it goes to
        // `ComWebFragment.backOrClose`. Anywhere else it opens an exit dialog whose confirm
        // finishes the activity.
        boolean isEvent;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragmentPosition == 5) {
                isEvent = true;
                ((ComWebFragment) comWebFragment).backOrClose();
            } else {
                companyAletDialog = new CompanyAletDialog(this, R.style.CompanyStyleDialog);
                companyAletDialog.setOnDialogKeyDownListener(this);
                companyAletDialog.show();
                isEvent = true;
            }
        } else {
            isEvent = super.onKeyDown(keyCode, event);

        }
        return isEvent;
    }

    /**
     * When launched with a `toChatUserId` extra, for example through `gotoActivity`, the chat
     * screen is opened on top right away. Without a bundle or the extra, nothing happens.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String toChatUserId = bundle.getString("toChatUserId");
            if (toChatUserId != null) {
                Intent intent = new Intent(this, ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("toChatUserId", toChatUserId);
                startActivity(intent);
            }
        }
    }

    //获取日程表数据,并且设置提醒
    private void getStrokePeriod() {
        //获取一周的日期
        List<Date> list = getAWeek();
        //拼凑参数字符串
        RequestParams params = new RequestParams();
        // The range covers the seven days from `getAWeek`, today through the sixth day after, both
        // sent as `yyyy-MM-dd`.
        params.add("start", TimeUtil.getStringFormatDate(list.get(0), "yyyy-MM-dd"));
        params.add("end", TimeUtil.getStringFormatDate(list.get(list.size() - 1), "yyyy-MM-dd"));
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.get(API.getUrl(API.strokePeriod), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                StrokePeriod strokePeriod = JSON.parseObject(json, StrokePeriod.class);
                // A `stat` of 1 means success; any other value shows the server's message and
                // schedules nothing.
                if (strokePeriod.getStat() == 1) {
                    analysisStrokePeriod(strokePeriod);
                } else {
                    ToastUtil.show(strokePeriod.getMsg());
                }
            }
        });
    }

    /**
     * Turns each itinerary entry into a one-off reminder at its start time. The type name comes
     * from `infoBase`'s stroke type list, which `getInfoBase` has loaded before this request
     * starts.
     */
    private void analysisStrokePeriod(StrokePeriod strokePeriod) {
        List<StrokePeriod.DataBean> strokeList = strokePeriod.getData();
        if (strokeList.size() == 0) {
            LogUtil.i("无行程 strokeList.size() == 0");
        } else {
            for (int i = 0; i < strokeList.size(); i++) {
                StrokePeriod.DataBean strokeBean = strokeList.get(i);
                String id = strokeBean.getId();
                // The nine characters ending one before the last form the alarm id. For an id of
                // length 12, `substring(2, 11)` gives characters 2 to 10. Ids shorter than 10
                // characters or with non-digits there throw.
                int requestCode = Integer.parseInt(id.substring(id.length() - 10, id.length() - 1));
                // An earlier reminder under the same request code is cancelled first, so a changed
                // start time does not leave the old alarm behind.
                removeAlarm(requestCode);
                String startTime = strokeBean.getStime();
                LogUtil.i("startTime" + startTime);
                String type = "";
                // Looks up the entry's type id in the type list. If several match, the last one
                // wins; with no match, the label stays empty.
                List<InfoBase.DataBean.TypeBean.StrokeBean> typeList = infoBase.getData().getType().getStroke();
                for (int j = 0; j < typeList.size(); j++) {
                    if (typeList.get(j).getId() == strokeBean.getType()) {
                        type = typeList.get(j).getName();
                    }
                }
                String content = "行程类型: " + type + "\n行程内容: " + strokeBean.getContent() + "\n行程备注: " + strokeBean.getRemark() + "\n开始时间: " + strokeBean.getStime() + "\n结束时间: " + strokeBean.getEtime();
                // The start time is parsed as `yyyy-MM-dd HH:mm:ss`; `addAlarm` skips it if that
                // moment has already passed.
                addAlarm(content, requestCode, TimeUtil.getDate(startTime, "yyyy-MM-dd HH:mm:ss"));
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reapplies the tab saved by `onSaveInstanceState`. Positions 4 and 5 are only recorded
        // here, because their fragments are shown by `school` and `web`.
        fragmentPosition = savedInstanceState.getInt("fragmentPosition");
        setTabSelection(fragmentPosition);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current view index so a recreated activity can reselect it in
        // `onRestoreInstanceState`.
        outState.putInt("fragmentPosition", fragmentPosition);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void setTabSelection(int position) {
        // Cases 0 to 3 run the tab's show method and then record the position. Cases 4 and 5 only
        // record it, because `school` and `web` call this after building their own transaction.
        // Other values change nothing.
        switch (position) {
            case 0:
                timetables();
                fragmentPosition = 0;
                break;
            case 1:
                register();
                fragmentPosition = 1;
                break;
            case 2:
                contact();
                fragmentPosition = 2;
                break;
            case 3:
                work();
                fragmentPosition = 3;
                break;
            case 4:
                fragmentPosition = 4;
                break;
            case 5:
                fragmentPosition = 5;
                break;
            default:
                break;
        }
    }

    private void initView() {
        rlTimetables = (RelativeLayout) findViewById(R.id.rlTimetables);
        rlRegister = (RelativeLayout) findViewById(R.id.rlRegister);
        rlContact = (RelativeLayout) findViewById(R.id.rlContact);
        rlWork = (RelativeLayout) findViewById(R.id.rlWork);

        ivTimetables = (ImageView) findViewById(R.id.ivTimetables);
        tvTimetables = (TextView) findViewById(R.id.tvTimetables);
        ivRegister = (ImageView) findViewById(R.id.ivRegister);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        ivContact = (ImageView) findViewById(R.id.ivContact);
        tvContact = (TextView) findViewById(R.id.tvContact);
        ivWork = (ImageView) findViewById(R.id.ivWork);
        tvWork = (TextView) findViewById(R.id.tvWork);

        rlTimetables.setOnClickListener(this);
        rlRegister.setOnClickListener(this);
        rlContact.setOnClickListener(this);
        rlWork.setOnClickListener(this);
        mLlBottom = (LinearLayout) findViewById(R.id.llBottom);

        // Shared by `addAlarm`, `removeAlarm` and `removeAllAlarm`, so it must be set before any
        // network callback schedules reminders.
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        tvBottomchange = (TextView) findViewById(R.id.tv_bottomchange);
        tvNewMes = (TextView) findViewById(R.id.tv_contact_newmes_num);

        // Draws the badge from the shared count as soon as the views exist.
        newsCount = NewsCount.getInstance();
        flashNewMesCount();
    }

    /**
     * Clamps a negative count to 0 and hides the badge at 0. Otherwise it shows the number capped
     * at 99: 7 shows "7" and 150 shows "99".
     */
    public void flashNewMesCount() {
        if (newsCount.getNum() <= 0) {
            newsCount.setNum(0);
            tvNewMes.setVisibility(View.GONE);
        } else {
            tvNewMes.setVisibility(View.VISIBLE);
            if (newsCount.getNum() >= 99) {
                tvNewMes.setText("99");
            } else {
                tvNewMes.setText(newsCount.getNum() + "");
            }
        }
    }

    /**
     * Like the other tab methods, it resets all tab icons, highlights its own, hides every
     * fragment and then shows or first adds its own, all in one transaction.
     */
    public void timetables() {
        cleanTab();
        ivTimetables.setImageResource(R.drawable.timetables_foucs);
        tvTimetables.setTextColor(ContextCompat.getColor(this, R.color.mainColor));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // On the first call only, the timetable URL is saved as the web view URL and a
        // `ComWebFragment` is added with tag `comWebFragment`, which `jumpToComWeb` later looks
        // up.
        if (addOnce != 0) {
            SharedUtil.saveData(SharedKey.webViewUrl, ApiWeb.getURL(ApiWeb.table));
            LogUtil.e("addOnce执行了");
            comWebFragment = new ComWebFragment();
            ft.add(R.id.fgContent, comWebFragment, "comWebFragment");
            addOnce--;
        }
        // Runs after the add, so the fragment just created is hidden in the same transaction and
        // stays in the background until `web` shows it.
        hideFragment(ft);
        mLlBottom.setVisibility(View.VISIBLE);
        if (timetablesFragment == null) {
            timetablesFragment = new TimetablesFragment();
            ft.add(R.id.fgContent, timetablesFragment);
        } else {
            ft.show(timetablesFragment);
        }
        ft.commit();
    }

    /**
     * Creates `RegisterFragment` on the first visit and only shows it afterwards, so its state is
     * kept between tab switches.
     */
    public void register() {
        cleanTab();
        ivRegister.setImageResource(R.drawable.register_foucs);
        tvRegister.setTextColor(ContextCompat.getColor(this, R.color.mainColor));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideFragment(ft);
        mLlBottom.setVisibility(View.VISIBLE);
        if (registerFragment == null) {
            registerFragment = new RegisterFragment();
            ft.add(R.id.fgContent, registerFragment);
        } else {
            ft.show(registerFragment);
        }
        ft.commit();
    }

    /**
     * Same lazy create-or-show pattern as the other tabs, for `ContactFragment`.
     */
    public void contact() {
        cleanTab();
        ivContact.setImageResource(R.drawable.contact_foucs);
        tvContact.setTextColor(ContextCompat.getColor(this, R.color.mainColor));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideFragment(ft);
        mLlBottom.setVisibility(View.VISIBLE);
        if (contactFragment == null) {
            contactFragment = new ContactFragment();
            ft.add(R.id.fgContent, contactFragment);
        } else {
            ft.show(contactFragment);
        }
        ft.commit();
    }

    /**
     * The `workFragment` tag is what `onActivityResult` uses to find this fragment when result
     * code 111 comes back.
     */
    public void work() {
        cleanTab();
        ivWork.setImageResource(R.drawable.work_foucs);
        tvWork.setTextColor(ContextCompat.getColor(this, R.color.mainColor));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideFragment(ft);
        LogUtil.e("work执行了");
        mLlBottom.setVisibility(View.VISIBLE);
        if (workFragment == null) {
            workFragment = new WorkFragment();
            ft.add(R.id.fgContent, workFragment, "workFragment");
        } else {
            ft.show(workFragment);
            // Hiding and showing a fragment does not move it through its lifecycle, so `onResume`
            // is called by hand to let the work tab refresh each time it is reselected.
            workFragment.onResume();
        }
        ft.commit();
    }

    /**
     * Shows the school web page over the content. No tab is highlighted and the bottom bar's
     * visibility is left as it was. It records position 4 before committing.
     */
    public void school() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideFragment(ft);
        if (webFragment == null) {
            webFragment = new Webfragment();
            ft.add(R.id.fgContent, webFragment);
        } else {
            ft.show(webFragment);
        }
        setTabSelection(4);
        ft.commit();
    }

    /**
     * Shows the shared web fragment full-screen by hiding the bottom bar. Recording position 5
     * makes Back go to the web page instead of the exit dialog.
     */
    public void web() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideFragment(ft);
        mLlBottom.setVisibility(View.GONE);
        if (comWebFragment == null) {
            comWebFragment = new ComWebFragment();
            ft.add(R.id.fgContent, comWebFragment);
        } else {
            ft.show(comWebFragment);
        }
        setTabSelection(5);
        ft.commit();
    }

    /**
     * Hides every fragment created so far. Fields still null have never been added, so they are
     * skipped.
     */
    public void hideFragment(FragmentTransaction ft) {
        if (timetablesFragment != null) {
            ft.hide(timetablesFragment);
        }
        if (registerFragment != null) {
            ft.hide(registerFragment);
        }
        if (contactFragment != null) {
            ft.hide(contactFragment);
        }
        if (workFragment != null) {
            ft.hide(workFragment);
        }
        if (webFragment != null) {
            ft.hide(webFragment);
        }
        if (comWebFragment != null) {
            ft.hide(comWebFragment);
        }
    }

    /**
     * Puts all four tabs back to the grey, unfocused look before the caller highlights the chosen
     * one.
     */
    private void cleanTab() {
        ivTimetables.setImageResource(R.drawable.timetables);
        ivRegister.setImageResource(R.drawable.register);
        ivContact.setImageResource(R.drawable.contact);
        ivWork.setImageResource(R.drawable.work);
        tvTimetables.setTextColor(ContextCompat.getColor(this, R.color.gray));
        tvRegister.setTextColor(ContextCompat.getColor(this, R.color.gray));
        tvContact.setTextColor(ContextCompat.getColor(this, R.color.gray));
        tvWork.setTextColor(ContextCompat.getColor(this, R.color.gray));
    }

    //获取联系人
    private void getContact() {
        // Downloads the user's contact lists. On success, `writeSQLite` rebuilds the local contact
        // table and the unread badge from them.
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.get(API.getUrl(API.contactMy), null, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                ContactMy contactMy = JSON.parseObject(json, ContactMy.class);
                if (contactMy.getStat() == 1) {
                    writeSQLite(contactMy);
                } else {
                    ToastUtil.show(contactMy.getMsg());
                }
            }
        });
    }

    /**
     * Adds this conversation's unread count from `EMUtil` to the shared total. It skips ids whose
     * sender appears in `BaseApplication.tmpList`, and with a null list nothing is skipped.
     */
    public void plusUnReadNum(String id) {
        if (BaseApplication.tmpList != null) {
            for (int i = 0; i < BaseApplication.tmpList.size(); i++) {
                if (TextUtils.equals(BaseApplication.tmpList.get(i).getFrom(), id)) {
                    return;
                }
            }
        }
        int noReadMessageCount = EMUtil.getNoReadMessageCount(id);
        newsCount.setNum(newsCount.getNum() + noReadMessageCount);
    }

    //初始化Sqlite数据库
    private void writeSQLite(ContactMy contactMy) {
        // The contact table is emptied first, so each load replaces the stored contacts instead of
        // adding duplicates.
        ContactDao contactDao = GreenDaoManager.getInstance().getContactDao();
        if (contactDao != null) {
            LogUtil.i("contactDao != null");
            contactDao.deleteAll();
        }
        //通过GreenDaoManager获取DAO 再取得实例
        List<CustomDao> customDaos = GreenDaoManager.getInstance().getCustomDao().loadAll();
        for (int i = 0; i < customDaos.size(); i++) {
            plusUnReadNum(customDaos.get(i).getUserId());
        }

        //讨论组
        List<ContactMy.DataBean.GroupsBean> groupsList = contactMy.getData().getGroups();
        if (groupsList != null) {
            for (int i = 0; i < groupsList.size(); i++) {
                ContactMy.DataBean.GroupsBean groupsBean = groupsList.get(i);
                Contact contact = new Contact();
                contact.setUserId(groupsBean.getId());
                contact.setState(1);
                plusUnReadNum(groupsBean.getId());
                contact.setUserName(groupsBean.getName());
                contact.setTeamName("讨论组");
                contactDao.insert(contact);
            }
        }
        //老师
        List<ContactMy.DataBean.TeachersBean> teachersList = contactMy.getData().getTeachers();
        if (teachersList != null) {
            for (int i = 0; i < teachersList.size(); i++) {
                ContactMy.DataBean.TeachersBean teachersBeen = teachersList.get(i);
                Contact contact = new Contact();
                contact.setState(teachersBeen.getStat());
                contact.setUserId(teachersBeen.getId());
                plusUnReadNum(teachersBeen.getId());
                contact.setUserName(teachersBeen.getName());
                LogUtil.e("老师" + teachersBeen.getName() + "的状态---" + contact.getState() + "userId-" + contact.getUserId());
                contact.setTeamName("老师");
                contactDao.insert(contact);
            }
        }
        //家长
        List<ContactMy.DataBean.ParentsBean> parentsList = contactMy.getData().getParents();
        if (parentsList != null) {
            for (int i = 0; i < parentsList.size(); i++) {
                // Parents come grouped per class. Each class entry holds its own parent list, and
                // each parent gets a team label built from that class's grade and index.
                List<ContactMy.DataBean.ParentsBean.SonParentsBean> sonParentsList = contactMy.getData().getParents().get(i).getSonParentsBean();
                if (sonParentsList != null) {
                    for (int j = 0; j < sonParentsList.size(); j++) {
                        ContactMy.DataBean.ParentsBean.SonParentsBean sonParentsBean = sonParentsList.get(j);
                        Contact contact = new Contact();
                        contact.setState(1);
                        contact.setUserId(sonParentsBean.getId());
                        plusUnReadNum(sonParentsBean.getId());
                        contact.setUserName(sonParentsBean.getName());
                        // The grade goes through `Num2Text.getText` and the class index is wrapped
                        // in parentheses, giving a label of the form grade(index)班家长.
                        contact.setTeamName(Num2Text.getText(parentsList.get(i).getGrade()) + "(" + parentsList.get(i).getIx() + ")班家长");
                        contactDao.insert(contact);
                    }
                }
            }
            // The skip list is cleared and the badge redrawn only when a parent list came back;
            // without one, the badge waits for the next refresh.
            BaseApplication.tmpList = null;
            flashNewMesCount();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 111 reloads the common grid of the fragment tagged `workFragment`, whatever
        // the request code was.
        switch (resultCode) {
            case 111://完善个人信息能返回111
                WorkFragment wf = (WorkFragment) getSupportFragmentManager().findFragmentByTag("workFragment");
                wf.initCommonGvData();
                break;
        }

        // Any result carrying data is treated as a picked image. Its `content` Uri is resolved to
        // a file path through the MediaStore `DATA` column. A missing Uri or row throws, and the
        // exception is only printed.
        if (data != null) {
            //用于修改头像的返回，
            try {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = MainActivity.this.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                final String selectImgPath = cursor.getString(columnIndex);
                cursor.close();
                //更新头像
                headImg(selectImgPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    //设置头像  //先上传再设置
    private void headImg(final String imgPath) {
        // The avatar change takes two requests: this one uploads the file, and on success
        // `setHeadImg` sends the returned file id as the new avatar.
        LogUtil.i("---------- " + imgPath);
        // The second argument is passed on as is to `HttpUtil.getFileParams` together with the
        // file path.
        RequestParams params = HttpUtil.getFileParams(imgPath, "11");
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.post(API.getUrl(API.fileUpload), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                if (retSimple.getStat() == 1) {
                    // The server's `data` value, turned into a string, is the uploaded file's id.
                    setHeadImg(retSimple.getData().toString(), imgPath);
                }
            }
        });
    }

    //设置头像
    private void setHeadImg(String headImgId, final String imgPath) {
        // After the server accepts the avatar, a broadcast carries the local image path so
        // listeners can show the new picture without downloading it.
        RequestParams params = new RequestParams();
        params.add("avatar", headImgId);
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.post(API.getUrl(API.userAvatar_set), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                if (retSimple.getStat() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("path", imgPath);
                    intent.setAction("cn.etzmico.broadcastreceiverregister.SENDBROADCAST");
                    MainActivity.this.sendBroadcast(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Maps each bottom-bar cell to its tab index: timetable 0, register 1, contact 2, work 3.
        switch (v.getId()) {
            case R.id.rlTimetables:
                setTabSelection(0);
                break;
            case R.id.rlRegister:
                setTabSelection(1);
                break;
            case R.id.rlContact:
                setTabSelection(2);
                break;
            case R.id.rlWork:
                setTabSelection(3);
                break;
            default:
                break;
        }
    }

    //获取InfoBase，开启提醒
    private void getInfoBase() {
        // `infoBase` is needed before either kind of reminder can be scheduled, so both are
        // started from this callback.
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.get(API.getUrl(API.infoBase), null, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                // The field is assigned before the `stat` check, so even a failed response
                // replaces the previous info.
                infoBase = JSON.parseObject(json, InfoBase.class);
                if (infoBase.getStat() == 1) {
                    // The itinerary request starts before the lesson reminders are built. Its
                    // callback runs later and reads the stroke types from the `infoBase` set just
                    // above.
                    getStrokePeriod();
                    analysisInfoBase(infoBase);
                } else {
                    ToastUtil.show(infoBase.getMsg());
                }
            }
        });

    }

    /**
     * Cancels every lesson alarm and then, for each weekday of the seven days from `getAWeek`,
     * adds a reminder 5 minutes before each course whose `day` equals that weekday number.
     */
    private void analysisInfoBase(final InfoBase infoBase) {
        //课程表
        List<InfoBase.DataBean.CourseBean> courseList = infoBase.getData().getCourse();
        if (courseList.size() == 0) {
            LogUtil.i("没有需要提醒的上课信息");
        } else {
            //删除原来的提醒
            removeAllAlarm();
            //获取一周的日期
            List<Date> list = getAWeek();
            //挑选需要的设置闹钟
            for (int i = 0; i < list.size(); i++) {
                // With seven consecutive days, each weekday appears once, so each course gets at
                // most one reminder per run.
                Date date = list.get(i);
                //周六、周日直接跳过
                int week = TimeUtil.getWeekForDay(date);
                // This relies on `getWeekForDay` numbering the days so that 6 and 7 are the
                // weekend.
                if (week == 6 || week == 7) {
                    continue;
                }
                LogUtil.i("========================周" + week);
                for (int j = 0; j < courseList.size(); j++) {
                    InfoBase.DataBean.CourseBean courseBean = courseList.get(j);
                    if (week == courseBean.getDay()) {
                        //需要的参数1.提醒的内容2.id3.时间
                        int lesson = courseBean.getLesson();
                        String subjectName = courseBean.getSubject_name();
                        String id = courseBean.getId();
                        String clazz = courseBean.getClazz();
                        //通过课程表信息，获取上课的时间
                        List<Integer> classStartTime = getClassTime(lesson);
                        //获取年级和班级信息
                        List<Integer> classInfo = getClassInfo(clazz);
                        //班级不在年级列表里的课不设提醒
                        if (classInfo == null) continue;
                        // Year, month and day are read in GMT+8, so the alarm lands on that
                        // calendar day in that zone.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        // The message gives the lesson start time as two-digit pairs, then the
                        // grade text with the class index, then the subject.
                        String content = "稍后" + Num2Text.getPair(classStartTime.get(0)) + ":" + Num2Text.getPair(classStartTime.get(1)) + "," + Num2Text.getText(classInfo.get(0)) + "(" + classInfo.get(1) + ")班" + subjectName + ",请您准备!";
                        // The same request-code rule as itinerary entries: the nine characters
                        // before the last one of the course id.
                        int requestCode = Integer.parseInt(id.substring(id.length() - 10, id.length() - 1));
                        // Moves the start 5 minutes earlier: 08:20 becomes 08:15, and 08:03
                        // becomes 07:58.
                        List<Integer> classAlarmTime = getFiveMinutes(classStartTime, 5);
                        // Builds year-month-day-hour-minute with unpadded fields. `Calendar.MONTH`
                        // counts from 0, hence the +1.
                        String time = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "-" + String.valueOf(classAlarmTime.get(0)) + "-" + String.valueOf(classAlarmTime.get(1));
                        Date dateAlarm = TimeUtil.getDate(time, "yyyy-MM-dd-HH-mm");
                        addAlarm(content, requestCode, dateAlarm);
                    }
                }
            }
        }
    }

    /**
     * Subtracts `min` minutes from an hour and minute pair. If the minute is smaller than `min`,
     * it borrows one hour, so 9:02 minus 5 gives 8:57. The hour is not wrapped below 0.
     */
    private List<Integer> getFiveMinutes(List<Integer> classStartTime, int min) {
        List<Integer> fiveMinutes = new ArrayList<>();
        int hour = classStartTime.get(0);
        int minute = classStartTime.get(1);
        if (minute >= min) {
            fiveMinutes.add(hour);
            fiveMinutes.add(minute - min);
        } else {
            fiveMinutes.add(hour - 1);
            fiveMinutes.add(60 - (min - minute));
        }
        return fiveMinutes;
    }

    /**
     * Finds the first class with this id across all grades and returns its grade id and class
     * index. It returns null when no class matches, and the caller then skips that course.
     */
    private List<Integer> getClassInfo(String classId) {
        List<Integer> retList = new ArrayList<>();
        List<InfoBase.DataBean.GradeBean> gradeList = infoBase.getData().getGrade();
        for (int i = 0; i < gradeList.size(); i++) {
            InfoBase.DataBean.GradeBean gradeBean = gradeList.get(i);
            List<InfoBase.DataBean.GradeBean.ClazzBean> clazzList = gradeBean.getClazz();
            for (int j = 0; j < clazzList.size(); j++) {
                InfoBase.DataBean.GradeBean.ClazzBean clazzBean = clazzList.get(j);
                if (clazzBean.getId().equals(classId)) {
                    retList.add(gradeBean.getId());
                    retList.add(clazzBean.getIx());
                    return retList;
                }
            }
        }
        return null;
    }

    //设置提醒
    //1.获取一周的日期
    private List<Date> getAWeek() {
        // Returns now followed by the same time on each of the next six days, seven dates in all.
        List<Date> dates = new ArrayList<>();
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        dates.add(date);
        for (int i = 1; i < 7; i++) {
            //设置开始时间
            calendar.setTime(date);
            //使用Calendar直接相加时间
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + i);
            // Setting a day of month past the month's end is accepted by the lenient `Calendar`,
            // which rolls it into the next month: day 30 plus 3 in a 31-day month becomes the 2nd.
            dates.add(calendar.getTime());
        }
        return dates;
    }

    //3.根据参数获取提醒的时间
    private List<Integer> getClassTime(int lesson) {
        // Lessons are numbered from 1, so lesson 3 reads entry 2 of the lesson list. The result is
        // the start hour and minute, or an empty list if the number is out of range.
        int i = lesson - 1;
        List<Integer> classTime = new ArrayList<>();
        List<InfoBase.DataBean.LessonBean> lessonList = infoBase.getData().getLesson();
        for (int i1 = 0; i1 < lessonList.size(); i1++) {
            if (i == i1) {
                InfoBase.DataBean.LessonBean lessonBean = lessonList.get(i1);
                classTime.add(lessonBean.getSth());
                classTime.add(lessonBean.getStm());
            }
        }
        return classTime;
    }

    //4.添加提醒
    private void addAlarm(String content, int requestCode, Date date) {
        //判断日期是否为已结束的,不是的话继续
        Calendar calendar = Calendar.getInstance();
        // Both calendars read the same absolute moments, so the time zone does not change the
        // past-or-future test.
        calendar.setTime(date);
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(new Date());
        calendarNow.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // A reminder whose time is already past is logged and dropped; one exactly at the current
        // millisecond is still set.
        if (calendarNow.getTimeInMillis() - calendar.getTimeInMillis() > 0) {
            LogUtil.i("过时提醒不再设置 \n内容:" + content + " requestCode:" + requestCode);
        } else {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            LogUtil.i("添加提醒 \n时间:" + year + "-" + month + "-" + day + " " + Num2Text.getPair(hour) + ":" + Num2Text.getPair(minute) + " 内容:" + content + " requestCode:" + requestCode);
            // The fields read above are written back into a fresh GMT+8 calendar. This gives the
            // same moment with seconds and milliseconds set to 0, so the alarm fires on the
            // minute.
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            //创建Intent对象,action为ACTION_ALARM，附加信息为提醒的内容
            Intent intent = new Intent(this, AlarmReceiver.class);
            intent.setAction(ACTION_ALARM);
            intent.putExtra("content", content);
            //使用广播的形式
            PendingIntent pi = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            //版本判断api
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19及以上使用精确闹钟
                // The `PendingIntent` is keyed by request code, action and receiver. Setting a new
                // alarm with an equal one replaces the earlier alarm, and `FLAG_UPDATE_CURRENT`
                // swaps in the new content extra.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
            }
            // The ranges overlap at API 19. There both calls run with the same `PendingIntent`, so
            // the weekly repeating alarm replaces the exact one; below 19 only the repeating alarm
            // is set.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                //设置一个每周重复的闹钟
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pi);
            }

        }
    }

    //5.取消提醒
    private void removeAlarm(int requestCode) {
        // Rebuilds an intent equal to the one from `addAlarm` without its extras, which do not
        // count when intents are compared. With the same request code, `cancel` then finds and
        // removes the scheduled alarm.
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction(ACTION_ALARM);
        PendingIntent pi = PendingIntent.getBroadcast(this, requestCode, intent, 0);
        alarmManager.cancel(pi);
    }

    private void removeAllAlarm() {
        // Cancels the alarm of every course in the current `infoBase`, using the same
        // id-to-request-code rule as when the alarms were added.
        List<InfoBase.DataBean.CourseBean> courseList = infoBase.getData().getCourse();
        for (int i = 0; i < courseList.size(); i++) {
            InfoBase.DataBean.CourseBean courseBean = courseList.get(i);
            int requestCode = Integer.parseInt(courseBean.getId().substring(courseBean.getId().length() - 10, courseBean.getId().length() - 1));
            removeAlarm(requestCode);
        }
    }


    public void testOne(View v) {
    }

    public void testTwo(View v) {

    }

    /**
     * Resumes push delivery, then sends this device's registration id to the server. Only a failed
     * response is reported to the user.
     */
    private void registerJPush() {
        JPushInterface.resumePush(getApplicationContext());
        String id = JPushInterface.getRegistrationID(this);
        LogUtil.i("极光推送ID:" + id);
        RequestParams params = new RequestParams();
        params.add("id", id);
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.post(API.getUrl(API.pushRegetc), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                if (retSimple.getStat() != 1) {
                    ToastUtil.show(retSimple.getMsg());
                }
            }
        });
    }

    /**
     * The URL is saved first, then the tagged `ComWebFragment` created by `timetables` is told to
     * load it, and `web` brings it forward. This depends on `timetables` having run once, which
     * `onCreate` does through tab 0.
     */
    public void jumpToComWeb(String url, int position) {
        SharedUtil.saveData(SharedKey.webViewUrl, url);
        ComWebFragment comWebFragment = (ComWebFragment) getSupportFragmentManager().findFragmentByTag("comWebFragment");
        comWebFragment.flipUrl();
        jumpPosition = position;
        web();
    }

    @Override
    public void OnSureDown() {
        // Confirming the exit dialog closes this activity.
        companyAletDialog.dismiss();
        finish();
    }

    @Override
    public void OnCancleDown() {
        companyAletDialog.dismiss();
    }

    @Override
    public int getResId() {
        return R.layout.dialog_view_company;
    }

    //在主线程处理事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // EventBus delivers these on the main thread, so fragments and views can be touched
        // directly. Messages other than the two handled here are ignored.
        switch (event.getmMsg()) {
            case "1":
                LogUtil.e("onMessageEvent---调用成功");
                // The tag follows the form FragmentPagerAdapter gives its pages, here page index
                // 1. It only matches while the pager keeps that id, and only once the contact tab
                // has been opened.
                ContactPeopleFragment contactPeopleFragment = (ContactPeopleFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":1");
                if (contactPeopleFragment != null) contactPeopleFragment.initData();
                break;
            case "flash_unreadnum":
                // Clears the unread messages of the given conversation through `EMUtil`, then
                // redraws the badge from the shared count.
                EMUtil.clearAllNoReadMessage(event.getToChatUserId());
                flashNewMesCount();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and the broadcast receiver in the same lifetime they were
        // registered in `onCreate`.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
        LogUtil.e("onDestroy--执行了");
        // The singleton is zeroed before the reference is dropped, so the next `MainActivity`
        // starts its count from 0.
        newsCount.setNum(0);
        newsCount = null;
        // tmpList is reset to an empty list and the unread count to 0 for the next start, which
        // counts the stored conversations again.
        BaseApplication.tmpList = new ArrayList<>();
        JPushInterface.stopPush(getApplicationContext());
        ImageLoaderUtils.clearCache();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
