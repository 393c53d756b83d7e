/*
 * Shows a subject screen for the title and tagId passed in the launching Intent, with two
 * fragments sharing one container. onCreate binds views, reads the extras, sets the title and
 * fires two independent GET requests, one for school grades and one for all folders. Only a
 * successful grade response splits the grades by stage and shows the subject fragment.
 * showPosition records which fragment is shown (0 subject, 1 file), and the title icon and back
 * key use it to go back from files to subjects or to finish.
 */
package com.renvono.sandao.activity.servicesJumpActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.entity.SchoolGradeNumber;
import com.renvono.sandao.entity.micro.MicroFolder;
import com.renvono.sandao.fragment.microfragment.MicroFileFragment;
import com.renvono.sandao.fragment.microfragment.MicroSubjectFragment;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class MicroSubjectActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 标记显示
     */
    private int showPosition = 0;
    private TextView tvTitle;
    private ImageView ivTitle;
    public String tagId;
    public String titleName;
    private FrameLayout flcontain;
    private Fragment microSubjectFragment;
    private Fragment microFileFragment;
    /**
     * Selected grade index, 0 until setSelectGrade is called; this class only stores and returns
     * it.
     */
    public int SelectGrade;
    /**
     * Null until the grade request succeeds with stat 1; getGrades returns it as is.
     */
    public List<SchoolGradeNumber.DataBean> allGrades;
    /**
     * Null until the folder request succeeds with stat 1; the two requests are not ordered, so it
     * may still be null when the subject fragment appears.
     */
    public List<MicroFolder.DataBean> allDirectory;
    /**
     * Buckets by stage: index 0 holds stage 1, index 1 stage 2, index 2 stage 3; empty until
     * countGrades runs.
     */
    public ArrayList<List<SchoolGradeNumber.DataBean>> distingushGrades=new ArrayList<>();

    public ArrayList<List<SchoolGradeNumber.DataBean>> getDistingushGrades() {
        return distingushGrades;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_subject);
        Util.hideStatusBar(this);
        // initView must run before initData, because initTitleData writes to tvTitle, and
        // getBundle must run before initTitleData so titleName is set.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        ivTitle.setOnClickListener(this);
    }

    private void initData() {
        getBundle();
        initTitleData(titleName);
        getDataFromService();

    }

    private void getDataFromService() {
        getSchoolClass();
        getFolerData();
    }

    /**
     * 加载所有目录文件夹
     */
    private void getFolerData() {

       RequestParams params=new RequestParams();
        params.add("all","true");
        new HttpUtil(this).get(API.getUrl(API.microfolder), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("getFolerData-----"+json);
                MicroFolder microFolder = JSON.parseObject(json, MicroFolder.class);
                if (microFolder.getStat()==1){
                    allDirectory=microFolder.getData();
                }
            }
        });

    }

    /**
     *获取学校年级信息
     */
    private void getSchoolClass() {
        RequestParams params=new RequestParams();
        new HttpUtil(this).get(API.getUrl(API.schoolGrade), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("getSchoolClass-----"+json);
                SchoolGradeNumber grades = JSON.parseObject(json, SchoolGradeNumber.class);
                // When stat is not 1, the grades are not split and the subject fragment is not
                // shown, so the container stays empty.
                if (grades.getStat()==1){
                    allGrades=grades.getData();
                    countGrades(allGrades);
                }
            }
        });
    }

    /**
     * 进行年级分类
     * @param allGrades 所有年级
     */
    private void countGrades(List<SchoolGradeNumber.DataBean> allGrades) {
        // Appends three buckets to distingushGrades, which starts empty, so this first split fills
        // indexes 0 to 2.
        List<SchoolGradeNumber.DataBean> g1=new ArrayList<>();
        distingushGrades.add(g1);
        List<SchoolGradeNumber.DataBean> g2=new ArrayList<>();
        distingushGrades.add(g2);
        List<SchoolGradeNumber.DataBean> g3=new ArrayList<>();
        distingushGrades.add(g3);

        for (int i=0;i<allGrades.size();i++){
            // Example: stages [1, 3, 1, 2] give bucket 0 two grades, bucket 1 one and bucket 2
            // one; a stage outside 1 to 3 matches no case and lands in no bucket.
            switch (allGrades.get(i).getStage()){
                case 1:
                    distingushGrades.get(0).add(allGrades.get(i));
                    break;
                case 2:
                    distingushGrades.get(1).add(allGrades.get(i));
                    break;
                case 3:
                    distingushGrades.get(2).add(allGrades.get(i));
                    break;
            }
        }

        showMicroSubject();
    }

    /**
     * 获取上一界面传过来的标记和内容
     */
    private void getBundle() {
        // Either extra is null when the Intent lacks it, and tvTitle then shows empty text.
        titleName = getIntent().getStringExtra("title");
        tagId = getIntent().getStringExtra("tagId");
        LogUtil.e(tagId+"_____三到日志____"+titleName);
    }

    /**
     * init microSubject's topTitle
     *
     * @param title top title content
     */
    public void initTitleData(String title) {
        // Uses the titleName field, filled by getBundle, not the title argument.
        tvTitle.setText(titleName);
    }
    /**
     * 显示科目界面
     */
    private void showMicroSubject() {
        showPosition = 0;
        // The grades may arrive after the screen has closed: nothing is left to show them in.
        if (getSupportFragmentManager().isDestroyed()) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first call adds the fragment under the tag; later calls replace whatever the
        // container holds, such as the file fragment, with the same instance.
        if (microSubjectFragment==null){
            microSubjectFragment=new MicroSubjectFragment();
            ft.add(R.id.fl_microsubject,microSubjectFragment,"MicroSubjectFragment");
        }else{
            ft.replace(R.id.fl_microsubject,microSubjectFragment,"MicroSubjectFragment");
        }
        // The grades may also arrive while the screen is in the background, after its state was saved.
        ft.commitAllowingStateLoss();
    }
    /**
     * 显示学科文件夹
     */
    public void showMicroFile(){
        showPosition=1;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (microFileFragment==null){
           microFileFragment=new MicroFileFragment();
            ft.add(R.id.fl_microsubject,microFileFragment,"MicroFileFragment");
        }else{
            ft.replace(R.id.fl_microsubject,microFileFragment,"MicroFileFragment");
        }
        // Plain commit throws IllegalStateException if the activity state has already been saved.
        ft.commit();
    }
    /**
     * initView
     */
    private void initView() {
        ivTitle = (ImageView) findViewById(R.id.ivtitle);
        ivTitle.setImageResource(R.drawable.back_bold_write);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        flcontain = (FrameLayout) findViewById(R.id.fl_microsubject);
    }

    /**
     * 隐藏所有Fragment界面
     */
    public void hideFragment(FragmentTransaction ft){

        // Hides each fragment that exists on the caller's transaction; nothing is committed here,
        // so the caller must commit.
        if (microFileFragment!=null){
            ft.hide(microFileFragment);
        }
        if (microSubjectFragment!=null){
            ft.hide(microSubjectFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivtitle:
                // In the file view the back icon only leaves when the fragment's canReturn allows
                // it; otherwise the click does nothing here.
                if (showPosition==1){
                   MicroFileFragment fragment = (MicroFileFragment) getSupportFragmentManager().findFragmentByTag("MicroFileFragment");
                    if (fragment.canReturn()){
                        onBackPressed();
                    }
                }else{
                    this.finish();
                }
                break;
        }
    }
    // 重写手机返回键监听事件
    @Override
    public void onBackPressed() {

           if (showPosition==1){
               //清空记录父IDs的集合
               MicroFileFragment.pidsForCheck.clear();
               // showMicroSubject resets showPosition to 0, so the next back press finishes the
               // activity.
               showMicroSubject();
           }else{
               this.finish();
           }
    }

   //获取年级
    public List<SchoolGradeNumber.DataBean> getGrades(){
        return allGrades;
    }
    //获取标记
    public String getTagId(){
        return tagId;
    }
    //获取标题
    public String getTitleName(){
        return titleName;
    }
    //获取选中的年级的下标位置
    public int getSelectGrade(){
        return SelectGrade;
    }
    //设置选中的年级的下标位置
    public void setSelectGrade(int selectGrade){
         this.SelectGrade=selectGrade;
    }
    //获取所有目录
    public List<MicroFolder.DataBean> getAllDirectory(){
        return  allDirectory;
    }
}
