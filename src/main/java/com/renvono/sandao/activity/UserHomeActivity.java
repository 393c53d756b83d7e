/*
 * Shows another user's profile page for the user id and name passed in the launching Intent.
 * onCreate binds the header views, reads the extras, wires the header listeners and then requests
 * the user index from the server. addView fills the header and, depending on the returned type,
 * inflates a teacher block or a parent block into llContent, binding that block's fields and
 * listeners at that moment. For a teacher, a second request (getTeachClass) fills the class and
 * subject grids inside that block, so it can only run after the block exists. onClick serves both
 * the header and the inflated views; two boolean flags track whether each grid is expanded.
 */
package com.renvono.sandao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.UserHomeGradeAndSubjectAdapter;
import com.renvono.sandao.adapter.UserHomeParentAdapter;
import com.renvono.sandao.entity.RelationTeacher;
import com.renvono.sandao.entity.UserIndex;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.ApiWeb;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ImageLoaderUtils;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.Number2Text;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;
import com.renvono.sandao.view.CircleImageView;
import com.renvono.sandao.view.MyGridView;
import com.renvono.sandao.view.MyListView;

import java.util.ArrayList;

/**
 * 他人主页
 */
public class UserHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens this screen; the extra keys "userId" and "userName" must match the ones getBundle
     * reads back.
     */
    public static void gotoActivity(Context context, String userId, String userName) {
        Intent intent = new Intent(context, UserHomeActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        context.startActivity(intent);
    }

    private ImageView ivBack;
    private CircleImageView ivHeadImg;
    private TextView tvName;
    private ImageView ivSex;
    private LinearLayout llContent;
    private TextView tvSendmes;
    /**
     * Read from the Intent; used as the id parameter of both requests, in the avatar URL, as the
     * chat target and in the web page URL.
     */
    private String userId;
    /**
     * Teacher-block views: they stay null until addView inflates the teacher layout, and onClick
     * only reaches them through listeners set in that same branch.
     */
    ImageView ivPhoneIcon;
    TextView tvPersonalPhonenum;
    ImageView ivBorthIcon;
    TextView tvPersonalBirthday;
    CardView cvPersonalGrade;
    ImageView ivGradeIcon;
    ImageView ivPersonalGrade;
    MyGridView gvPersonalGrade;
    CardView cvPersonalKemu;
    ImageView ivKemuIcon;
    ImageView ivPersonalKemu;
    MyGridView gvPersonalKemu;
    CardView cvPersonalClass;
    /**
     * Both flags start false, so the first tap on a card makes its grid VISIBLE and sets the
     * xiangs_icon image; each later tap flips it back.
     */
    private boolean isGradeShow;
    private boolean isKemuShow;
    private String userName;
    /**
     * Filled by getTeachClass: one class label per relation, and subject names without repeats.
     */
    private ArrayList<String> classList;
    private ArrayList<String> courseList;
    /**
     * Parent-block views: set only when a parent with at least one child is shown.
     */
    MyListView mlvChildrenmes;
    TextView tvSendmessage;
    private RelativeLayout rlphone;
    private TextView tvPhoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_message);
        Util.hideStatusBar(this);
        // initView must come before the response arrives, because addView writes into the header
        // views and llContent. getBundle must come before getUserInfo, which sends userId.
        initView();
        getBundle();
        initListener();
        getUserInfo();
    }

    /**
     * Only header views are wired here; the views in the inflated blocks get their listeners in
     * addView.
     */
    private void initListener() {
        ivBack.setOnClickListener(this);
        tvSendmes.setOnClickListener(this);
    }

    /**
     * Expects the extras put by gotoActivity.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getString("userId");
        userName = bundle.getString("userName");
        LogUtil.i(userId);
    }

    private void initView() {
        // Created up front so getTeachClass can append to them as soon as its response comes in.
        classList = new ArrayList<>();
        courseList = new ArrayList<>();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivHeadImg = (CircleImageView) findViewById(R.id.ivHeadImg);
        tvName = (TextView) findViewById(R.id.tvName);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        tvSendmes = (TextView) findViewById(R.id.tv_sendmes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sendmes:
            // The header button and the parent block's button both open a chat with userId.
            case R.id.tv_sendmessage:
                //发消息
                ChatActivity.gotoActivity(this, userId);
                break;
            // Reads the number shown in the parent block. An empty text does nothing. ACTION_DIAL
            // opens the dialer with the number filled in and does not place the call.
            case R.id.rl_uhParent_phone_num:
                String parent_phone_number = tvPhoneNum.getText().toString();
                if (parent_phone_number.length() != 0) {
                    Intent intentCallParent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + parent_phone_number));
                    intentCallParent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentCallParent);
                }
                break;
            // The same dial step for the teacher block's phone number.
            case R.id.tv_personal_phonenum:
                String phone_number = tvPersonalPhonenum.getText().toString();
                if (phone_number.length() != 0) {
                    Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone_number));
                    intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentCall);
                }
                break;
            // Flips the grade grid between GONE and VISIBLE and swaps the arrow image to match,
            // then inverts the flag.
            case R.id.cv_personal_grade:
                if (isGradeShow) {
                    gvPersonalGrade.setVisibility(View.GONE);
                    ivPersonalGrade.setImageResource(R.drawable.xiangx_icon);
                } else {
                    gvPersonalGrade.setVisibility(View.VISIBLE);
                    ivPersonalGrade.setImageResource(R.drawable.xiangs_icon);
                }
                isGradeShow = !isGradeShow;
                break;
            case R.id.cv_personal_kemu:
                if (isKemuShow) {
                    gvPersonalKemu.setVisibility(View.GONE);
                    ivPersonalKemu.setImageResource(R.drawable.xiangx_icon);
                } else {
                    gvPersonalKemu.setVisibility(View.VISIBLE);
                    ivPersonalKemu.setImageResource(R.drawable.xiangs_icon);
                }
                isKemuShow = !isKemuShow;
                break;
            case R.id.cv_personal_class:
                // Opens a web page whose URL is built from userId and userName.
                MyWebActivity.gotoActivity(this, ApiWeb.getotherURL(userId,userName));
                break;
        }
    }

    /**
     * 获取用户信息任务
     */
    private void getUserInfo() {
        RequestParams params = new RequestParams();
        params.add("id", userId);
        new HttpUtil(this).get(API.getUrl(API.userIndex), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("家长资料；" + json);
                UserIndex userIndex = JSON.parseObject(json, UserIndex.class);
                // A failed stat only shows the server message. addView still runs, so the avatar
                // and name are filled in either way.
                if (userIndex.getStat() != 1) {
                    ToastUtil.show(userIndex.getMsg());
                }
                addView(userIndex);
            }
        });
    }

    private void addView(UserIndex userIndex) {
        // The avatar is fetched from the userAvatar endpoint with the id as a query parameter, at
        // 180x180.
        ImageLoaderUtils.loadUrlImgBySize(API.getUrl(API.userAvatar) + "?id=" + userId, 180, 180, ivHeadImg, true, true);
        // The name comes from the Intent, not from the response.
        tvName.setText(userName);
        // Type 1 gets the teacher block and type 3 the parent block. Any other type, or no data
        // (the server refused), adds nothing below the header.
        int type = userIndex.getData() == null ? 0 : userIndex.getData().getType();
        if (type == 1) {
            //老师
            tvSendmes.setVisibility(View.VISIBLE);
            // Inflated with no parent. Its views are bound and filled first, and the whole block
            // is attached to llContent at the end.
            View view = LayoutInflater.from(this).inflate(R.layout.item_inflat_teachermes, null);
            ivPhoneIcon = (ImageView) view.findViewById(R.id.iv_phone_icon);
            tvPersonalPhonenum = (TextView) view.findViewById(R.id.tv_personal_phonenum);
            tvPersonalPhonenum.setOnClickListener(this);
            ivBorthIcon = (ImageView) view.findViewById(R.id.iv_borth_icon);
            tvPersonalBirthday = (TextView) view.findViewById(R.id.tv_personal_birthday);
            cvPersonalGrade = (CardView) view.findViewById(R.id.cv_personal_grade);
            cvPersonalGrade.setOnClickListener(this);
            ivGradeIcon = (ImageView) view.findViewById(R.id.iv_grade_icon);
            ivPersonalGrade = (ImageView) view.findViewById(R.id.iv_personal_grade);
            gvPersonalGrade = (MyGridView) view.findViewById(R.id.gv_personal_grade);
            cvPersonalKemu = (CardView) view.findViewById(R.id.cv_personal_kemu);
            cvPersonalKemu.setOnClickListener(this);
            ivKemuIcon = (ImageView) view.findViewById(R.id.iv_kemu_icon);
            ivPersonalKemu = (ImageView) view.findViewById(R.id.iv_personal_kemu);
            gvPersonalKemu = (MyGridView) view.findViewById(R.id.gv_personal_kemu);
            cvPersonalClass = (CardView) view.findViewById(R.id.cv_personal_class);
            cvPersonalClass.setOnClickListener(this);

            tvPersonalPhonenum.setText(userIndex.getData().getMobi());
            // Shows the fixed text 未填写 when no birthday is returned.
            tvPersonalBirthday.setText(userIndex.getData().getBirth() == null ? "未填写"
                    : userIndex.getData().getBirth().toString());
            cvPersonalClass.setOnClickListener(this);
            llContent.addView(view);
            //获取老师关联班级信息
            getTeachClass();
        }
        if (type == 3) {
            //家长
            ArrayList<UserIndex.DataBean.ChildrenBean> childrenBeen = (ArrayList<UserIndex.DataBean.ChildrenBean>)
                    userIndex.getData().getChildren();
            // A parent with a null or empty children list adds no block and leaves tvSendmes as
            // the layout defines it.
            if (childrenBeen != null && childrenBeen.size() != 0) {
                //小孩不空
                tvSendmes.setVisibility(View.GONE);
                View view = LayoutInflater.from(this).inflate(R.layout.item_infalt_parentmes, null);
                mlvChildrenmes = (MyListView) view.findViewById(R.id.mlv_childrenmes);
                tvSendmessage = (TextView) view.findViewById(R.id.tv_sendmessage);
                tvPhoneNum = (TextView) view.findViewById(R.id.tv_personal_phonenum);
                tvPhoneNum.setText(userIndex.getData().getMobi());
                rlphone = (RelativeLayout) view.findViewById(R.id.rl_uhParent_phone_num);
                rlphone.setOnClickListener(this);
                tvSendmessage.setOnClickListener(this);
                llContent.addView(view);

                // An empty BitmapDrawable draws nothing, so the list rows show no divider line.
                mlvChildrenmes.setDivider(new BitmapDrawable());
                // The adapter gets the children list and also the whole response.
                UserHomeParentAdapter adapter = new UserHomeParentAdapter(this, childrenBeen, userIndex);
                mlvChildrenmes.setAdapter(adapter);
            }
        }
    }

    /**
     * 获取老师班级和科目关联信息
     */
    private void getTeachClass() {
        RequestParams params = new RequestParams();
        params.add("id", userId);
        new HttpUtil(this).get(API.getUrl(API.relationTeacher), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RelationTeacher relationTeacher = JSON.parseObject(json, RelationTeacher.class);
                if (relationTeacher.getStat() != 1) {
                    ToastUtil.show(relationTeacher.getMsg());
                } else {
                    // Each relation adds one class label, even when two relations give the same
                    // label. Subjects are merged across all relations with no repeats.
                    if (relationTeacher.getData().size() != 0) {
                        for (int i = 0; i < relationTeacher.getData().size(); i++) {
                            RelationTeacher.DataBean teacher = relationTeacher.getData().get(i);
                            // Label built as the Number2Text text of the grade, then the value of
                            // getIx() in brackets, then 班. For example, ix 2 gives the grade text
                            // followed by (2)班.
                            String className = Number2Text.getText(teacher.getGrade()) + "(" + teacher.getIx() + ")班";
                            classList.add(className);
                            for (int j = 0; j < teacher.getSubject().size(); j++) {
                                String courseName = teacher.getSubject().get(j).getName();
                                // Linear search over the names collected so far. For example,
                                // subjects [A, B] and then [B, C] give courseList [A, B, C].
                                boolean isNew = true;
                                for (int k = 0; k < courseList.size(); k++) {
                                    if (courseList.get(k).equals(courseName)) {
                                        isNew = false;
                                        break;
                                    }
                                }
                                if (isNew) {
                                    courseList.add(courseName);
                                }
                            }
                        }
                        // An adapter is set only for a list that is not empty, so an empty list
                        // leaves its grid without an adapter.
                        if (classList.size() > 0) {
                            UserHomeGradeAndSubjectAdapter adapter = new UserHomeGradeAndSubjectAdapter(
                                    UserHomeActivity.this, classList, 2);
                            gvPersonalGrade.setAdapter(adapter);
                        }
                        if (courseList.size() > 0) {
                            UserHomeGradeAndSubjectAdapter adapter = new UserHomeGradeAndSubjectAdapter(
                                    UserHomeActivity.this, courseList, 2);
                            gvPersonalKemu.setAdapter(adapter);
                        }
                    }
                }
            }
        });

    }
}
