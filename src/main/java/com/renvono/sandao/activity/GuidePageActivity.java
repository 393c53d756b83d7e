/*
 * Shows a four-page swipeable introduction with indicator dots to users who have no stored user
 * id, and sends everyone else straight to LoginActivity. The pages are inflated once into a list.
 * The pager adapter adds and removes those same views in its container, and each page change moves
 * the highlighted dot. The button on the last page leaves the introduction by opening
 * LoginActivity and closing this activity.
 */
package com.renvono.sandao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renvono.sandao.R;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.Util;

import java.util.ArrayList;

public class GuidePageActivity extends Activity {
    Context context = this;
    ViewPager viewPager;
    View viewPage0, viewPage1, viewPage2, viewPage3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features such as removing the title must be requested before setContentView,
        // which is why this and the fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guide_page_activity);
        // An empty stored userId means no user has been saved yet. Any non-empty value skips the
        // pages and finishes this activity so Back does not return to it.
        if (!SharedUtil.getData(SharedKey.userId, "").equals("")) {
            //已有用户信息 跳过引导页
            Util.gotoActivity(context, LoginActivity.class);
            finish();
        } else {
            initView();
            initViewPager(initViewPagerData());
        }
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPage0 = findViewById(R.id.viewPage0);
        viewPage1 = findViewById(R.id.viewPage1);
        viewPage2 = findViewById(R.id.viewPage2);
        viewPage3 = findViewById(R.id.viewPage3);
    }

    private ArrayList<View> initViewPagerData() {
        ArrayList<View> list = new ArrayList<>();
        // These four layouts line up one to one with the four dot views in setViewPagerRound, so
        // every page index has a matching dot.
        int[] res = {R.layout.guide_page_activity_0, R.layout.guide_page_activity_1, R.layout.guide_page_activity_2, R.layout.guide_page_activity_3n};
        for (int i = 0; i < res.length; i++) {
            // Inflated without a parent because the pager adapter attaches each view to its
            // container itself.
            list.add(getLayoutInflater().inflate(res[i], null));
        }
        return list;
    }

    /**
     * 显示ViewPager小圆点
     *
     * @param i 当前第几页
     */
    private void setViewPagerRound(int i) {
        // Every dot is first reset to the normal background, then only the dot at index i is
        // highlighted. For example, selecting page 2 leaves dots 0, 1 and 3 normal. i must be 0 to
        // 3.
        View[] datas = new View[]{viewPage0, viewPage1, viewPage2, viewPage3};
        for (int j = 0; j < datas.length; j++) {
            datas[j].setBackgroundResource(R.drawable.chat_emoji_page_momal);
        }
        datas[i].setBackgroundResource(R.drawable.guide_page_foucs);
    }

    private void initViewPager(final ArrayList<View> list) {
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) { //判断是否由对象生成界面
                // instantiateItem returns each page view as its own key, so an identity comparison
                // is enough.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is only detached. The list still holds it, so the same instance is
                // added again when the page comes back into range.
                container.removeView(list.get(position)); //删除页卡

            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
                // The listener is set each time the last page is instantiated; setting it again
                // replaces the earlier one.
                if (position == (list.size() - 1)) {
                    View tv_usenow = list.get(position).findViewById(R.id.tv_usenow);
                    tv_usenow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Util.gotoActivity(context, LoginActivity.class);
                            finish();
                        }
                    });
                }
                container.addView(list.get(position));//添加页卡
                return list.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setViewPagerRound(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


}
