/*
 * Shows and edits the signed-in teacher's profile: on creation it fetches the user record and the
 * teacher's class links from the server and fills the name, gender, birthday, avatar and two
 * collapsible grids. Tapping the avatar row runs a pick, square-crop and upload chain through
 * onActivityResult, beginCrop, handleCrop, headImg and setHeadImg, each step starting the next
 * only on success. The birthday row opens a date dialog that changes only the displayed text.
 * Logout signs out of EMClient and the server, wipes local data and jumps back to the login
 * screen.
 */
package com.renvono.sandao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.UserHomeGradeAndSubjectAdapter;
import com.renvono.sandao.entity.RelationTeacher;
import com.renvono.sandao.entity.RetSimple;
import com.renvono.sandao.entity.UserIndex;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.ActivityManager;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.ChooseDateInterface;
import com.renvono.sandao.utils.ChooseDateUtil;
import com.renvono.sandao.utils.DataCleanManager;
import com.renvono.sandao.utils.FileUtil;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ImageLoaderUtils;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.Md5Util;
import com.renvono.sandao.utils.Number2Text;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;
import com.renvono.sandao.view.MyGridView;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 个人资料
 */
public class MeInfoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Class and subject labels are filled by getTeachClass and shown through the two grids below;
     * the flags track whether each grid is expanded, starting collapsed (false).
     */
    private TextView tvTitle;//标题
    private RelativeLayout rlHeadImg;//我的头像所在的布局
    private ImageView ivHeadImg;//设置头像
    private RelativeLayout rlBirthday;
    private TextView tvBirthday;//设置年月日
    private TextView tvLogout;//退出登录
    private TextView tvGender;//性别
    private TextView tvName;//用户名

    private ImageView ivPersonalGrade;//向右向下的图
    private ImageView ivPersonalKemu;//向右向下的图

    private MyGridView gvPersonalGrade;//展示所带班级的表格
    private MyGridView gvPersonalKemu;//展示所带科目的表格

    /**
     * Each flag is flipped in onClick after the grid and arrow icon change, so it always matches
     * the grid's current visibility.
     */
    private boolean isGradeShow;//表格是否显示
    private boolean isKemuShow;//表格是否显示

    private LinearLayout llGrade;
    private LinearLayout llSubject;

    /**
     * Class names, one per teacher link, in server order.
     */
    private ArrayList<String> classList;
    /**
     * Subject names with duplicates removed across all links.
     */
    private ArrayList<String> courseList;

    /** 最多可选中的图片数量 */
    private int imgMaxNumber = 1;
    private int REQUEST_IMAGE = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_info_activity);
        Util.hideStatusBar(this);
        initView();
        // initView must run first because the request callbacks write into the views and lists it
        // creates.
        initData();
    }

    /**
     * Both requests start together and fill separate views, so their order does not matter.
     */
    private void initData() {
        getUserInfo();
        getTeachClass();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvLogout = (TextView) findViewById(R.id.tv_meinfo_logout);
        tvLogout.setOnClickListener(this);

        tvBirthday = (TextView) findViewById(R.id.tvBirthday);
        rlHeadImg = (RelativeLayout) findViewById(R.id.rlHeadImg);
        rlBirthday = (RelativeLayout) findViewById(R.id.rlBirthday);
        ivHeadImg = (ImageView) findViewById(R.id.ivHeadImg);
        tvGender = (TextView) findViewById(R.id.tv_meinfo_gender);
        tvName = (TextView) findViewById(R.id.tv_meinfo_name);
        ivPersonalGrade = (ImageView) findViewById(R.id.iv_personal_grade);
        ivPersonalKemu = (ImageView) findViewById(R.id.iv_personal_kemu);
        gvPersonalGrade = (MyGridView) findViewById(R.id.gv_personal_grade);
        gvPersonalKemu = (MyGridView) findViewById(R.id.gv_personal_kemu);
        llGrade = (LinearLayout) findViewById(R.id.ll_meinfo_grade);
        llGrade.setOnClickListener(this);
        llSubject = (LinearLayout) findViewById(R.id.ll_meinfo_subject);
        llSubject.setOnClickListener(this);
        tvTitle.setText("个人资料");
        rlHeadImg.setOnClickListener(this);
        rlBirthday.setOnClickListener(this);

        // The lists are created here, before initData starts the request whose callback appends to
        // them.
        classList = new ArrayList<>();
        courseList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlHeadImg:	//头像
                selectorHeadImg();
                break;
            case R.id.rlBirthday://生日
                chooseDateDialog();
                break;
            case R.id.ll_meinfo_grade://展示所带班级
                // Collapses or expands the class grid and swaps the arrow icon: starting from
                // false, the first tap shows the grid with xiangs_icon, the second hides it with
                // xiangx_icon.
                if (isGradeShow){
                    gvPersonalGrade.setVisibility(View.GONE);
                    ivPersonalGrade.setImageResource(R.drawable.xiangx_icon);
                } else {
                    gvPersonalGrade.setVisibility(View.VISIBLE);
                    ivPersonalGrade.setImageResource(R.drawable.xiangs_icon);
                }
                isGradeShow = !isGradeShow;
                break;
            case R.id.ll_meinfo_subject://展示所带科目
                if (isKemuShow){
                    gvPersonalKemu.setVisibility(View.GONE);
                    ivPersonalKemu.setImageResource(R.drawable.xiangx_icon);
                } else {
                    gvPersonalKemu.setVisibility(View.VISIBLE);
                    ivPersonalKemu.setImageResource(R.drawable.xiangs_icon);
                }
                isKemuShow = !isKemuShow;
                break;
            case R.id.tv_meinfo_logout://退出登录
                loginOutDialog();
                break;
            default:
                break;
        }

    }

    //退出登录
    private void loginOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认退出登录吗?");
        builder.setMessage("退出登录后，将清空您的账户信息，需要输入账户密码，重新进行登录，请慎重操作!");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The EMClient sign-out callback only logs on success, and errors are ignored, so
                // the rest of the teardown runs whatever its outcome.
                EMClient.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        LogUtil.i("EMClient.getInstance().logout 退出成功!");
                    }

                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onProgress(int i, String s) {
                    }
                });

                // The server logout request is started before the stored shared data and
                // application data are cleared below.
                logout();

                SharedUtil.cleanAll();
                DataCleanManager.cleanApplicationData(context);
                // Closes the other tracked activities, then this one, and opens LoginActivity.
                ActivityManager.getInstance().exitEncludeMain();
                finish();
                Util.jmupActivity(MeInfoActivity.this, LoginActivity.class);
            }
        });
        builder.show();
    }

    private void logout(){
        new HttpUtil(this).post(API.getUrl(API.userLogout), new RequestParams(), new AsyncHttpInterface()
        {
            @Override
            public void onSuccess(String json)
            {
            }
        });
    }

    /**
     * Splits the shown birthday on "-" to seed the dialog: "1990-5-3" gives ["1990","5","3"],
     * while the placeholder "未设置" gives a single element.
     */
    public void chooseDateDialog(){
        ChooseDateUtil dateUtil = new ChooseDateUtil();
        String[] oldDateArray = tvBirthday.getText().toString().split("-");
        dateUtil.createDialog(this, oldDateArray, new ChooseDateInterface() {
            @Override
            public void sure(int[] newDateArray) {
                // Fields are joined without zero padding, so {1990, 5, 3} shows as "1990-5-3";
                // nothing is sent to the server.
                tvBirthday.setText(newDateArray[0] + "-" + newDateArray[1] + "-" + newDateArray[2]);
            }
        });
    }

    private void selectorHeadImg() {
        Crop.pickImage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A pick counts only with RESULT_OK, whereas a crop result is passed on for every result
        // code so handleCrop can also report errors.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        // The output file name comes from the MD5 of the source URI, so cropping the same picked
        // image again writes to the same file in the app's files directory.
        Uri destination = Uri.fromFile(new File(getFilesDir(), Md5Util.md5(source.toString()) + "cropped.jpg"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // Only success uploads and previews the image; a crop error shows its message, and any
        // other code, such as a cancel, does nothing.
        if (resultCode == RESULT_OK) {
            Uri output = Crop.getOutput(result);
            String realFilePath = FileUtil.getRealFilePath(this, output);
            LogUtil.e("真正的路径" + realFilePath);
            // The upload starts before the local preview, and the preview does not wait for it, so
            // the new picture appears even if the upload later fails.
            headImg(realFilePath);
            //使用Picasso加载刚才裁剪好的图片
            Picasso.with(context)
                    .load(new File(realFilePath))
                    .resize(Util.dpToPx(context,150),Util.dpToPx(context,150))
                    .into(ivHeadImg);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //上传头像
    private void headImg(final String imgPath){
        LogUtil.i("真正的路径 " + imgPath);
        RequestParams params = HttpUtil.getFileParams(imgPath,"11");
        new HttpUtil(this).post(API.getUrl(API.fileUpload), params, new AsyncHttpInterface()
        {
            @Override
            public void onSuccess(String json)
            {
                LogUtil.e("返回数据上传"+json);
                // A stat of 1 means the upload succeeded, and data then holds the stored file's
                // id, which is passed on to become the avatar.
                RetSimple retSimple = JSON.parseObject(json,RetSimple.class);
                if (retSimple.getStat() == 1){
                    setHeadImg(retSimple.getData().toString(),imgPath);
                }
            }
        });
    }

    private void setHeadImg(String headImgId, final String imgPath){
        RequestParams params = new RequestParams();
        // Sends only the uploaded file's id, not the image, as the new avatar.
        params.add("avatar",headImgId);
        new HttpUtil(this).post(API.getUrl(API.userAvatar_set), params, new AsyncHttpInterface()
        {
            @Override
            public void onSuccess(String json)
            {
                LogUtil.e("返回数据设置头像"+json);
                RetSimple retSimple = JSON.parseObject(json,RetSimple.class);
                if (retSimple.getStat() == 1){
                    // Once the server accepts the avatar, the local file path is broadcast under
                    // this action so any receivers registered for it can show the new picture.
                    Intent intent = new Intent();
                    intent.putExtra("path",imgPath);
                    intent.setAction("cn.etzmico.broadcastreceiverregister.SENDBROADCAST");
                    sendBroadcast(intent);
                }
            }
        });
    }

    private void getUserInfo(){
        RequestParams params = new RequestParams();
        // The user id comes from shared data, with "" when none is stored.
        params.add("id", SharedUtil.getData(SharedKey.id,"").toString());
        new HttpUtil(this).get(API.getUrl(API.userIndex), params, new AsyncHttpInterface()
        {
            @Override
            public void onSuccess(String json)
            {
                final UserIndex userIndex = JSON.parseObject(json,UserIndex.class);
                if (userIndex.getStat() == 1){
                    // The views are updated inside runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UserIndex.DataBean data = userIndex.getData();
                            // The avatar is loaded from the userAvatar endpoint with the stored id
                            // as a query parameter, not from the user record.
                            String url = API.getUrl(API.userAvatar) + "?id="+ SharedUtil.getData(SharedKey.id,"");

                            ImageLoaderUtils.loadUrlImgBySize(url,150,150, ivHeadImg,false,false);
                            tvName.setText(data.getName());
                            // Gender 1 shows "男"; any other value, including 0, shows "女".
                            tvGender.setText(data.getGender() == 1?"男":"女");
                            tvBirthday.setText(data.getBirth() == null?"未设置":data.getBirth().toString());
                        }
                    });
                } else {
                    // A stat other than 1 shows the server message and leaves the views unchanged.
                    ToastUtil.show(userIndex.getMsg());
                }
            }
        });
    }

    private void getTeachClass(){
        RequestParams params = new RequestParams();
        params.add("id", SharedUtil.getData(SharedKey.id,"").toString());
        new HttpUtil(this).get(API.getUrl(API.relationTeacher), params, new AsyncHttpInterface()
        {
            @Override
            public void onSuccess(String json)
            {
                LogUtil.e("获取任教班级"+json);
                RelationTeacher relationTeacher = JSON.parseObject(json,RelationTeacher.class);
                if (relationTeacher.getStat() != 1){
                    ToastUtil.show(relationTeacher.getMsg());
                }else{
                    if (relationTeacher.getData().size() != 0) {
                        for (int i = 0; i < relationTeacher.getData().size(); i++) {
                            RelationTeacher.DataBean teacher = relationTeacher.getData().get(i);
                            // Each teacher link becomes one label: Number2Text's text for the
                            // grade followed by "(ix)班", so a link with ix 2 ends in "(2)班".
                            String className = Number2Text.getText(teacher.getGrade()) + "(" + teacher.getIx() + ")班";
                            classList.add(className);
                            for (int j = 0; j < teacher.getSubject().size(); j++) {
                                String courseName = teacher.getSubject().get(j).getName();
                                boolean isNew = true;
                                // Linear search keeps the first occurrence of each subject: links
                                // with [语文, 数学] and [数学] give [语文, 数学].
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

                        // An adapter is set only when its list has entries, so an empty list
                        // leaves the grid without an adapter.
                        if (classList.size() > 0) {
                            UserHomeGradeAndSubjectAdapter adapter = new UserHomeGradeAndSubjectAdapter(MeInfoActivity.this, classList, 1);
                            gvPersonalGrade.setAdapter(adapter);
                        }

                        if (courseList.size() > 0) {
                            UserHomeGradeAndSubjectAdapter adapter = new UserHomeGradeAndSubjectAdapter(MeInfoActivity.this, courseList, 1);
                            gvPersonalKemu.setAdapter(adapter);
                        }
                    }
                }
            }
        });
    }

}
