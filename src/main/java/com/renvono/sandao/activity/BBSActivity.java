/*
 * Hosts a bottom tab bar whose clicks switch the content area between forum fragments. onClick
 * maps a tab view to an index, and setTabSelection calls the matching show method and records that
 * index in fragmentPosition. Each show method first restyles the tabs through cleanTab and
 * setDrawable. It then, in a single transaction, hides every fragment created so far and adds or
 * shows the chosen one. Fragments are created on first selection and afterwards only hidden and
 * shown, so each keeps its view state, and the tab index is saved to and restored from the
 * instance-state bundle.
 */
package com.renvono.sandao.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.fragment.BbsHomeFragment;
import com.renvono.sandao.fragment.BbsMineFragment;
import com.renvono.sandao.fragment.BbsMsgFragment;

public class BBSActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvHome, tvMySchool, tvMessage, tvMine;
    /**
     * Index of the current tab: 0 home, 1 message, 2 mine, 3 my school; setTabSelection ignores
     * any other value.
     */
    private int fragmentPosition = 0;

    //三个fragment
    private Fragment homeFragment, mineFragment, msgFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_activity);

        initView();

        setTabSelection(fragmentPosition);
    }

    private void initView() {
        tvHome = (TextView) findViewById(R.id.tvHome);
        tvMySchool = (TextView) findViewById(R.id.tv_bbs_myschool);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvMine = (TextView) findViewById(R.id.tvMine);

        tvHome.setOnClickListener(this);
        tvMySchool.setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        tvMine.setOnClickListener(this);
    }

    /**
     * A null fragment was never added to the container, so only created ones are hidden; called
     * before add or show so the chosen fragment is the only one of the three left visible after
     * commit.
     */
    public void hideFragment(FragmentTransaction ft) {
        //如果不为空，就先隐藏起来
        if (homeFragment != null) {
            ft.hide(homeFragment);
        }
        if (msgFragment != null) {
            ft.hide(msgFragment);
        }
        if (mineFragment != null) {
            ft.hide(mineFragment);
        }
    }

    /**
     * bbs 首页
     */
    public void home() {
        cleanTab();
        setDrawable(0);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragment(ft);

        // The first visit adds the fragment to R.id.fgContent; later visits show the existing
        // instance instead of adding it again.
        if (homeFragment == null) {
            homeFragment = new BbsHomeFragment();
            ft.add(R.id.fgContent, homeFragment);
        } else {
            ft.show(homeFragment);
        }
        ft.commit();
    }

    /**
     * bbs 我的学校
     */
    private void mySchool() {
        // Index 3 reuses the home fragment instance and highlights the home tab, so it shares its
        // state with index 0.
        cleanTab();
        setDrawable(0);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragment(ft);

        if (homeFragment == null) {
            homeFragment = new BbsHomeFragment();
            ft.add(R.id.fgContent, homeFragment);
        } else {
            ft.show(homeFragment);
        }
        ft.commit();
    }

    /**
     * 消息
     */
    public void message() {
        cleanTab();
        setDrawable(1);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragment(ft);

        if (msgFragment == null) {
            msgFragment = new BbsMsgFragment();
            ft.add(R.id.fgContent, msgFragment);
        } else {
            ft.show(msgFragment);
        }
        ft.commit();
    }

    /**
     * 个人中心
     */
    public void mine() {
        cleanTab();
        setDrawable(2);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragment(ft);

        if (mineFragment == null) {
            mineFragment = new BbsMineFragment();
            ft.add(R.id.fgContent, mineFragment);
        } else {
            ft.show(mineFragment);
        }
        ft.commit();
    }

    /**
     * Resets the home, message and mine tabs to gray text and their unselected icons, so that
     * setDrawable can then highlight exactly one of them.
     */
    private void cleanTab() {
        tvHome.setTextColor(ContextCompat.getColor(this, R.color.textGray));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.bbs_home);
        // setCompoundDrawables expects bounds already set, so each drawable is sized to its
        // minimum width and height before it is attached.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvHome.setCompoundDrawables(null, drawable, null, null);

        tvMessage.setTextColor(ContextCompat.getColor(this, R.color.textGray));
        drawable = ContextCompat.getDrawable(this, R.drawable.bbs_message);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvMessage.setCompoundDrawables(null, drawable, null, null);

        tvMine.setTextColor(ContextCompat.getColor(this, R.color.textGray));
        drawable = ContextCompat.getDrawable(this, R.drawable.bbs_mine);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvMine.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Position 0 highlights home, 1 message and 2 mine with the main color and the clicked icon;
     * any other value leaves all tabs as cleanTab left them.
     */
    private void setDrawable(int position) {
        Drawable drawable;
        switch (position) {
            case 0:
                tvHome.setTextColor(ContextCompat.getColor(this, R.color.mainColor));
                drawable = ContextCompat.getDrawable(this, R.drawable.bbs_home_click);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvHome.setCompoundDrawables(null, drawable, null, null);
                break;
            case 1:
                tvMessage.setTextColor(ContextCompat.getColor(this, R.color.mainColor));
                drawable = ContextCompat.getDrawable(this, R.drawable.bbs_message_click);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvMessage.setCompoundDrawables(null, drawable, null, null);
                break;
            case 2:
                tvMine.setTextColor(ContextCompat.getColor(this, R.color.mainColor));
                drawable = ContextCompat.getDrawable(this, R.drawable.bbs_mine_click);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvMine.setCompoundDrawables(null, drawable, null, null);
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Each tab view maps to its index for setTabSelection; the my-school view maps to 3.
        switch (v.getId()) {
            case R.id.tvHome:
                setTabSelection(0);
                break;
            case R.id.tv_bbs_myschool:
                setTabSelection(3);
                break;
            case R.id.tvMessage:
                setTabSelection(1);
                break;
            case R.id.tvMine:
                setTabSelection(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the index stored by onSaveInstanceState (getInt returns 0 when the key is absent)
        // and reselects that tab; onCreate has already selected tab 0 by this point.
        fragmentPosition = savedInstanceState.getInt("fragmentPosition");
        setTabSelection(fragmentPosition);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Only the tab index is stored, so a recreated activity can return to the same tab.
        outState.putInt("fragmentPosition", fragmentPosition);
    }

    /**
     * Calls the show method first, then records the index; an unknown value does nothing and
     * leaves fragmentPosition unchanged.
     */
    private void setTabSelection(int position) {
        switch (position) {
            case 0:
                this.home();
                fragmentPosition = 0;
                break;
            case 1:
                this.message();
                fragmentPosition = 1;
                break;
            case 2:
                this.mine();
                fragmentPosition = 2;
                break;
            case 3:
                this.mySchool();
                fragmentPosition = 3;
                break;
            default:
                break;
        }
    }
}
