/*
 * Binds user posts to list rows with delete, expand-text and like features. getView stores the
 * row's post id in the Holder and calls init, which requests the post's likers from the server on
 * every bind and fills the row's content. Tapping the like area flips the row's icon and the
 * post's already_like flag at once, posts a like or unlike request, and on success requests the
 * likers again. showPraise renders up to six likers, but only if the Holder still shows the same
 * post. Deleting goes through a confirmation dialog and removes the entry from
 * DynamicActivity.dynamics after the server accepts.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.DynamicActivity;
import com.renvono.sandao.activity.DynamicPraiseDetailsActivity;
import com.renvono.sandao.entity.DynamicPage;
import com.renvono.sandao.entity.RetDynamicLikeView;
import com.renvono.sandao.entity.RetSimple;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ImageLoaderUtils;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;
import com.wx.goodview.GoodView;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {

    private Context context;

    /**
     * Backing list of posts; praiseDynamic edits its entries in place.
     */
    ArrayList<DynamicPage.DataBean.ListBean> dynamics;

    public DynamicAdapter(Context context, ArrayList<DynamicPage.DataBean.ListBean> dynamics) {
        this.context = context;
        this.dynamics = dynamics;
    }

    @Override
    public int getCount() {
        return dynamics.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final Holder holder;
        if (v == null) {
            holder = new Holder();
            v = LayoutInflater.from(context).inflate(R.layout.item_dynamic, null);
            holder.ivHeadImg = (ImageView) v.findViewById(R.id.ivHeadImg);
            holder.tvName = (TextView) v.findViewById(R.id.tvName);
            holder.tvTime = (TextView) v.findViewById(R.id.tvTime);
            holder.tvDelete = (TextView) v.findViewById(R.id.tvDelete);
            holder.tvContent = (TextView) v.findViewById(R.id.tvContent);
            holder.gvDynamic = (GridView) v.findViewById(R.id.gvDynamic);
            holder.tvTimeSmall = (TextView) v.findViewById(R.id.tvTimeSmall);
            holder.rlPraise = (RelativeLayout) v.findViewById(R.id.rlPraise);//点赞按钮
            holder.ivPraise = (ImageView) v.findViewById(R.id.ivPraise);//点赞
            holder.gvPraise = (GridView) v.findViewById(R.id.gvPraise);//点赞用户
            holder.tvFullText = (TextView) v.findViewById(R.id.tvFullText);//全文
            holder.rlPraisePeople = (RelativeLayout) v.findViewById(R.id.rlPraisePeople);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        // Set before init so the asynchronous liker response can tell whether this recycled row
        // still shows the same post.
        holder.dynamicId = dynamics.get(position).getId();
        init(holder, position);
        return v;
    }

    private void init(final Holder holder, final int position) {
        // Runs before the bounds check below and issues one GET per bind, including each time a
        // row is rebound while scrolling.
        getPraise(position, holder);//每次getview都获取这条动态的点赞情况
        if (dynamics.size() > position) {
            final DynamicPage.DataBean.ListBean bean = dynamics.get(position);
            // The avatar URL is userAvatar's URL plus ?id= and the poster's cuid.
            ImageLoaderUtils.loadUrlImgNormal(API.getUrl(API.userAvatar) + "?id=" + bean.getCuid(), holder.ivHeadImg, true, true);
            holder.tvName.setText(bean.getUser_name());
            holder.tvTime.setText(Util.getTimeDifference(bean.getCtime()));
            holder.tvContent.setText(bean.getContent());
            holder.tvTimeSmall.setText(Util.getTimeDifference(bean.getCtime()));
            // Delete is shown only for posts whose cuid matches the stored user id, which is an
            // empty string when unset.
            if (bean.getCuid().equals(SharedUtil.getData(SharedKey.id, "").toString())) {//自己 显示删除按钮
                holder.tvDelete.setVisibility(View.VISIBLE);
                holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDynamicDialog(position, bean.getId());
                    }
                });
            } else {
                holder.tvDelete.setVisibility(View.GONE);
            }

            // One-shot layout listener: once the text has been laid out, more than 4 lines shows
            // the full-text link.
            ViewTreeObserver observer = holder.tvContent.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = holder.tvContent.getViewTreeObserver();
                    obs.removeGlobalOnLayoutListener(this);
                    if (holder.tvContent.getLineCount() > 4) {
                        holder.tvFullText.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvFullText.setVisibility(View.GONE);
                    }
                }
            });
            holder.tvFullText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the full-text link lifts the limit to 1000 lines and hides the link.
                    holder.tvContent.setMaxLines(1000);
                    holder.tvFullText.setVisibility(View.GONE);
                }
            });

            // One URL per picture id under dynamicPic, so three ids give three grid cells.
            ArrayList<String> imgPath = new ArrayList<>();
            for (int i = 0; i < bean.getPic().size(); i++) {
                imgPath.add(API.getUrl(API.dynamicPic) + "?id=" + bean.getPic().get(i));
            }
            DynamicGridViewAdapter adapter = new DynamicGridViewAdapter(context, imgPath);
            holder.gvDynamic.setAdapter(adapter);
            // already_like 1 shows the liked icon; any other value shows the unliked one.
            if (bean.getAlready_like() == 1) {
                holder.ivPraise.setImageResource(R.drawable.icon_zan);//显示点赞
            } else {
                holder.ivPraise.setImageResource(R.drawable.icon_unzan);//显示未点赞
            }
            // One floating-label view per bind, shared by this row's like taps.
            final GoodView goodView = new GoodView(context);

            //点赞设置事件
            holder.rlPraise.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // bean is the same object praiseDynamic updates, so the next tap on this row
                    // reads the toggled value and does the opposite.
                    if (bean.getAlready_like() == 1) {//已经点赞
                        praiseBtn(0, holder);//toggle按钮
                        // Floating label shows -1 in red when unliking or +1 in mainColor when
                        // liking, at text size 22, with distance 200 and duration 1000.
                        goodView.setTextInfo("-1", ContextCompat.getColor(context, R.color.red), 22);//显示-1
                        praiseDynamic(false, holder, position);//执行取消点赞
                    } else {//未点赞
                        praiseBtn(1, holder);//toggle按钮
                        goodView.setTextInfo("+1", ContextCompat.getColor(context, R.color.mainColor), 22);//显示+1
                        praiseDynamic(true, holder, position);//执行点赞
                    }
                    goodView.setDistance(200);
                    goodView.setDuration(1000);
                    goodView.show(v);
                }
            });
            holder.gvPraise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int posit, long id) {
                    // Both the liker grid and the likers row open the details screen, looking up
                    // the post id from position at tap time.
                    DynamicPraiseDetailsActivity.gotoActivity(context, dynamics.get(position).getId());

                }
            });
            holder.rlPraisePeople.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DynamicPraiseDetailsActivity.gotoActivity(context, dynamics.get(position).getId());
                }
            });
        }
    }

    /**
     * 点赞状态
     *
     * @param likeStatus 1 点赞成功显示点赞 0 取消点赞显示未点赞
     * @param holder
     */
    private void praiseBtn(int likeStatus, Holder holder) {
        // Any value other than 1 shows the unliked icon.
        if (likeStatus == 1) {
            holder.ivPraise.setImageResource(R.drawable.icon_zan);
        } else {
            holder.ivPraise.setImageResource(R.drawable.icon_unzan);
        }
    }

    /**
     * 条目点击点赞按钮
     *
     * @param isPraise true点赞，false取消点赞
     * @param holder
     * @param position 点赞位置
     */
    private void praiseDynamic(boolean isPraise, final Holder holder, final int position) {
        //点赞方法
        String dynamicId = dynamics.get(position).getId();
        // The flag is changed locally before the request is sent; if the server returns a failed
        // stat, only the message is shown and the flag keeps its new value.
        DynamicPage.DataBean.ListBean listBean = dynamics.get(position);
        String url;
        if (isPraise) {
            listBean.setAlready_like(1);
            url = API.getUrl(API.dynamicLike);
        } else {
            listBean.setAlready_like(0);
            url = API.getUrl(API.dynamicUnlike);
        }
        // Removing and re-adding the same object at position keeps the order unchanged;
        // notifyDataSetChanged then rebinds the visible rows.
        dynamics.remove(position);
        dynamics.add(position, listBean);
        adapter.notifyDataSetChanged();//刷新adapter
        RequestParams params = new RequestParams();
        params.add("id", dynamicId);
        new HttpUtil(context).post(url, params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                // On success the likers are fetched again, so the row's avatar grid reflects the
                // change.
                if (retSimple.getStat() == 1) {
                    getPraise(position, holder);//点赞成功执行获取点赞用户方法
                } else {
                    ToastUtil.show(retSimple.getMsg());
                }
            }
        });
    }


    /**
     * 获取点赞用户
     *
     * @param position 点赞位置
     * @param holder   holder
     */
    private void getPraise(int position, final Holder holder) {
        // id is captured now so the response can be matched against holder.dynamicId when it
        // arrives.
        final String id = dynamics.get(position).getId();
        RequestParams params = new RequestParams();
        params.add("id", id);
        new HttpUtil(context).get(API.getUrl(API.dynamicLike_view), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                final RetDynamicLikeView like = JSON.parseObject(json, RetDynamicLikeView.class);
                if (like.getStat() == 1) {
                    // 条目已被复用给别的动态时不显示
                    if (id.equals(holder.dynamicId)) {
                        showPraise(like, holder);
                    }
                } else {
                    ToastUtil.show(like.getMsg());
                }
            }
        });
    }

    /**
     * 点赞成功显示用户
     *
     * @param like   点赞成功的用户
     * @param holder
     */
    private void showPraise(RetDynamicLikeView like, Holder holder) {
        // An empty liker list hides the likers row.
        if (like.getData().size() == 0) {
            holder.rlPraisePeople.setVisibility(View.GONE);
        } else {
            holder.rlPraisePeople.setVisibility(View.VISIBLE);
            // Copies the likers into a new list, then trims it to the first 6, e.g. 9 likers show
            // 6.
            List<RetDynamicLikeView.DataBean> likes = new ArrayList<>();
            for (int i = 0; i < like.getData().size(); i++) {
                likes.add(like.getData().get(i));
            }
            if (likes.size() > 6) {
                likes = likes.subList(0, 6);
            }
            // A new adapter is set on the grid for each response.
            DynamicItemPraiseAdapter adapter = new DynamicItemPraiseAdapter(context, likes);
            holder.gvPraise.setAdapter(adapter);
        }
    }

    /**
     * 删除对话框
     *
     * @param position
     * @param dynamicId
     */
    private void showDeleteDynamicDialog(final int position, final String dynamicId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("删除动态");
        builder.setMessage("确认删除此条动态吗?不可恢复,请谨慎操作!");
        // A null listener on the negative button just dismisses the dialog.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDynamic(position, dynamicId);
            }
        });
        builder.show();
    }

    /**
     * 执行删除动态
     *
     * @param position
     * @param dynamicId
     */
    private void deleteDynamic(final int position, String dynamicId) {
        RequestParams params = new RequestParams();
        params.add("id", dynamicId);
        // Only the success callback is handled; stat 1 removes the entry, any other value shows
        // the server's message.
        new HttpUtil(context).post(API.getUrl(API.dynamicDelete), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                if (retSimple.getStat() == 1) {
                    // Removes by the position captured at bind time, then refreshes the list.
                    DynamicActivity.dynamics.remove(position);
                    DynamicAdapter.this.notifyDataSetChanged();
                } else {
                    ToastUtil.show(retSimple.getMsg());
                }
            }
        });
    }

    /**
     * Alias of this instance; praiseDynamic refreshes the list through it.
     */
    DynamicAdapter adapter = this;

    /**
     * Per-row view cache stored in the row's tag; dynamicId tracks which post the row currently
     * shows, for getPraise's callback.
     */
    class Holder {
        ImageView ivHeadImg;//用户头像
        TextView tvName;//发布者名字
        TextView tvTime;//发布时间
        TextView tvDelete;//删除
        TextView tvContent;//动态内容
        GridView gvDynamic;//九宫格图片
        TextView tvTimeSmall;//时间
        RelativeLayout rlPraise;
        ImageView ivPraise;//点赞
        GridView gvPraise;//点赞用户
        TextView tvFullText;//全文
        RelativeLayout rlPraisePeople;
        String dynamicId;//所显示动态的ID
    }
}
