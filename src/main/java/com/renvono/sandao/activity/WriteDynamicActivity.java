/*
 * Screen for writing and publishing a post made of text plus up to nine images. Tapping a grid
 * cell opens either the multi-image selector or a preview screen, and onActivityResult refills the
 * shared selectImg list from whichever screen returns before refreshing the adapter. Tapping the
 * push button uploads each selected image in its own request and collects the value each upload
 * returns. Only when that collection matches the selection size are the text and those values sent
 * together as one post. The push button and the progress wheel swap visibility while requests are
 * pending.
 */
package com.renvono.sandao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.renvono.sandao.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * @desc 写动态界面 发布动态
 */
public class WriteDynamicActivity extends BaseActivity implements View.OnClickListener {
    private GridView gvPhotoPriview;
    TextView tvPush, tvHint;
    EditText etInput;

    PhotoPreviewAdapter adapter;
    /**
     * Refilled in place with clear and add rather than reassigned, so the same list object given
     * to the adapter and to pushDynamic stays current.
     */
    private ArrayList<String> selectImg;
    /**
     * Request code that onActivityResult matches to recognise results from the image selector.
     */
    private int REQUEST_IMAGE = 50;
    private int imgMaxNumber = 9;//设置图片最大可选数量
    private ProgressWheel progressWheel;
    Activity context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_dynamic_activity);
        initView();
    }

    @Override
    public void finish(View view) {
        finish();
    }

    private void initView() {
        gvPhotoPriview = (GridView) findViewById(R.id.gvPhotoPriview);
        tvPush = (TextView) findViewById(R.id.tvPush);
        tvHint = (TextView) findViewById(R.id.tvHint);
        etInput = (EditText) findViewById(R.id.etInput);
        progressWheel=(ProgressWheel)findViewById(R.id.progressWheel);
        tvPush.setOnClickListener(this);

        Util.etNumChange(context,etInput,tvHint,200);

        selectImg = new ArrayList<String>();
        adapter = new PhotoPreviewAdapter(context, selectImg);
        gvPhotoPriview.setAdapter(adapter);
        gvPhotoPriview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectImg == null) {
                    MultiImageSelector.create(context)
                            .showCamera(true) // 是否显示相机
                            .count(imgMaxNumber) // 最大选择图片数量
                            .multi() // 多选模式
                            .start(context, REQUEST_IMAGE);
                } else {
                    // The cell at position equal to the list size acts as the add cell. For
                    // example, with 3 images selected, taps on positions 0 to 2 open the preview
                    // at that page, and a tap on position 3 reopens the selector. Once 9 images
                    // are selected, every tap opens the preview.
                    if (selectImg.size() == imgMaxNumber || position != selectImg.size()) {
                        Intent intent = new Intent(context, PhotoPriviewActivity.class);
                        intent.putExtra("imgPath", selectImg);
                        intent.putExtra("defaultPage", position);
                        context.startActivityForResult(intent, PhotoPriviewActivity.REQUEST_CODE);
                    } else {
                        // origin preselects the current images, so the selector returns the whole
                        // new selection rather than only the additions.
                        MultiImageSelector.create(context)
                                .showCamera(true) // 是否显示相机
                                .count(imgMaxNumber) // 最大选择图片数量
                                .multi() // 多选模式
                                .origin(selectImg)
                                .start(context, REQUEST_IMAGE);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector's result replaces the list rather than being appended, because the current
        // selection was passed in as origin.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // Get the result list of select image paths
            List<String> path = data.getStringArrayListExtra("select_result");
            if (path != null) {
                selectImg.clear();
                for (int i = 0; i < path.size(); i++) {
                    selectImg.add(path.get(i).toString());
                }
            }
            adapter.notifyDataSetChanged();
        }
        // The preview screen returns the possibly shortened path list under imgPath, and that list
        // replaces the current selection.
        if (requestCode == PhotoPriviewActivity.REQUEST_CODE && resultCode == PhotoPriviewActivity.RESULT_CODE) {
            if (selectImg != null) {
                selectImg.clear();
                for (int i = 0; i < data.getExtras().getStringArrayList("imgPath").size(); i++) {
                    selectImg.add(data.getExtras().getStringArrayList("imgPath").get(i).toString());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public static void gotoActivity(Activity context) {
        Intent intent = new Intent(context, WriteDynamicActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPush:
                // Passes the field list itself, so the upload callbacks compare against the live
                // selection size.
                pushDynamic(etInput.getText().toString(),selectImg);
                break;
            default:
                break;
        }
    }

    private void pushDynamic(final String text, final ArrayList<String> selectImg) {
        // Only a post with neither text nor images is rejected. Text alone or images alone are
        // accepted.
        if (text.length() == 0&&selectImg.size()==0) {
            ToastUtil.show("输入文字 或 选择图片");
            return;
        }
        // Hiding the button while requests are pending stops a second tap from starting a
        // duplicate upload.
        tvPush.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);

        // Filled in the order upload responses arrive, which may differ from the selection order.
        final ArrayList<String> list=new ArrayList<>();//存放图片路径网络地址

        // With no images, the post is sent at once with the empty selection as its picture list.
        if (selectImg.size() == 0) {
            push(text, selectImg);
        } else {
            for (int i = 0; i < selectImg.size(); i++) {
                RequestParams params = HttpUtil.getFileParams(new File(selectImg.get(i)), "12");
                new HttpUtil(this).post(API.getUrl(API.fileUpload), params, new AsyncHttpInterface() {
                    @Override
                    public void onSuccess(String json) {
                        LogUtil.e(json);
                        RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                        if (retSimple.getStat() == 1) {
                            list.add(retSimple.getData().toString());
                            // The post is sent only when the last successful upload brings the
                            // count level with the selection. For example, with 3 images, the
                            // third success triggers push. A failed upload adds nothing, so the
                            // count never reaches the target in that round, and tapping the button
                            // again starts over with a new list.
                            if(list.size()==selectImg.size()){
                                push(text,list);
                                tvPush.setVisibility(View.VISIBLE);
                                progressWheel.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.show("发送失败 请重试!");
                            // let the user retry
                            tvPush.setVisibility(View.VISIBLE);
                            progressWheel.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Serialises the entity with fastjson and parses it back into a JSONObject, because that is
     * the body type HttpUtilProgress.post takes here.
     */
    private void push(String text, ArrayList<String> selectImg) {
        PostDynamic postDynamic=new PostDynamic();
        postDynamic.setContent(text);
        postDynamic.setPic(selectImg);
        JSONObject object=JSONObject.parseObject(JSON.toJSONString(postDynamic));

        new HttpUtilProgress(this).post(API.getUrl(API.dynamicPost),object, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                // A stat of 1 means the post succeeded, so the screen closes. Any other stat shows
                // the server message and re-enables the button so the user can retry.
                if (retSimple.getStat() == 1) {
                    ToastUtil.show("发布成功");
                    WriteDynamicActivity.this.finish();
                } else {
                    ToastUtil.show(retSimple.getMsg());
                    tvPush.setVisibility(View.VISIBLE);
                    progressWheel.setVisibility(View.GONE);
                }
            }
        });
    }
}
