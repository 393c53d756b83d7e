/*
 * Shows who liked one feed entry. gotoActivity starts it with the entry id under "dynamicId".
 * onCreate binds the views, reads that id and then requests the likes, so getBundle must run
 * before getPraise. A stat-1 reply goes to showPraise, which writes the count into the title and,
 * when there are likes, turns each into a row map for DynamicPraiseDetailsAdapter; any other stat
 * shows the server message.
 */
package com.renvono.sandao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.DynamicPraiseDetailsAdapter;
import com.renvono.sandao.entity.RetDynamicLikeView;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.Num2Text;
import com.renvono.sandao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicPraiseDetailsActivity extends BaseActivity {

    private TextView tvTitle;
    private ListView lvPraise;
    private DynamicPraiseDetailsAdapter adapter;
    private String dynamicId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_praise_details_activity);
        initView();
        getBundle();
        getPraise();
    }

    private void getBundle()
    {
        // Intent.getExtras() returns null when the intent has no extras, so this screen must be
        // started with the "dynamicId" extra, as gotoActivity does.
        dynamicId = getIntent().getExtras().getString("dynamicId");
    }


    public static void gotoActivity(Context context,String dynamicId)
    {
        Intent intent = new Intent(context,DynamicPraiseDetailsActivity.class);
        intent.putExtra("dynamicId",dynamicId);
        context.startActivity(intent);
    }


    private void initView()
    {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        lvPraise = (ListView) findViewById(R.id.lvPraise);
    }

    private void getPraise()
    {
        RequestParams params = new RequestParams();
        // The entry id read in getBundle is the only query parameter.
        params.add("id", dynamicId);
        new HttpUtil(this).get(API.getUrl(API.dynamicLike_view), params, new AsyncHttpInterface()
        {
            @Override
            public void onSuccess(String result)
            {
                RetDynamicLikeView like = JSON.parseObject(result, RetDynamicLikeView.class);
                if (like.getStat() == 1)
                {
                    showPraise(like);
                }
                else
                {
                    ToastUtil.show(like.getMsg());
                }
            }
        });
    }


    private void showPraise(RetDynamicLikeView like)
    {
        // The count is written even when it is zero, before the early return leaves the list
        // without an adapter.
        tvTitle.setText("赞(" + like.getData().size() + ")");
        if (like.getData().size() == 0)
        {
            return;
        }
        else
        {
            ArrayList<RetDynamicLikeView.DataBean> likes = new ArrayList<>();
            for (int i = 0; i < like.getData().size(); i++)
            {
                likes.add(like.getData().get(i));
            }

            ArrayList<HashMap<String, Object>> listData = new ArrayList<>();

            for (int i = 0; i < likes.size(); i++)
            {
                HashMap<String, Object> map = new HashMap<>();
                // The avatar URL is the avatar endpoint with the liker's id appended as an id
                // query parameter.
                map.put("headImg", API.getUrl(API.userAvatar)+"?id="+likes.get(i).getId());
                map.put("userName", likes.get(i).getName());
                // Only the first class entry is read, so each liker needs at least one; grade 3
                // with ix 2 gives the Num2Text text for 3 followed by "(2)班".
                map.put("content", Num2Text.getText(likes.get(i).getClazz().get(0).getGrade()) + "(" + likes.get(i).getClazz().get(0).getIx() + ")班");
                map.put("time", likes.get(i).getCtime());
                listData.add(map);
            }
            // Each reply builds a fresh adapter over the newly built row maps.
            adapter = new DynamicPraiseDetailsAdapter(this, listData);
            lvPraise.setAdapter(adapter);
        }
    }
}
