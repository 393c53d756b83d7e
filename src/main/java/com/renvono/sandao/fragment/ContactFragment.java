/*
 * Hosts a two-page ViewPager, with a message list and a contact list, under a header that has two
 * tab labels, a sliding marker and action icons. onCreateView inflates the layout, and
 * onActivityCreated then finds the views and wires the adapter and listeners, so initView must run
 * before initData. Page changes pass through MainOnpageChangeListener into updateTtile, which
 * restyles the tabs and picks which icons show. On every resume the static newNoticeNum is zeroed
 * and getNotice refetches recent notices, sums their unread counts into that counter and hands the
 * total to flashMesNoticeNum for the badge.
 */
package com.renvono.sandao.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.ChatNoticeActivity;
import com.renvono.sandao.activity.CreateGroupActivity;
import com.renvono.sandao.activity.SearchContactActivity;
import com.renvono.sandao.adapter.ContactPageAdapter;
import com.renvono.sandao.entity.RetNoticeRecent;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;

import java.util.ArrayList;

public class ContactFragment extends Fragment implements View.OnClickListener {

    private View view;
    private ViewPager main_viewpager;
    private TextView main_contact;
    private TextView main_message;
    private TextView tvNotice;
    private FragmentActivity context;
    private View main_mark;
    /**
     * Index of the page on screen, 0 for messages and 1 for contacts. flashMesNoticeNum reads it
     * to leave the badge alone while the contact page shows.
     */
    int currentPage = 0;
    private ImageView tvSearch;
    private ImageView ivCreateGroup;
    private ImageView ivNotice;
    /**
     * Static, so every instance of this fragment and every caller of flashMesNoticeNum share one
     * counter. onResume sets it to 0 before getNotice adds to it.
     */
    public static int newNoticeNum = 0;
    /**
     * The last parsed notice response. It is null until the first getNotice reply arrives, and a
     * notice tap passes it on as it stands.
     */
    private RetNoticeRecent noticeRecent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.main_contact_fragment2, container, false);
        return view;
    }

    @Override
    public void onResume() {
        // Zeroing first keeps the += in getNotice from adding the same unread counts again on each
        // resume.
        newNoticeNum = 0;
        getNotice();
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // The order of this list fixes the indexes that updateTtile and onClick rely on: 0 is
        // MessageFragment and 1 is ContactPeopleFragment.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new MessageFragment());
        fragments.add(new ContactPeopleFragment());
        ContactPageAdapter adapter = new ContactPageAdapter(getActivity().getSupportFragmentManager(), fragments);
        main_viewpager.setAdapter(adapter);
        main_viewpager.setOnPageChangeListener(new MainOnpageChangeListener());
        main_message.setOnClickListener(this);
        main_contact.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        ivNotice.setOnClickListener(this);
        ivCreateGroup.setOnClickListener(this);
        // Styles the header for page 0 directly, to match the adapter's starting item.
        updateTtile(0);
    }

    private void initView() {
        tvSearch = (ImageView) view.findViewById(R.id.tvSearch);
        ivCreateGroup = (ImageView) view.findViewById(R.id.ivCreateGroup);
        main_message = (TextView) view.findViewById(R.id.tv_main_message);
        tvNotice = (TextView) view.findViewById(R.id.tv_notice);
        main_contact = (TextView) view.findViewById(R.id.tv_main_contact);
        ivNotice = (ImageView) view.findViewById(R.id.ivNotice);
        main_viewpager = (ViewPager) view.findViewById(R.id.main_viewpager);
        main_mark = view.findViewById(R.id.main_mark);
    }


    class MainOnpageChangeListener implements ViewPager.OnPageChangeListener {

        //当显示界面滚动时执行的方法
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Turns the scroll into marker movement: the pixel offset becomes a fraction of the
            // screen width, which is then scaled by the marker's own width. For example, a
            // 1080-pixel screen with a 200-pixel marker, at position 0 with 540 pixels scrolled,
            // gives 0.5 × 200 = 100, so the marker moves to 0 + 100 = 100. At position 1 with no
            // offset it sits at 200.
            float offsetPercent = positionOffsetPixels / (float) ((getActivity().getWindowManager()).getDefaultDisplay().getWidth());
            float offset = offsetPercent * main_mark.getWidth();
            float startPsotion = main_mark.getWidth() * position;
            float finalPosition = startPsotion + offset;
            //将获取到的数值传送到mark
            ViewHelper.setTranslationX(main_mark, finalPosition);
        }

        //界面显示改变时执行的方法
        @Override
        public void onPageSelected(int position) {
            updateTtile(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * 根据viewpager当前页，修改标题显示
     *
     * @param position 页面位置
     */
    private void updateTtile(int position) {
        // Only positions 0 and 1 are handled; any other value leaves the header unchanged.
        if (position == 0) {
            currentPage = 0;
            // The contact branch hides the badge, so returning to the message page redraws it from
            // the shared counter.
            flashMesNoticeNum(newNoticeNum);
            ivCreateGroup.setVisibility(View.GONE);
            ivNotice.setVisibility(View.VISIBLE);
            // The selected label gets opaque white at full scale, and the other gets white with
            // alpha 0x80 at 0.8 scale, animated through the nineoldandroids helper.
            main_message.setTextColor(Color.parseColor("#FFFFFF"));
            main_contact.setTextColor(Color.parseColor("#80FFFFFF"));
            ViewPropertyAnimator.animate(main_message).scaleX(1).scaleY(1);
            ViewPropertyAnimator.animate(main_contact).scaleX(0.8f).scaleY(0.8f);
        } else if (position == 1) {
            currentPage = 1;
            // The notice badge, notice icon and create-group icon swap visibility so each page
            // shows only its own action.
            tvNotice.setVisibility(View.GONE);
            ivCreateGroup.setVisibility(View.VISIBLE);
            ivNotice.setVisibility(View.GONE);
            main_message.setTextColor(Color.parseColor("#80FFFFFF"));
            main_contact.setTextColor(Color.parseColor("#FFFFFF"));
            ViewPropertyAnimator.animate(main_contact).scaleX(1).scaleY(1);
            ViewPropertyAnimator.animate(main_message).scaleX(0.8f).scaleY(0.8f);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch:
                Util.jmupActivity(getActivity(), SearchContactActivity.class);
                break;
            case R.id.ivNotice:
                Intent intent = new Intent(getActivity(), ChatNoticeActivity.class);
                // Passes whatever getNotice last stored, which is null before the first reply.
                intent.putExtra("recentNotice", noticeRecent);
                startActivity(intent);
                break;
            case R.id.tv_main_message:
                // Tapping a tab only moves the pager; the header restyling then arrives through
                // onPageSelected.
                currentPage = 0;
                main_viewpager.setCurrentItem(currentPage);
                break;
            case R.id.tv_main_contact:
                currentPage = 1;
                main_viewpager.setCurrentItem(currentPage);
                break;
            case R.id.ivCreateGroup:
                Util.jmupActivity(getActivity(), CreateGroupActivity.class);
                break;
        }
    }

    /**
     * 获取最近通知及未读数量
     */
    private void getNotice() {
        // Sends a GET with no parameters to the recent-notice endpoint. Only the success callback
        // is handled here.
        new HttpUtil(getActivity()).get(API.getUrl(API.noticeRecent), null, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                noticeRecent = JSON.parseObject(json, RetNoticeRecent.class);
                LogUtil.e("测试数据100" + json + "----" + noticeRecent.getStat());
                // When stat is 1, each entry's unread count is added to newNoticeNum; for example,
                // entries with 2 and 3 unread raise a zeroed counter to 5. Any other stat shows
                // the reply's msg as a toast.
                if (noticeRecent.getStat() == 1) {
                    LogUtil.e("测试数据100这里");
                    for (int i = 0; i < noticeRecent.getData().size(); i++) {
                        newNoticeNum += noticeRecent.getData().get(i).getNum_unread();
                    }
                    flashMesNoticeNum(newNoticeNum);
                } else {
                    ToastUtil.show(noticeRecent.getMsg());
                }
            }
        });
    }

    public void flashMesNoticeNum(int num) {
        LogUtil.e("测试数据100" + num);
        // On the contact page the badge is not touched, and the value appears once the user
        // returns to page 0. A count of zero or less hides the badge and also resets the shared
        // counter to 0.
        if (currentPage != 1) {
            if (num <= 0) {
                newNoticeNum = 0;
                tvNotice.setVisibility(View.GONE);
            } else {
                tvNotice.setVisibility(View.VISIBLE);
                tvNotice.setText(num + "");
            }
        }
    }

}
