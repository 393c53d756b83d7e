/*
 * Builds the work tab: a header with avatar, name and gender, a grid of the user's common
 * shortcuts, and a grid of every shortcut. onActivityCreated finds the views, builds both grids
 * from a fixed item list and the saved common-use names, registers an avatar-update receiver, and
 * starts two async requests that fill in the user's name and gender and the school's site address.
 * Taps on either grid go through onItem, which chooses where to go from the item's text label.
 * That makes the labels a shared key between the item list, the saved file and the dispatch
 * switch. The receiver is registered on the activity here and removed in onDestroy.
 */
package com.renvono.sandao.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.BBSActivity;
import com.renvono.sandao.activity.CommonSettingActivity;
import com.renvono.sandao.activity.CreateSecurityActivity;
import com.renvono.sandao.activity.DeviceRepairActivity;
import com.renvono.sandao.activity.DynamicActivity;
import com.renvono.sandao.activity.FamilyGreetActivity;
import com.renvono.sandao.activity.LiveRoomNewActivity;
import com.renvono.sandao.activity.MainActivity;
import com.renvono.sandao.activity.MeInfoActivity;
import com.renvono.sandao.activity.SettingActivity;
import com.renvono.sandao.activity.servicesJumpActivity.MicroClassActivity;
import com.renvono.sandao.adapter.EmptyAdapter;
import com.renvono.sandao.adapter.WorkAdapter;
import com.renvono.sandao.adapter.WorkAllAdapter;
import com.renvono.sandao.adapter.WorkCommonAdapter;
import com.renvono.sandao.constants.Constants;
import com.renvono.sandao.entity.RetSchoolInfo;
import com.renvono.sandao.entity.UserIndex;
import com.renvono.sandao.entity.VerifyParent;
import com.renvono.sandao.entity.WorkItem;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.ApiWeb;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ImageLoaderUtils;
import com.renvono.sandao.utils.ImgUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.ObjectSaveUtils;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;
import com.renvono.sandao.view.HeaderGridView;
import com.renvono.sandao.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class WorkFragment extends Fragment implements View.OnClickListener {
    private Activity context;
    private View view;
    private TextView tvName, mSetting;
    private ImageView ivHeadImg, ivSex;
    /**
     * Holds the same WorkItem objects as workItemList that are flagged as common, kept in the full
     * list's order.
     */
    private ArrayList<WorkItem> workCommonList;
    private ArrayList<WorkItem> workItemList;
    private WorkAdapter workAdapter;
    private WorkAllAdapter workAllAdapter;
    private WorkCommonAdapter workCommonAdapter;
    private HeaderGridView gvContent;//头像的控件
    /**
     * Copied into each adapter when it is built, so a later change reaches a grid only through a
     * new adapter.
     */
    private int unVerifyNum = 0;//未审核家长数量
    /**
     * Stays null until getMobileWebSite succeeds and returns a conf. Until then, tapping the site
     * shortcut only shows a toast.
     */
    private String schoolWebSite = null;//移动掌上官网
    /**
     * Flipped by the route-switch shortcut. It lives only in this fragment instance, so a new
     * instance starts at true again.
     */
    private boolean isonline = true;//切换服务器
    private Handler mHandler = new Handler();
    private MyGridView mGvAll, mGvCommon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.main_work_feagment2, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        initWorkData();
        initListener();
        initReceiver();
        getUserInfo();
        getMobileWebSite();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //    加载默认图标
    public void initWorkData() {
        // A fresh list is built on every call, so common-use flags from an earlier run never carry
        // over.
        ArrayList<WorkItem> workItems = firstInitData(); //将数据给workItems

        //获取存留在本地的数据
        Object list = ObjectSaveUtils.getObject(context, "workItems_often_use.txt");
        // The saved object is a list of item labels. It is null when nothing has been saved yet.
        if (list == null) {//没有本地数据
            //给最开始的三个加载为默认位置
            for (int i = 0; i < workItems.size(); i++) {
                // The first three items in firstInitData order are 掌上官网, 校园动态 and 教育科研. These are
                // exactly the three labels saved below, so the next call marks the same items
                // through the else branch.
                if (i < 3) {
                    workItems.get(i).setIsCommonUse(true);
                }
            }
            //保存到本地
            ArrayList<String> arrayList = new ArrayList<>();
            //给其增加初始数据
            arrayList.add("掌上官网");
            arrayList.add("校园动态");
            arrayList.add("教育科研");
            // Saving the defaults means every later call reads the file instead of falling back to
            // this branch.
            ObjectSaveUtils.saveObject(context, "workItems_often_use.txt", arrayList);
        } else {//有本地数据
            //获取手机中的常用图标文件
            ArrayList<String> arrayListCommonUse = (ArrayList<String>) list;
            //遍历其数据，
            for (int i = 0; i < arrayListCommonUse.size(); i++) {
                // Items are matched to saved names by label text. A saved name with no matching
                // item is ignored, and an item named twice is just flagged twice.
                for (int j = 0; j < workItems.size(); j++) {
                    //本地保存的常用项与条目名称相同则标为常用
                    if (TextUtils.equals(workItems.get(j).getText(), arrayListCommonUse.get(i).toString())) {
                        workItems.get(j).setIsCommonUse(true);
                    }
                }
            }
        }
        // Logs the saved list as read from the file.
        LogUtil.e(list + "0000000000000");
        workItemList = workItems;
        workCommonList = new ArrayList<>();
        // Because this loop walks the full list, the common grid follows the fixed item order, not
        // the order the names were saved in.
        for (int i = 0; i < workItemList.size(); i++) {
            WorkItem workItem = workItemList.get(i);
            if (workItem.getIsCommonUse()) {
                workCommonList.add(workItem);
            }
        }
        initGridView();
    }

    //    第一次的默认图标
    private ArrayList<WorkItem> firstInitData() {
//        1、所有图标的图片
        List<Integer> resId = new ArrayList<>();
        // resId and menu are parallel lists: index i of one pairs with index i of the other.
        // Adding a shortcut means adding to both at the same position.
        resId.add(R.drawable.work_web);//掌上官网
        resId.add(R.drawable.xydt_icon);//校园动态
        resId.add(R.drawable.work_dynamic);//教育科研
        resId.add(R.drawable.work_grades);//学生成绩
        resId.add(R.drawable.work_homework);//作业布置
        resId.add(R.drawable.work_notice);//家长通知
        resId.add(R.drawable.work_review);//家长审核
        resId.add(R.drawable.work_setting);//应用设置
        resId.add(R.drawable.work_adju_class);//调换课程
        resId.add(R.drawable.work_money);//我的薪资
        resId.add(R.drawable.work_family_greet);//亲情问候
        resId.add(R.drawable.work_live);//教育直播
        resId.add(R.drawable.work_repaired);//设备报修
        resId.add(R.drawable.work_microclass);//微课资源
//        2、所有图标下各自的名字
        List<String> menu = new ArrayList<>();
        // These labels are also the case labels in onItem and the names stored in the common-use
        // file. Renaming one here breaks both the click dispatch and the saved matching.
        menu.add("掌上官网");
        menu.add("校园动态");
        menu.add("教育科研");
        menu.add("学生成绩");
        menu.add("作业布置");
        menu.add("家长通知");
        menu.add("家长审核");
        menu.add("应用设置");
        menu.add("调换课程");
        menu.add("我的薪资");
        menu.add("亲情问候");
        menu.add("教育直播");
        menu.add("设备报修");
        menu.add("微课资源");

//        3、将上述数据添加到一个集合中
        ArrayList<WorkItem> works = new ArrayList<>();
        // The loop runs over resId.size(), so menu must have at least as many entries.
        for (int i = 0; i < resId.size(); i++) {
            WorkItem workItem = new WorkItem();
            workItem.setResId(resId.get(i));
            workItem.setText(menu.get(i));
            workItem.setIsCommonUse(false);
            works.add(workItem);
        }
        return works;
    }

    private void initListener() {
        mSetting.setOnClickListener(this);
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.etzmico.broadcastreceiverregister.SENDBROADCAST");
        // Maximum priority puts this receiver ahead of lower-priority receivers for the same
        // action.
        filter.setPriority(Integer.MAX_VALUE);
        // Registered on the activity, not the fragment, so it stays active until onDestroy
        // unregisters it.
        getActivity().registerReceiver(myReceiver, filter);
    }

    //    接收广播
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 拿到新头像路径，更新头像
            String path = intent.getStringExtra("path");
            // The new avatar's file path comes in the "path" extra and is shown directly, without
            // reloading from the server.
            ImgUtil.setImgFile(ivHeadImg, path);
            ToastUtil.show("头像修改成功");
        }
    };


    private void initView() {
        // This TextView is replaced by the header's own tvName in initHeadGridView, so later name
        // updates go to the header.
        tvName = (TextView) view.findViewById(R.id.tvName);
        gvContent = (HeaderGridView) view.findViewById(R.id.gvContent);//上方用户头像
        mGvAll = ((MyGridView) view.findViewById(R.id.gv_all_function));
        mSetting = (TextView) view.findViewById(R.id.tv_setting);
        mGvCommon = ((MyGridView) view.findViewById(R.id.gv_commonuse_function));
    }

    //    gridView加载数据
    private void initGridView() {
        // ivHeadImg is set only by initHeadGridView, so when initWorkData runs again through
        // initCommonGvData the header is not added a second time.
        if (ivHeadImg == null) initHeadGridView();//头部只加一次(设置常用功能返回后重建网格时不再重复添加)
        initCommonGridView();
        initAllGridView();
    }
    //    常用的GridVie
    private void initCommonGridView() {
        workCommonAdapter = new WorkCommonAdapter(context, workCommonList, unVerifyNum);
        mGvCommon.setAdapter(workCommonAdapter);
        LogUtil.e("执行到这里了");
        mGvCommon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid passes its own list, so the clicked position indexes the same list the
                // adapter shows.
                onItem(position, workCommonList);
            }
        });
    }
    //    显示所有的GridView
    private void initAllGridView() {
        workAllAdapter = new WorkAllAdapter(context, workItemList, unVerifyNum);
        mGvAll.setAdapter(workAllAdapter);
        mGvAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItem(position, workItemList);
            }
        });
    }

    public void initHeadGridView() {
        // The header is inflated with no parent, because addHeaderView attaches it to gvContent.
        View view = LayoutInflater.from(context).inflate(R.layout.headview_work, null);
        ivHeadImg = ((ImageView) view.findViewById(R.id.ivHeadImg));
        ivSex = ((ImageView) view.findViewById(R.id.ivSex));
        tvName = ((TextView) view.findViewById(R.id.tvName));
//        头像
        String url = API.getUrl(API.userAvatar) + "?id=" +
                SharedUtil.getData(SharedKey.id, "");
        ImageLoaderUtils.loadUrlImgBySize(url, 150, 150, ivHeadImg, false, false);
        ivHeadImg.setOnClickListener(this);
        gvContent.addHeaderView(view);
        EmptyAdapter emptyAdapter = new EmptyAdapter(context);
        gvContent.setAdapter(emptyAdapter);
    }

    //    item的点击事件
    private void onItem(int position, ArrayList<WorkItem> arrayList) {
        // A position past the end of the list, such as a filler cell, is ignored.
        if (position > arrayList.size() - 1) return;
        // The switch uses the label text, so an item whose label has no case here does nothing
        // when tapped.
        switch (arrayList.get(position).getText()) {
            case "掌上官网":
                if (schoolWebSite != null) {
                    // The site address is passed by putting it on the host activity's intent,
                    // which Webfragment reads as its "url" extra.
                    getActivity().getIntent()
                            .putExtra("url", schoolWebSite);
                    ((MainActivity) getActivity()).school();
                } else {
                    ToastUtil.show("该学校未设置官网");
                }
                break;
            case "校园动态":
                Util.jmupActivity(DynamicActivity.class);
                break;
            case "学生成绩":
                ((MainActivity) context).jumpToComWeb(ApiWeb.getURL(ApiWeb.examList), 3);
                break;
            case "考勤记录":
                ToastUtil.show("正在开发中");
                break;
            case "作业布置":
                ((MainActivity) context).jumpToComWeb(ApiWeb.getURL(ApiWeb.homework), 3);
                break;
            case "家长通知":
                ((MainActivity) context).jumpToComWeb(ApiWeb.getURL(ApiWeb.notice), 3);
                break;
            case "家长审核":
                ((MainActivity) context).jumpToComWeb(ApiWeb.getURL(ApiWeb.applyList), 3);
                break;
            case "应用设置":
                Util.jmupActivity(SettingActivity.class);
                break;
            case "调换课程":
                ((MainActivity) context).jumpToComWeb(ApiWeb.getURL(ApiWeb.courseChange), 3);
                break;
            case "我的薪资":
                ((MainActivity) context).jumpToComWeb(ApiWeb.getURL(ApiWeb.wageList), 3);
                break;
            case "亲情问候":
                Util.jmupActivity(FamilyGreetActivity.class);
                break;
            case "教育科研":
                Util.jmupActivity(BBSActivity.class);
                break;
            case "教育直播":
                Util.jmupActivity(LiveRoomNewActivity.class);
                break;
            case "设备报修":
                Util.jmupActivity(DeviceRepairActivity.class);
                break;
            case "微课资源":
                Util.jmupActivity(MicroClassActivity.class);
                break;
            case "添加安保":
                Util.jmupActivity(CreateSecurityActivity.class);
                break;
            case "切换路由":
                // Each branch flips isonline, stores new base addresses under the keys "host" and
                // "Apihost", shows a toast and finishes the host activity.
                if (isonline) {
                    isonline = !isonline;
                    ObjectSaveUtils.saveObject(getActivity(), "host", "http://192.168.1.164:8080/course-teacher/");
                    ObjectSaveUtils.saveObject(getActivity(), "Apihost", "http://192.168.1.162:2000");
                    ToastUtil.show("已经切换为线下offline");
                    getActivity().finish();
                } else {
                    isonline = isonline ? false : true;
                    ObjectSaveUtils.saveObject(getActivity(), "host", "https://sd.school.example/cseteacher/");
                    ObjectSaveUtils.saveObject(getActivity(), "Apihost", "https://sd.school.example");
                    ToastUtil.show("已经切换为线上online");
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
//    点击监听事件
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting:
                // Opens the editor for common shortcuts.
                commonSetting();//常用功能设置
                break;
            case R.id.ivHeadImg:
                // The avatar opens the profile screen. A new avatar comes back through the
                // broadcast receiver.
                Intent intent = new Intent(getActivity(), MeInfoActivity.class);
                startActivity(intent);
                break;
        }
    }

    //    个性化设置
    private void commonSetting() {
        Intent intent = new Intent(getActivity(), CommonSettingActivity.class);
        // The whole item list, with its current flags, goes to the editor as a serializable extra.
        // The request code identifies the result when it returns.
        intent.putExtra("workItemList", workItemList);
        startActivityForResult(intent, Constants.UPDATA_WORKCOMMONFOUNCTION);
    }

    private void selectImg() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, Constants.UPDATA_PERSONAL_PHOTO);
    }

    //    获取用户信息
    private void getUserInfo() {
        RequestParams params = new RequestParams();
        // The stored user id is sent as the "id" query parameter.
        params.add("id", SharedUtil.getData(SharedKey.id, "").toString());
        new HttpUtil(getActivity()).get(API.getUrl(API.userIndex)
                , params, new AsyncHttpInterface() {
                    @Override
                    public void onSuccess(String json) {
                        // A stat of 1 is treated as success here. Any other value shows the
                        // server's message.
                        UserIndex userIndex = JSON.parseObject(json, UserIndex.class);
                        if (userIndex.getStat() == 1) {
                            // By the time this callback runs, initWorkData has already built the
                            // header, so tvName and ivSex refer to the header's views.
                            tvName.setText(userIndex.getData().getName());
                            // A gender of 1 shows the male icon, and every other value shows the
                            // female icon.
                            if (userIndex.getData().getGender() == 1) {
                                ivSex.setImageResource(R.drawable.sex_man);
                            } else {
                                ivSex.setImageResource(R.drawable.sex_woman);
                            }
                        } else {
                            ToastUtil.show(userIndex.getMsg());
                        }
                    }
                }
        );
    }

    //    获取未审核家长
    private void getUnVerify() {
        RequestParams params = new RequestParams();
        new HttpUtil(getActivity()).get(API.getUrl(API.verifyParent)
                , null, new AsyncHttpInterface() {
                    @Override
                    public void onSuccess(String json) {
                        VerifyParent verifyParent = JSON.parseObject(json, VerifyParent.class);
                        if (verifyParent.getStat() == 1) {//OK
                            unVerifyNum = verifyParent.getData().size();

                            workAdapter.notifyDataSetChanged();
                            workAllAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show(verifyParent.getMsg());
                        }
                    }
                }
        );
    }

    //    获取学校的移动掌上官网
    private void getMobileWebSite() {
        new HttpUtil(getActivity()).get(API.getUrl(API.schoolInfo),
                null
                , new AsyncHttpInterface() {
                    @Override
                    public void onSuccess(String json) {
                        RetSchoolInfo schoolInfo = JSON.parseObject(json, RetSchoolInfo.class);
                        if (schoolInfo.getStat() == 1) {
                            // When the school has no conf, schoolWebSite is left null and the site
                            // shortcut keeps showing its toast.
                            if (schoolInfo.getData().getConf() != null) {
                                schoolWebSite = schoolInfo.getData().getConf().getOweb();
                                LogUtil.e(schoolWebSite);
                            }
                        } else {
                            ToastUtil.show(schoolInfo.getMsg());
                        }
                    }
                }
        );
    }

    private void jumpToComWeb(String url) {
        SharedUtil.saveData(SharedKey.webViewUrl, url);
        ComWebFragment comWebFragment = (ComWebFragment) getFragmentManager().findFragmentByTag("comWebFragment");
        comWebFragment.flipUrl();
        ((MainActivity) context).web();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initReceiver. Without it, the activity would keep the
        // receiver after the fragment is gone.
        context.unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    /**
     * 当常用的gv有数据更新  get不到刷新adapter
     * 所以  手动刷新 adapter
     */
    public void initCommonGvData() {
        // Rebuilds the item flags, the common list and both adapters from the saved file, so it
        // picks up whatever the editor saved.
        initWorkData();
    }

}
