/*
 * A form for reporting a device for repair: a device name, a location, a description of up to 200
 * characters and up to 9 photos. Photos are picked with the multi-image selector and can be
 * reviewed in PhotoPriviewActivity. Both return paths replace the contents of selectImg, which is
 * the same list the grid adapter draws. On submit, pushDynamic checks the fields, swaps the button
 * for a progress wheel and uploads each photo on its own. It collects the strings the server
 * returns, and once all have arrived it calls push, which posts the form as JSON and closes the
 * screen on success.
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
import com.renvono.sandao.entity.PostEquipment;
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

public class WriteDeviceRepairActivity extends BaseActivity implements View.OnClickListener {
    GridView gvPhotoPriview;
    /**
     * The activity itself, used as the context for the picker, the preview launch and the adapter.
     */
    Activity context = this;
    PhotoPreviewAdapter adapter;
    TextView tvPush;
    TextView tvHint;
    EditText etInput;
    private EditText etName;
    private EditText etLocation;


    public static void gotoActivity(Activity context) {
        Intent intent = new Intent(context, WriteDeviceRepairActivity.class);
        context.startActivity(intent);
    }

    private ProgressWheel progressWheel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_repaire_activity);
        initView();
    }

    /**
     * Closes the screen; this overrides the BaseActivity handler that receives the clicked view.
     */
    @Override
    public void finish(View view) {
        finish();
    }

    private void initView() {
        gvPhotoPriview = (GridView) findViewById(R.id.gvPhotoPriview);
        tvPush = (TextView) findViewById(R.id.tvPush);
        tvHint = (TextView) findViewById(R.id.tvHint);
        etInput = (EditText) findViewById(R.id.et_repaire_content);
        etName = (EditText) findViewById(R.id.et_repaire_name);
        etLocation = (EditText) findViewById(R.id.et_repaire_location);
        etInput.setHint("请输入报修内容[200字内]");
        progressWheel = (ProgressWheel) findViewById(R.id.progressWheel);
        tvPush.setOnClickListener(this);

        // Ties the description box to tvHint with a limit of 200, which matches the hint text.
        Util.etNumChange(context, etInput, tvHint, 200);

        // The adapter holds this same list, so later code must clear and refill it rather than
        // replace it, and then call notifyDataSetChanged.
        selectImg = new ArrayList<>();
        adapter = new PhotoPreviewAdapter(context, selectImg);
        gvPhotoPriview.setAdapter(adapter);
        gvPhotoPriview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectImg == null) {
                    MultiImageSelector.create(context)
                            .showCamera(true) // show camera or not
                            .count(imgMaxNumber) // max select image size, used with #.multi()
                            .multi() // multi mode
                            .start(context, REQUEST_IMAGE);
                } else if (selectImg.size() != imgMaxNumber && position == selectImg.size()) {//点击添加图片
                    MultiImageSelector.create(context)
                            .showCamera(true) // show camera or not
                            .count(imgMaxNumber) // max select image size, used with #.multi()
                            .multi() // multi mode
                            .origin(selectImg) // original select data set, used with #.multi()
                            .start(context, REQUEST_IMAGE);
                } else {
                    // The preview gets the whole list and the tapped index as its starting page.
                    Intent intent = new Intent(context, PhotoPriviewActivity.class);
                    intent.putExtra("imgPath", selectImg);
                    intent.putExtra("defaultPage", position);
                    context.startActivityForResult(intent, PhotoPriviewActivity.REQUEST_CODE);
                }
            }
        });
    }

    /**
     * The request code that marks a result coming back from the picker.
     */
    private int REQUEST_IMAGE = 50;
    private int imgMaxNumber = 9;//图片最大选取数量

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the full selection, including photos passed in with origin, so the
        // list is replaced rather than appended to.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            List<String> path = data.getStringArrayListExtra("select_result");
            // A null result leaves the current photos unchanged, but the grid is still refreshed.
            if (path != null) {
                //清空之前集合，重置为新的
                selectImg.clear();
                for (int i = 0; i < path.size(); i++) {
                    selectImg.add(path.get(i).toString());
                }
            }
            adapter.notifyDataSetChanged();
        }

        // The preview returns the photos still kept under imgPath, and these replace the list.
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

    private ArrayList<String> selectImg;//存储选中图片列表

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPush:
                // The fields are read when the button is tapped.
                pushDynamic(etName.getText().toString(), etLocation.getText().toString(), etInput.getText().toString(), selectImg);
                break;
        }
    }

    /**
     * 提交动态
     *
     * @param text
     * @param selectImg
     */
    private void pushDynamic(String name, String location, String text, ArrayList<String> selectImg) {
        // Text or at least one photo is required. After that, name and location are always
        // required. For example, with no text, 2 photos and an empty name, the user sees the
        // device-name message.
        if (text.length() == 0 && selectImg.size() == 0) {
            ToastUtil.show("输入文字 或 选择图片");
            return;
        } else {
            if (name.length() == 0) {
                ToastUtil.show("输入设备名字");
                return;
            }
            if (location.length() == 0) {
                ToastUtil.show("请输入设备所在地址");
                return;
            }
            //正常
        }
        // The button is hidden and the wheel shown while requests run. Each failure path below
        // shows the button again.
        tvPush.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        // Shared by every upload callback. Returned values are added in the order the responses
        // arrive, which need not match the order the photos were selected.
        final ArrayList<String> list = new ArrayList<>();//临时集合
        if (selectImg.size() == 0) {
            // With no photos the form is posted at once with the empty list.
            push(name, location, text, selectImg);
        } else {
            for (int i = 0; i < selectImg.size(); i++) {
                //有图片
                RequestParams params = HttpUtil.getFileParams(new File(selectImg.get(i)), "19");
                new HttpUtil(this).post(API.getUrl(API.fileUpload), params, new AsyncHttpInterface() {
                    @Override
                    public void onSuccess(String json) {
                        LogUtil.e(json);
                        RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                        if (retSimple.getStat() == 1) {
                            list.add(retSimple.getData().toString());
                            // The form is submitted only when every image has uploaded
                            // successfully. A failed upload adds nothing, so the count never
                            // reaches the total and push is not called; the button comes back
                            // for a fresh try.
                            if (list.size() == selectImg.size()) {
                                //执行提交服务任务
                                push(name, location, text, list);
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
        }
    }

    /**
     * Builds the PostEquipment body; pic holds the list it is given, which is the uploaded results
     * from pushDynamic.
     */
    private void push(String name, String location, String text, ArrayList<String> selectImg) {
        PostEquipment postEquipment = new PostEquipment();
        postEquipment.setEname(name);
        postEquipment.setLocation(location);
        postEquipment.setContent(text);
        postEquipment.setPic(selectImg);
        // Round-trips the bean through a fastjson string to get the JSONObject that
        // HttpUtilProgress.post takes.
        JSONObject object = JSONObject.parseObject(JSON.toJSONString(postEquipment));
        new HttpUtilProgress(this).post(API.getUrl(API.postEquipment), object, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                if (retSimple.getStat() == 1) {
                    ToastUtil.show("发布成功");
                    // The caller receives result code 701 before this screen closes. Failure keeps
                    // the screen open with the server message, and the button back for a retry.
                    setResult(701);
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
