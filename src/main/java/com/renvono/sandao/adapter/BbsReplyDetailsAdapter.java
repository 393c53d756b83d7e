/*
 * Reuses the reply row layout for comments on one answer, changing only the placeholder text and
 * the count suffix.
 */
package com.renvono.sandao.adapter;

import android.content.Context;

import com.renvono.sandao.entity.ReplyPage;

import java.util.List;

/**
 * 回答的评论列表，条目与文章的回答列表相同
 */
public class BbsReplyDetailsAdapter extends BbsDetailsAdapter {

    public BbsReplyDetailsAdapter(Context context, List<ReplyPage.DataBean.ListBean> beans) {
        super(context, beans);
        emptyText = "暂无评论";
        ansText = "回复";
    }
}
