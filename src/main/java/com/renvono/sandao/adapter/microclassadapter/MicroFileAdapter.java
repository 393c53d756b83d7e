/*
 * Lists the folders and then the files of one microcourse grade in a single list: positions below
 * the folder count map to useDirectory, and the rest map to useFiles shifted by that count.
 * Tapping a folder with children asks the OnFileDirClickListener to reload with the folder's id. A
 * folder is treated as having children when the activity's full directory list holds an entry
 * whose pid matches. Tapping any other folder requests its files from the server and opens
 * MicroPlayActivity if any exist. Tapping a file opens MicroPlayActivity with a one-element list
 * holding that file. The context must be a MicroSubjectActivity, because clicks cast it to read
 * the selected grade, the tag id and all directories.
 */
package com.renvono.sandao.adapter.microclassadapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.servicesJumpActivity.MicroPlayActivity;
import com.renvono.sandao.activity.servicesJumpActivity.MicroSubjectActivity;
import com.renvono.sandao.entity.micro.MicroFolder;
import com.renvono.sandao.entity.micro.MutiMicroClass;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课文件夹与文件列表的适配器
 */
public class MicroFileAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Folder rows come first. Both this list and useFiles must be non-null for getCount and
     * getView.
     */
    private List<MicroFolder.DataBean> useDirectory;
    private ArrayList<MutiMicroClass.DataBean.ListBean> useFiles;
    /**
     * Must be set through setOnFileDirClickListener before a folder with subfolders is tapped,
     * because the click calls it directly.
     */
    private OnFileDirClickListener onFileDirClickListener;

    public MicroFileAdapter(Context context,List<MicroFolder.DataBean> useDirectory,ArrayList<MutiMicroClass.DataBean.ListBean> proList) {
        this.mContext = context;
        this.useDirectory =useDirectory;
        this.useFiles =proList;
    }

    @Override
    public int getCount() {
        if(useDirectory==null){

        }
        // Example: 3 folders and 5 files give 8 rows; positions 0-2 are folders and positions 3-7
        // are files 0-4.
        return useDirectory.size()+useFiles.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView=View.inflate(mContext, R.layout.item_lv_microfile_fragment,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        //设置不同布局
        if(position<useDirectory.size()){
            MicroFolder.DataBean dataBean = useDirectory.get(position);
            holder.ivMicrofileFiledir.setImageResource(R.drawable.wenjianjia_icon);
            // Falls back to 无名称 when the user name is null or empty.
            holder.tvMicrofileType.setText((dataBean.getUser_name()!= null&&!TextUtils.equals(dataBean.getUser_name(),""))?dataBean.getUser_name():"无名称");
            holder.tvMicrofileHaslearn.setVisibility(View.GONE);
            // The name must be non-null here; an empty name shows 未命名.
            holder.tvMicrofileDescribe.setText(dataBean.getName().isEmpty()?"未命名":dataBean.getName());
            holder.tvMicrofileTime.setText(dataBean.getCtime());
        }else{
            // Example: with 3 folders, position 5 reads file index 2.
            MutiMicroClass.DataBean.ListBean listBean = useFiles.get(position-useDirectory.size());
            holder.ivMicrofileFiledir.setImageResource(R.drawable.wenjian_icon);
            holder.tvMicrofileDescribe.setText(listBean.getName().isEmpty()?"未命名":listBean.getName());

            holder.tvMicrofileType.setVisibility(View.VISIBLE);
            holder.tvMicrofileHaslearn.setVisibility(View.VISIBLE);
            holder.tvMicrofileHaslearn.setText(listBean.getNum()+"人学过");
            // Both the file's user and that user's name must be non-null.
            holder.tvMicrofileType.setText(listBean.getUser().getName().isEmpty()?"无名称":listBean.getUser().getName());
            holder.tvMicrofileTime.setVisibility(View.VISIBLE);
            holder.tvMicrofileTime.setText(listBean.getCtime());
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position<useDirectory.size()){
                   //如果选择的是文件夹
                    //首先判断该文件夹下有没有子文件夹
                    if(judgeIfHaseChildFile(useDirectory.get(position).getId())){
                        //如果包含子文件夹，那么去请求子文件夹
                        onFileDirClickListener.flashPage(useDirectory.get(position).getId());
                    }else{

                   //否则：就请求这个文件下所有的视频文件，而不是文件夹
                    RequestParams params = new RequestParams();
                    // Asks for page 1 of every file in this folder, filtered by the grade and tag
                    // the activity currently holds.
                    params.add("all", "true");
                    params.add("folder",useDirectory.get(position).getId());
                    params.add("page", "" + "1");
                    params.put("grade",((MicroSubjectActivity)mContext).getSelectGrade());
                    params.add("tag",((MicroSubjectActivity)mContext).getTagId());
                    HttpUtil httpUtil=new HttpUtil(mContext);
                    // The reply arrives asynchronously. The success handler reads useDirectory at
                    // the same position again when it builds the folder extra.
                    httpUtil.get(API.getUrl(API.microfiles), params, new AsyncHttpInterface() {
                        @Override
                        public void onSuccess(String json) {
                            LogUtil.e(json);
                            MutiMicroClass microClass= JSON.parseObject(json, MutiMicroClass.class);
                            //有视频文件就跳转到视频播放器
                            if(microClass.getStat()==1){
                                if(microClass.getData().getList()==null||microClass.getData().getList().size()==0){
                                    Toast.makeText(mContext,"该文件夹下无任何视频文件",Toast.LENGTH_SHORT).show();
                                }else{

                                    LogUtil.e("list的元素个数"+microClass.getData().getList().size()+"-----"+microClass.getData().getList().get(0).getRes());
                                    // The player gets only the folder id, grade and tag with
                                    // isfolder true. The fetched list is used only to confirm that
                                    // at least one video exists.
                                    Intent intent = new Intent(mContext, MicroPlayActivity.class);
                                    intent.putExtra("isfolder",true);
                                    intent.putExtra("folder",useDirectory.get(position).getId());
                                    intent.putExtra("grade",((MicroSubjectActivity)mContext).getSelectGrade());
                                    intent.putExtra("tag",((MicroSubjectActivity)mContext).getTagId());
                                    mContext.startActivity(intent);
                                }

                            }else{
                                Toast.makeText(mContext,"网络请求异常，请确认是否连网",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    }
                }else{
                    //如果是文件，跳转到文件播放界面
                    MutiMicroClass.DataBean.ListBean listBean= useFiles.get(position-useDirectory.size());

                    // The ArrayList goes through the Serializable putExtra overload, so its
                    // elements must be serializable.
                    ArrayList<MutiMicroClass.DataBean.ListBean> videoListBeans=new ArrayList<>();
                    videoListBeans.add(listBean);
                    Intent intent = new Intent(mContext, MicroPlayActivity.class);
                    intent.putExtra("isfolder",false);
                    intent.putExtra("videoListBeans",videoListBeans);
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    //判断该文件夹下有无子文件夹
    private boolean judgeIfHaseChildFile(String id){
        // Scans the activity's directories and stops at the first one whose pid equals id.
        // TextUtils.equals treats two nulls as equal, so a null id matches a directory with a null
        // pid.
        boolean ifhaschild=false;
        for (int i = 0; i < ((MicroSubjectActivity)mContext).getAllDirectory().size(); i++) {
            if(TextUtils.equals(((MicroSubjectActivity)mContext).getAllDirectory().get(i).getPid(),id)){
                ifhaschild=true;
                break;
            }
        }

        return ifhaschild;
    }

    class ViewHolder{
        ImageView ivMicrofileFiledir;
        TextView tvMicrofileDescribe;
        TextView tvMicrofileType;
        TextView tvMicrofileTime;
        TextView tvMicrofileHaslearn;

        ViewHolder(View view){
            ivMicrofileFiledir= (ImageView) view.findViewById(R.id.iv_microfile_filedir);
            tvMicrofileDescribe= (TextView) view.findViewById(R.id.tv_microfile_describe);
            tvMicrofileType= (TextView) view.findViewById(R.id.tv_microfile_type);
            tvMicrofileTime= (TextView) view.findViewById(R.id.tv_microfile_create_time);
            tvMicrofileHaslearn= (TextView) view.findViewById(R.id.tv_microfile_haslearn);
        }
    }

    public void setOnFileDirClickListener(OnFileDirClickListener onFileDirClickListener) {
        this.onFileDirClickListener = onFileDirClickListener;
    }


    /**
     * Implemented by the host to reload the list for the given folder id.
     */
    public interface OnFileDirClickListener{
        void flashPage(String id);
    }
}
