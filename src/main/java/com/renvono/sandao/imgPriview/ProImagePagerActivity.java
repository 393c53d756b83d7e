/*
 * Full-screen pager over remote images. It reads the address array and the start index from the
 * Intent and builds one ImageView per address that closes the screen when tapped. It also keeps a
 * one-based "current/total" label in step with the pager.
 */
package com.renvono.sandao.imgPriview;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.BaseActivity;
import com.renvono.sandao.adapter.PhotoPriviewViewPagerAdapter;
import com.renvono.sandao.utils.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * 网络图片大图翻页查看: extras "imgPathAry"(图片地址数组), "num"(打开时显示第几张, 从 0 起)
 */
public class ProImagePagerActivity extends BaseActivity {
    private ViewPager vpImg;
    private TextView tvPageNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_image_pager_activity);
        vpImg = (ViewPager) findViewById(R.id.vpImg);
        tvPageNumber = (TextView) findViewById(R.id.tvPageNumber);
        final String[] imgPathAry = getIntent().getStringArrayExtra("imgPathAry");
        int num = getIntent().getIntExtra("num", 0);

        ArrayList<View> views = new ArrayList<>();
        // imgPathAry is used without a null check, so the Intent must carry the array; an empty
        // array gives an empty pager, and with num 0 the label reads "1/0".
        for (String path : imgPathAry) {
            ImageView iv = new ImageView(this);
            ImageLoaderUtils.loadUrlImgNormal(path, iv, true, true);
            // 点击图片关闭
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            views.add(iv);
        }
        vpImg.setAdapter(new PhotoPriviewViewPagerAdapter(views));
        // setCurrentItem runs before the listener is added, so onPageSelected does not fire for
        // the start page, and the label is set by hand on the next line.
        vpImg.setCurrentItem(num);
        // The label is one-based: num 2 with five images reads "3/5".
        tvPageNumber.setText((num + 1) + "/" + imgPathAry.length);
        vpImg.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tvPageNumber.setText((position + 1) + "/" + imgPathAry.length);
            }
        });
    }
}
