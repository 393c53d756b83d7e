/*
 * Loads greeting entries in one request and lists them; tapping a row plays that entry's audio.
 * getFamilyGreet posts a fixed page 1 with size 100 and passes a stat-1 reply to initListView.
 * initListView shows a toast for an empty list; otherwise it sets the adapter and an item click
 * handler that opens PlayVideoActivity with the row's audio_url.
 */
package com.renvono.sandao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.FamilyGreetAdapter;
import com.renvono.sandao.entity.RetGreetPage;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyGreetActivity extends BaseActivity
{
    private TextView tvTitle;
    private ListView lvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_greet_activity);
        initView();
        getFamilyGreet();
    }


    private void initView()
    {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("亲情问候");
        lvContent = (ListView) findViewById(R.id.lvContent);
    }


    private void getFamilyGreet()
    {
        RequestParams params = new RequestParams();
        // Fixed page and size: no later page is ever requested, so only what this one reply holds
        // is listed.
        params.add("page","1");
        params.add("size","100");
        new HttpUtil(this).post(API.getUrl(API.greetPage), params, new AsyncHttpInterface()
        {
            @Override
            public void onSuccess(String json)
            {
                RetGreetPage greetPage = JSON.parseObject(json, RetGreetPage.class);
                if (greetPage.getStat() == 1)
                {
                    initListView(greetPage);
                }
                else
                    {
                    ToastUtil.show(greetPage.getMsg());
                }
            }
        });
    }


    private void initListView(RetGreetPage greetPage)
    {
        List<RetGreetPage.DataBean.ListBean> list = greetPage.getData().getList();
        // On an empty list only a toast is shown and no adapter is set, so the list stays blank.
        if (list.size() == 0)
        {
            ToastUtil.show("未查询到数据");
        }
        else
 {
            // Declared final so the click listener can index the same list the adapter was built
            // from.
            final List<RetGreetPage.DataBean.ListBean> familyGreets = new ArrayList<>();
            for (int i = 0; i < list.size(); i++)
            {
                familyGreets.add(list.get(i));
            }
            FamilyGreetAdapter familyGreetAdapter = new FamilyGreetAdapter(this, familyGreets);
            lvContent.setAdapter(familyGreetAdapter);
            lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // position is used directly as the index into familyGreets; this holds because
                    // the ListView gets no header rows here, so row positions match list indexes.
                    PlayVideoActivity.gotoActivity(FamilyGreetActivity.this,familyGreets.get(position).getAudio_url());
                }
            });
        }
    }
}
