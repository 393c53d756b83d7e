/*
 * Posts a security entry made only of images. The user picks up to nine pictures in a grid, either
 * through MultiImageSelector or by editing them in PhotoPriviewActivity. Both results replace the
 * contents of the one selectImg list that the grid adapter holds. On push, each image is
 * compressed by Luban and uploaded to fileUpload. Once one upload result per image is collected, a
 * PostDynamic with empty text and those results is sent to dynamicPost. The push button is hidden
 * behind a progress wheel for the whole upload and shown again on failure.
 */
package com.renvono.sandao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.PhotoPreviewAdapter;
import com.renvono.sandao.entity.PostDynamic;
import com.renvono.sandao.entity.RetSimple;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.HttpUtilProgress;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CreateSecurityActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle,tvPush;
    private GridView gvPhotoPriview;
    private PhotoPreviewAdapter adapter;
    /**
     * The same list instance is handed to PhotoPreviewAdapter. Result handlers clear and refill it
     * instead of replacing it, so notifyDataSetChanged shows the new contents.
     */
    private ArrayList<String> selectImg;
    private Activity context = this;
    /**
     * Request code that marks results from the image selector in onActivityResult.
     */
    private int REQUEST_IMAGE = 50;
    /**
     * Nine is both the selector's limit and the count at which the grid stops treating the cell
     * after the last image as an add slot.
     */
    private int imgMaxNumber = 9;
    private ProgressWheel progressWheel;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.create_security_activity);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvPush = (TextView) findViewById(R.id.tvPush);
        tvPush.setOnClickListener(this);
        tvTitle.setText("添加安保");
        gvPhotoPriview = (GridView) findViewById(R.id.gvPhotoPriview);
        progressWheel = (ProgressWheel) findViewById(R.id.progressWheel);

        selectImg = new ArrayList<String>();

        adapter = new PhotoPreviewAdapter(context,selectImg);
        gvPhotoPriview.setAdapter(adapter);
        gvPhotoPriview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With fewer than nine images, the cell at position selectImg.size() opens the
                // selector and any other cell opens the preview. For example, with 3 images,
                // position 3 picks and positions 0 to 2 preview. With 9 images, every cell
                // previews.
                if (selectImg.size() == imgMaxNumber || position != selectImg.size()){
                    Intent intent = new Intent(context,PhotoPriviewActivity.class);
                    intent.putExtra("imgPath",selectImg);
                    // The whole list and the tapped index are passed so the preview opens on that
                    // image.
                    intent.putExtra("defaultPage",position);
                    context.startActivityForResult(intent, PhotoPriviewActivity.REQUEST_CODE);
                }else{
                    MultiImageSelector.create(context)
                            .showCamera(true)                       // show camera or not. true by default
                            .count(imgMaxNumber)                          // max select image number
                            .multi()                                // multi mode, default mode;
                            .origin(selectImg)         // original select data set, used width #.multi()
                            .start(context, REQUEST_IMAGE);
                }
            }
        });

    }

    // 接收回调数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE){
            if (resultCode ==  RESULT_OK && requestCode == REQUEST_IMAGE) {
                // "select_result" carries the full new selection. A null list leaves selectImg as
                // it was, but the grid is still refreshed.
                List<String> path = data.getStringArrayListExtra("select_result");
                if (path!=null){
                    selectImg.clear();
                    for (int i = 0 ; i < path.size();i++){
                        selectImg.add(path.get(i).toString());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

        if (requestCode == PhotoPriviewActivity.REQUEST_CODE){
            if (resultCode == PhotoPriviewActivity.RESULT_CODE){
                if (selectImg != null){
                    selectImg.clear();
                    // The preview's returned "imgPath" list replaces the selection, so removals
                    // made there take effect. With RESULT_CODE, data is expected to hold that
                    // list.
                    for (int i = 0 ; i<data.getExtras().getStringArrayList("imgPath").size(); i++){
                        selectImg.add(data.getExtras().getStringArrayList("imgPath").get(i).toString());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

    }
    // Activity跳转
    public static  void gotoActivity(Activity context){
        // Starts the screen with no extras; it needs no input.
        Intent intent = new Intent(context,CreateSecurityActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvPush:

                // Logs each selected path before upload.
                for (int i=0 ;i < selectImg.size();i++){
                    LogUtil.i(selectImg.get(i));
                }
                pushDynamic("", selectImg); // 安保只有图片, 没有文字
                break;
        }

    }


    /**
     * Either text or at least one image is required. The push button is hidden and the progress
     * wheel shown until every upload has succeeded or one has failed. Text with no images is
     * posted straight away.
     */
    private void pushDynamic(final String text, final ArrayList<String> selectImg) {
        if (text.length() == 0 && selectImg.size() == 0) {
            ToastUtil.show("输入文字 或 选择图片");
        } else {
            tvPush.setVisibility(View.GONE);
            progressWheel.setVisibility(View.VISIBLE);
            // Collects upload results in the order the uploads succeed, which need not be the
            // order of selection. It is shared by every callback of this push.
            final ArrayList<String> list = new ArrayList<>();
            // Since the first check rejects empty text with no images, this branch is reached only
            // with non-empty text.
            if (selectImg.size() == 0) {
                push(text, selectImg);
            } else {

                // One compression is launched per image at once, without waiting for the previous
                // one.
                for (int i = 0; i < selectImg.size(); i++) {

                    Luban.get(this)
                            .load(new File(selectImg.get(i)))                     //传人要压缩的图片
                            .putGear(3)      //设定压缩档次，默认三挡
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    LogUtil.i("压缩之后文件大小:"+(file.length()/1024)+"KB");

                                    RequestParams params = HttpUtil.getFileParams(file, "12");
                                    new HttpUtil(CreateSecurityActivity.this).post(API.getUrl(API.fileUpload), params, new AsyncHttpInterface() {
                                        @Override
                                        public void onSuccess(String json) {
                                            RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                                            if (retSimple.getStat() == 1) {
                                                // The server's data field, as a string, is what goes
                                                // into the post's pic list.
                                                list.add(retSimple.getData().toString());
                                                // The post goes out only once list holds one result
                                                // per selected image. If an upload fails, or
                                                // compression reports an error, the count never
                                                // matches and push is not called; the button comes
                                                // back for a fresh try.
                                                if (list.size() == selectImg.size()) {
                                                    push(text, list);
                                                    // The button is restored right after push is called;
                                                    // push shows it again by itself if the post fails.
                                                    tvPush.setVisibility(View.VISIBLE);
                                                    progressWheel.setVisibility(View.GONE);
                                                }
                                            } else {
                                                ToastUtil.show("发送失败 请重试!");
                                                tvPush.setVisibility(View.VISIBLE);
                                                progressWheel.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtil.show("发送失败 请重试!");
                                    tvPush.setVisibility(View.VISIBLE);
                                    progressWheel.setVisibility(View.GONE);
                                }

                            }).launch();    //启动压缩

                }
            }
        }

    }



    /**
     * Serializes PostDynamic to a JSON object and posts it. The screen closes on stat 1; otherwise
     * the server message is shown and the push button comes back.
     */
    private void push(String text, ArrayList<String> selectImg) {
        PostDynamic postDynamic = new PostDynamic();
        // Content is empty for security entries. pic holds the upload results, or is empty when
        // text alone is posted.
        postDynamic.setContent(text);
        postDynamic.setPic(selectImg);

        JSONObject object = JSONObject.parseObject(JSON.toJSONString(postDynamic));

        new HttpUtilProgress(this).post(API.getUrl(API.dynamicPost), object, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                // stat 1 closes the screen; any other value keeps it open so the user can press
                // push again.
                if (retSimple.getStat() == 1) {
                    ToastUtil.show("发布成功");
                    finish();
                } else {
                    ToastUtil.show(retSimple.getMsg());
                    tvPush.setVisibility(View.VISIBLE);
                    progressWheel.setVisibility(View.GONE);
                }
            }
        });
    }
}
