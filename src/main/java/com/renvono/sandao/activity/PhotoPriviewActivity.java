/*
 * Lets the user page through local image files, delete some, and hand the remaining paths back to
 * the caller. The caller passes a path list and a starting index, and setViewPager inflates one
 * view per path into viewPagerData. The two lists are kept index-aligned, so one page position
 * removes the matching entry from each. Deleting the last photo, the back key and finish(View) all
 * end in setResult with RESULT_CODE and the remaining paths under "imgPath".
 */
package com.renvono.sandao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.adapter.PhotoPriviewViewPagerAdapter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片预览
 *
 */
public class PhotoPriviewActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager vpPhoto;
    private Button btnDelete;
    private TextView tvPageNumber;

    PhotoPriviewViewPagerAdapter adapter;
    ArrayList<View> viewPagerData;
    /**
     * This is the zero-based page shown first, and the counter adds one: defaultPage 2 with 5
     * paths shows "3/5".
     */
    private int defaultPage = 0;
    public static int REQUEST_CODE = 4;
    public static int RESULT_CODE = 5;
    Context context = PhotoPriviewActivity.this;
    Activity activity = PhotoPriviewActivity.this;
    private ArrayList<String> imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_delete_photo_activity);
        getBundle();
        initView();
        setViewPager();

    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when "defaultPage" is absent, which opens the first page.
        imgPath = bundle.getStringArrayList("imgPath");
        defaultPage = bundle.getInt("defaultPage");
    }

    private void initView() {
        vpPhoto = (ViewPager) findViewById(R.id.vpPhoto);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        tvPageNumber = (TextView) findViewById(R.id.tvPageNumber);
        btnDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDelete:
                // Deletes whichever page is on screen, using its zero-based index.
                updateViewPager(vpPhoto.getCurrentItem());
                break;
        }
    }

    /**
     * 更新图片数据源
     */
    private void updateViewPager(int position) {

        // Deleting the last remaining photo closes the screen instead of emptying the pager, and
        // hands back the then empty list.
        if (viewPagerData.size() != 1) {
            vpPhoto.removeAllViews();
            // Both lists lose the same index, so page n still matches path n. For example,
            // deleting page 2 of 3 removes index 1 from each list, and the counter then reads
            // currentItem+1 over 2.
            viewPagerData.remove(position);
            imgPath.remove(position);
            adapter.setListViews(viewPagerData);
            adapter.notifyDataSetChanged();
            tvPageNumber.setText((vpPhoto.getCurrentItem() + 1) + "/" + viewPagerData.size());
        } else {
            imgPath.remove(position);
            finish(null);
        }
    }

    @Override
    public void finish(View view) {
        Intent intent = new Intent();
        // The paths go back under the same key they arrived under, so the caller reads them the
        // same way it sent them.
        intent.putExtra("imgPath", imgPath);
        setResult(RESULT_CODE, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // 系统返回键同样把剩余图片交回上一页
        finish(null);
    }


    /**
     * viewpager适配器使用的数据源
     */
    private ArrayList<View> getViewPigerItemView(ArrayList<String> pathData) {
        ArrayList<View> views = new ArrayList<View>();

        for (int i = 0; i < pathData.size(); i++) {
            // Every page view is built up front, one per path, before the pager is shown.
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo_priview_viewpager, null);
            ImageView ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
            // Picasso loads each file off the main thread and sets it into that page's ImageView
            // when ready.
            Picasso.with(context).load(new File(pathData.get(i)
                    .toString())).into(ivPhoto);
            views.add(view);
        }
        return views;
    }

    private void setViewPager(){
        viewPagerData = getViewPigerItemView(imgPath);
        adapter = new PhotoPriviewViewPagerAdapter(viewPagerData);
        vpPhoto.setAdapter(adapter);
        vpPhoto.setCurrentItem(defaultPage);
        // The total here comes from imgPath.size, while later updates use viewPagerData.size; both
        // lists hold the same count.
        tvPageNumber.setText((defaultPage + 1) + "/" + imgPath.size());
        vpPhoto.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step with swipes; position is zero-based.
                tvPageNumber.setText((position + 1) + "/" + viewPagerData.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
