/*
 * Screen that prepares a live broadcast: it shows the camera preview through a TXLivePusher, loads
 * the live type list and the push address from the server, and lets the user pick and upload a
 * cover picture. The cover goes through three steps in order: the gallery pick sets selectImgPath,
 * getNasNwuf fetches an upload token and file key, and pushPhoto uploads the file, setting
 * selectImgId only when progress reaches 100%. startLive checks that the title, uploaded cover,
 * push address and type are all present before postStartLive sends them. On success the screen
 * closes and LiveActivity is opened with the camera side, the push address and the returned data.
 */
package com.renvono.sandao.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.LivePreviewAdapter;
import com.renvono.sandao.entity.LiveArchList;
import com.renvono.sandao.entity.LivePreview;
import com.renvono.sandao.entity.RetNasNwuf;
import com.renvono.sandao.entity.RetSimple;
import com.renvono.sandao.entity.StartLive;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ImgUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.LubanUtil;
import com.renvono.sandao.utils.QiNiuUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LivePreviewActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvChooseImg;
    private ImageView ivChooseImg;
    private Button btnStartLive;
    private TXCloudVideoView mCaptureView;
    private TXLivePusher mLivePusher;
    private TXLivePushConfig mLivePushConfig;
    /**
     * Matched in onActivityResult so that only the gallery pick started by selectImg is handled.
     */
    private int REQUEST_CODE = 50;
    /**
     * Path of the last picked image; pushPhoto uploads from it and postStartLive derives the cover
     * name and length from it.
     */
    private String selectImgPath;
    private EditText etLiveTitle;
    /**
     * Holds the upload key only after the cover upload reports full progress; startLive refuses to
     * start while it is null.
     */
    private String selectImgId;
    //rtmp地址
    private String rtmpUrl;
    //上传进度条
    private ProgressBar progressBar;
    //文件在NAS上的fileKey
    private String photoName;
    //摄像头正反
    private boolean isCamera = false;
    private ImageView ivCamera;
    //直播类型选取GridView
    private GridView gridView;
    //直播类型选取适配器
    private LivePreviewAdapter previewAdapter;
    //已选择的archId
    private String selectArchId;
    //直播类型集合
    private List<LivePreview> previews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_preview_activity);
        // initView must run first, because the getArchList callback fills gridView and initRtmp
        // starts the preview in mCaptureView. Both requests run asynchronously, so the type list
        // and rtmpUrl may arrive in either order or not at all.
        initView();
        getArchList();
        initRtmp();
        getRtmpUrl();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    //获取直播类型列表
    private void getArchList() {
        new HttpUtil(this).get(API.getUrl(API.liveArch_list), null, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                LiveArchList liveArchList = JSON.parseObject(json, LiveArchList.class);
                if (liveArchList.getStat() == 1) {
                    List<LiveArchList.DataBean> list = liveArchList.getData();
                    // Every type starts unchecked, so selectArchId stays null until the user taps
                    // one.
                    previews = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        LivePreview preview = new LivePreview();
                        preview.setCheck(false);
                        preview.setId(list.get(i).getId());
                        preview.setName(list.get(i).getName());
                        previews.add(preview);
                    }
                    previewAdapter = new LivePreviewAdapter(context, previews, null, new LivePreviewAdapter.SelectInterface() {
                        @Override
                        public void selected(int position, boolean isSelected) {
                            // When the callback reports false, only the tapped item is checked.
                            // For example, with three types and a tap at position 1, the flags
                            // become false, true, false and selectArchId takes that item's id.
                            // When it reports true, that item is unchecked and the selection is
                            // cleared.
                            if (isSelected == false) {
                                selectArchId = previews.get(position).getId();
                                for (int i = 0; i < list.size(); i++) {
                                    previews.get(i).setCheck(i == position);
                                }
                            } else {
                                previews.get(position).setCheck(false);
                                selectArchId = null;
                            }
                            // The grid is redrawn so the new check flags show.
                            previewAdapter.notifyDataSetChanged();
                        }
                    });
                    gridView.setAdapter(previewAdapter);

                } else {
                    ToastUtil.show(liveArchList.getMsg());
                }
            }
        });
    }

    private void initView() {
        tvChooseImg = (TextView) findViewById(R.id.tvChooseImg);
        ivChooseImg = (ImageView) findViewById(R.id.ivChooseImg);
        btnStartLive = (Button) findViewById(R.id.btnStartLive);
        mCaptureView = (TXCloudVideoView) findViewById(R.id.video_view);
        ivCamera = (ImageView) findViewById(R.id.ivCamera);
        etLiveTitle = (EditText) findViewById(R.id.etLiveTitle);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        gridView = (GridView) findViewById(R.id.gridView);
        tvChooseImg.setOnClickListener(this);
        btnStartLive.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
    }

    private void initRtmp() {
        mLivePusher = new TXLivePusher(this);
        mLivePushConfig = new TXLivePushConfig();
        // isCamera starts false and is flipped on each switchCamera, so it keeps track of the
        // camera side that LiveActivity later receives.
        mLivePushConfig.setFrontCamera(isCamera);
        mLivePusher.setConfig(mLivePushConfig);
        mLivePusher.startCameraPreview(mCaptureView);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCamera:
                mLivePusher.switchCamera();
                isCamera = !isCamera;
                break;
            case R.id.tvChooseImg:
                selectImg();
                break;
            case R.id.btnStartLive:
                startLive();
                break;
        }

    }

    /**
     * 开始直播
     */
    private void startLive() {
        // The checks run in this order, and the first one that fails shows its toast and stops the
        // start.
        if (etLiveTitle.length() == 0) {
            ToastUtil.show("\u8bf7\u8f93\u5165\u76f4\u64ad\u6807\u9898");
            return;
        }
        // selectImgId is set only when pushPhoto sees the upload reach 100%, so a cover still
        // uploading or failed blocks the start.
        if (selectImgId == null) {
            ToastUtil.show("\u5c01\u9762\u56fe\u7247\u672a\u6210\u529f\u4e0a\u4f20\n\u8bf7\u518d\u6b21\u9009\u62e9\u56fe\u7247\u4e0a\u4f20");
            return;
        }
        if (rtmpUrl == null) {
            ToastUtil.show("\u83b7\u53d6\u63a8\u6d41\u5730\u5740\u5931\u8d25");
            return;
        }
        if (selectArchId == null) {
            ToastUtil.show("\u8bf7\u9009\u62e9\u76f4\u64ad\u7c7b\u578b");
            return;
        }
        postStartLive();
    }

    /**
     * 发送开始直播请求
     */
    private void postStartLive() {
        StartLive startLive = new StartLive();
        startLive.setTitle(etLiveTitle.getText().toString());
        startLive.setArch(selectArchId);
        StartLive.CoverBean coverBean = new StartLive.CoverBean();
        // The cover name is the last path segment up to its first dot. For example,
        // "/sdcard/DCIM/a.b.jpg" gives "a.b.jpg" and then "a".
        coverBean.setName(selectImgPath.split("/")[selectImgPath.split("/").length - 1].split("\\.")[0]);
        coverBean.setId(photoName);
        // Length in bytes of the picked file, narrowed to int.
        coverBean.setLength((int) new File(selectImgPath).length());
        // Fixed suffix, matching the fileKey + ".png" key that pushPhoto uploads under.
        coverBean.setSuffix("png");
        startLive.setCover(coverBean);

        // fastjson turns the bean into a JSONObject, which is logged and then posted as the
        // request body.
        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(startLive);
        LogUtil.i(jsonObject.toString());
        new HttpUtil(this).post(API.getUrl(API.liveStartup), jsonObject, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                if (retSimple.getStat() == 1) {
                    onStop();
                    finish();
                    // The data returned by the start request is passed on as a string together
                    // with the camera side and the push address.
                    LiveActivity.gotoActivity(isCamera, rtmpUrl, retSimple.getData().toString());
                } else {
                    ToastUtil.show(retSimple.getMsg());
                }
            }
        });
    }

    /**
     * 选择封面图片
     */
    private void selectImg() {
        // Create intent to Open Image applications like Gallery, Google Photos
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Start the Intent
        startActivityForResult(galleryIntent, REQUEST_CODE);
    }

    /**
     * Only a successful pick for REQUEST_CODE with non-null data is handled. The file path is read
     * from the MediaStore DATA column of the first row, then shown and uploaded; a pick without
     * one is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code is RESULT_OK only if the user selects an Image
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            //data.getData return the content URI for the selected Image
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            //Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null,
                    null, null);
            // A picture with no file path here (no cursor, no row or no value, e.g. one kept in
            // the cloud) leaves the cover as it was.
            if (cursor == null) return;
            //Move to first row
            int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
            String path = columnIndex == -1 ? null : cursor.getString(columnIndex);
            // The cursor is closed before the null check, so it is released whether or not a path
            // was found.
            cursor.close();
            if (path == null) return;
            selectImgPath = path;
            LogUtil.i(selectImgPath);
            ImgUtil.setImgFile(ivChooseImg, selectImgPath);
            // Each successful pick starts a fresh upload request straight away.
            getNasNwuf();
        }
    }

    /**
     * 选取图片成功后  向服务器申请上传图片
     */
    private void getNasNwuf() {
        RequestParams params = new RequestParams();
        // One file key is requested, and only the first entry of fs is used.
        params.add("num", "1");
        new HttpUtil(this).post(API.getUrl(API.nasNwuf), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetNasNwuf retNasNwuf = JSON.parseObject(json, RetNasNwuf.class);
                if (retNasNwuf.getStat() == 1) {
                    String token = retNasNwuf.getData().getToken();
                    // Kept in a field because postStartLive later sends it as the cover id.
                    photoName = retNasNwuf.getData().getFs().get(0);
                    pushPhoto(token, photoName);
                } else {
                    ToastUtil.show(retNasNwuf.getMsg());
                }
            }
        });
    }

    /**
     * 上传七牛
     */
    private void pushPhoto(final String token, final String fileKey) {
        progressBar.setVisibility(View.VISIBLE);
        new LubanUtil(selectImgPath, new LubanUtil.CallBack() {
            @Override
            public void onSuccess(File file) {
                // The file that LubanUtil hands back is uploaded under fileKey plus ".png" with
                // the token from getNasNwuf.
                new QiNiuUtil(context).uploadFile(token, file, fileKey + ".png", new QiNiuUtil.QiNiuInterface() {
                    @Override
                    public void onProgress(double percent) {
                        // percent runs from 0 to 1 and is scaled to the bar, so 0.42 shows as 42.
                        progressBar.setProgress((int) (percent * 100));
                        // Completion is detected only by percent being exactly 1; only then are
                        // the bar hidden and the key stored.
                        if (percent == 1) {
                            ToastUtil.show("\u5c01\u9762\u4e0a\u4f20\u6210\u529f");
                            progressBar.setVisibility(View.GONE);
                            selectImgId = fileKey;
                        }
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.show("上传失败 请重试!");
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }

        });

    }

    /**
     * 停止摄像头预览+推流
     */
    @Override
    public void onStop() {
        super.onStop();
        mCaptureView.onPause();
        // Stops the preview and pauses pushing; onResume undoes these in the reverse order.
        mLivePusher.stopCameraPreview(false);
        mLivePusher.pausePusher();
    }

    /**
     * 启动摄像头预览+推流
     */
    @Override
    public void onResume() {
        super.onResume();
        mCaptureView.onResume();
        mLivePusher.resumePusher();
        mLivePusher.startCameraPreview(mCaptureView);
    }

    private void getRtmpUrl() {
        new HttpUtil(this).get(API.getUrl(API.livePushurl), null, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                if (retSimple.getStat() == 1) {
                    // On failure rtmpUrl stays null, and startLive then refuses to start.
                    rtmpUrl = retSimple.getData().toString();
                } else {
                    ToastUtil.show(retSimple.getMsg());
                }
            }
        });
    }
}
