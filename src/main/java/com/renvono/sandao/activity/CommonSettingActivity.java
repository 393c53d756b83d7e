/*
 * Lists the WorkItem entries passed in the "workItemList" extra through CuSettingLvAdapter. When
 * the user leaves, it returns result code 111 to the caller. getBundle runs before initData
 * because the adapter is built from arrayList.
 */
package com.renvono.sandao.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.adapter.CuSettingLvAdapter;
import com.renvono.sandao.entity.WorkItem;
import com.renvono.sandao.utils.Util;

import java.util.ArrayList;

public class CommonSettingActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView mLvSetting;
    private ImageView ivTitle;
    private TextView tvTitle;
    public ArrayList<WorkItem> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_setting);
        Util.hideStatusBar(this);
        getBundle();
        initView();
        initData();
        initListener();
    }


    private void getBundle() {
        // The extra is cast unchecked and must hold an ArrayList of WorkItem.
        arrayList = (ArrayList<WorkItem>) getIntent().getSerializableExtra("workItemList");
    }

    private void initListener() {
        ivTitle.setOnClickListener(this);
    }

    private void initData() {
        tvTitle.setText("设置常用功能");
        CuSettingLvAdapter cuSettingLvAdapter = new CuSettingLvAdapter(this, arrayList);
        mLvSetting.setAdapter(cuSettingLvAdapter);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivTitle = (ImageView) findViewById(R.id.ivtitle);
        mLvSetting = (ListView) findViewById(R.id.lv_setting);
    }

    @Override
    public void onBackPressed() {
        // The result code is set before finish so the caller's onActivityResult receives 111.
        // Tapping the title image takes the same path.
        setResult(111);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The only view with this listener is ivTitle, so every click here counts as back.
        onBackPressed();
    }
}
