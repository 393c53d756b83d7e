/*
 * Shows one chat image full screen from the path in the "imgPath" extra and closes when the image
 * is tapped. A path starting with "http" is fetched on a new background thread through
 * ImageSaveUtil.getBitmap, then handed to the view through a main-thread Handler. Any other path
 * is decoded straight from a file on the UI thread. getBundle must run before initView, which
 * reads imgPath.
 */
package com.renvono.sandao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.renvono.sandao.R;
import com.renvono.sandao.utils.ImageSaveUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.StatusBarUtils;
import com.shizhefei.view.largeimage.LargeImageView;

/**
 * 聊天图片预览
 */
public class ChatImgPreviewActivity extends BaseActivity  {

    String imgPath;
    /**
     * Created during field initialisation on the UI thread, so it is bound to the main looper, and
     * runnables posted from the download thread may touch the view.
     */
    Handler handler = new Handler();

    LargeImageView ivImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.chat_img_preview_activity);
        StatusBarUtils.setColor(this, getResources().getColor(R.color.black));

        getBundle();
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        ivImg = (LargeImageView) findViewById(R.id.ivImg);
        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        //判断是网络图片还是本地图片
        if (imgPath.substring(0, 4).equals("http")) {
            LogUtil.i("网络图片:" + imgPath);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = ImageSaveUtil.getBitmap(imgPath);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivImg.setImage(bitmap);
                        }
                    });
                }
            }).start();
        } else {
            LogUtil.i("本地图片:" + imgPath);
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // and that null is passed to the view as is.
            ivImg.setImage(BitmapFactory.decodeFile(imgPath));
        }
    }


    public static void gotoActivity(Context mContext, String path) {
        Intent intent = new Intent(mContext, ChatImgPreviewActivity.class);
        intent.putExtra("imgPath", path);
        mContext.startActivity(intent);
    }


    /**
     * 获取传递过来的bundle对象
     */
    private void getBundle() {
        //接收参数
        imgPath = getIntent().getExtras().getString("imgPath");
    }
}
