/*
 * Binds equipment repair entries to list rows and lets the user delete their own entries. getCount
 * switches between the list and a no-content placeholder each time the list asks for its size.
 * getView reuses row views through Holder and hands them to init, which fills text, images and
 * listeners. A delete tap opens a confirmation dialog, and confirming posts the entry id to the
 * server. On success the entry is removed from DeviceRepairActivity.repaires and the list is
 * refreshed.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.DeviceRepairActivity;
import com.renvono.sandao.entity.RepairePage;
import com.renvono.sandao.entity.RetSimple;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ImageLoaderUtils;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.Util;

import java.util.ArrayList;

/**
 * Desc:      设备报修列表
 */
public class DeviceRepairAdapter extends BaseAdapter {
    /**
     * Placeholder shown in place of lvDynamic when there are no entries.
     */
    RelativeLayout rlNoContent;
    ListView lvDynamic;
    private Context context;
    ArrayList<RepairePage.DataBean.ListBean> dynamics;

    public DeviceRepairAdapter(Context context, ArrayList<RepairePage.DataBean.ListBean> dynamics, RelativeLayout rlNoContent, ListView lvDynamic) {
        this.rlNoContent = rlNoContent;
        this.lvDynamic = lvDynamic;
        this.context = context;
        this.dynamics = dynamics;
    }

    @Override
    public int getCount() {
        // With 0 entries the placeholder is shown and the list hidden, otherwise the reverse, so
        // visibility follows every count query made by the framework.
        int num = dynamics.size();
        if (num == 0) {
            rlNoContent.setVisibility(View.VISIBLE);
            lvDynamic.setVisibility(View.GONE);
        } else {
            lvDynamic.setVisibility(View.VISIBLE);
            rlNoContent.setVisibility(View.GONE);
        }
        return num;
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
    public View getView(int position, View v, ViewGroup parent) {
        final Holder holder;
        // A new row is inflated only when there is no view to reuse; otherwise the holder stored
        // in the view's tag is taken back.
        if (v == null) {
            holder = new Holder();
            v = View.inflate(context, R.layout.item_device_repair, null);
            holder.ivHeadImg = (ImageView) v.findViewById(R.id.iv_headImg);
            holder.tvName = (TextView) v.findViewById(R.id.tv_name);//姓名
            holder.tvTime = (TextView) v.findViewById(R.id.tv_day);//发布时间
            holder.tvDelete = (TextView) v.findViewById(R.id.tv_delete);//删除
            holder.tvContent = (TextView) v.findViewById(R.id.tv_content);//内容
            holder.gvDynamic = (GridView) v.findViewById(R.id.gv_dynamic);//九宫格
            holder.tvLocation = (TextView) v.findViewById(R.id.tv_location);// 地址
            holder.tvEname = (TextView) v.findViewById(R.id.tv_ename); //公司
            holder.tvFullContent = (TextView) v.findViewById(R.id.tvFullText);//全文
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        init(holder, position);
        return v;
    }

    private void init(final Holder holder, final int position) {
        // Skips binding when position is past the end of the list.
        if (dynamics.size() > position) {
            final RepairePage.DataBean.ListBean bean = dynamics.get(position);
            ImageLoaderUtils.loadUrlImgNormal(API.getHeadImg(bean.getCuid()), holder.ivHeadImg, true, true);
            holder.tvName.setText(bean.getUser_name());
            holder.tvTime.setText(Util.getTimeDifference(bean.getCtime()));
            holder.tvContent.setText(bean.getContent());
            holder.tvEname.setText(bean.getEname());
            holder.tvLocation.setText(bean.getLocation());
            holder.tvTime.setText(bean.getCtime());
            // The line count is only known after layout, so the check runs in a global layout
            // listener that removes itself on its first call and so runs once.
            ViewTreeObserver observer = holder.tvContent.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = holder.tvContent.getViewTreeObserver();
                    obs.removeGlobalOnLayoutListener(this);
                    // More than 4 lines shows the full-text link; 4 lines or fewer hides it.
                    if (holder.tvContent.getLineCount() > 4) {
                        holder.tvFullContent.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvFullContent.setVisibility(View.GONE);
                    }
                }
            });
            holder.tvFullContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the link raises the line limit to 100 and hides the link.
                    holder.tvContent.setMaxLines(100);
                    holder.tvFullContent.setVisibility(View.GONE);
                }
            });
            // The delete button appears only when the entry's cuid matches the id stored under
            // SharedKey.id, which defaults to an empty string when none is stored.
            if (bean.getCuid().equals(SharedUtil.getData(SharedKey.id, "").toString())) {//自己 显示删除按钮
                holder.tvDelete.setVisibility(View.VISIBLE);
                holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position and the entry id are captured at bind time and passed on to the
                        // dialog.
                        showDeleteDynamicDialog(position, bean.getId());
                    }
                });
            } else {
                holder.tvDelete.setVisibility(View.GONE);
            }
            // Builds one URL per picture id, e.g. ids x and y give picEquipment's URL followed by
            // ?id=x and ?id=y; a new grid adapter is created on every bind.
            ArrayList<String> imgPath = new ArrayList<>();
            for (int i = 0; i < bean.getPic().size(); i++) {
                imgPath.add(API.getUrl(API.picEquipment) + "?id=" + bean.getPic().get(i));
            }
            DeviceGridViewAdapter adapter = new DeviceGridViewAdapter(context, imgPath);
            holder.gvDynamic.setAdapter(adapter);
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
        builder.setTitle("删除设备报修");
        builder.setMessage("确认删除此条设备报修吗?不可恢复,请谨慎操作!");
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
     * 执行删除设备报修
     *
     * @param position
     * @param repaireId
     */
    private void deleteDynamic(final int position, String repaireId) {
        // Only the success callback is handled, and the stat field of the response decides whether
        // the entry is removed.
        RequestParams params = new RequestParams();
        params.add("id", repaireId);
        new HttpUtil(context).post(API.getUrl(API.deleteEquipment), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                if (retSimple.getStat() == 1) {
                    // Removes by the position captured when the row was bound, then refreshes so
                    // getCount re-evaluates the placeholder.
                    DeviceRepairActivity.repaires.remove(position);
                    DeviceRepairAdapter.this.notifyDataSetChanged();
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "删除操作失败，请刷新网络后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    class Holder {
        ImageView ivHeadImg;//用户头像
        TextView tvName;//发布者名字
        TextView tvTime;//发布时间
        TextView tvDelete;//删除
        TextView tvContent;//动态内容
        GridView gvDynamic;//九宫格图片
        TextView tvLocation;//位置
        TextView tvEname;//公司
        TextView tvFullContent;//全文
    }

    DeviceRepairAdapter adapter = this;
}
