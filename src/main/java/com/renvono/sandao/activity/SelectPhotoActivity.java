/*
 * Opens a multi-image picker and hands the chosen file paths to a callback. gotoActivity stores
 * the callback in a static field and launches this screen from the application context. onCreate
 * reads the limit and starts the picker at once, and onActivityResult passes the result on and
 * closes the screen.
 */
package com.renvono.sandao.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvono.sandao.BaseApplication;
import com.renvono.sandao.R;
import com.renvono.sandao.utils.LogUtil;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 选择图片
 */
public class SelectPhotoActivity extends BaseActivity {

    /**
     * Because it is static, only one selection can be pending: a second gotoActivity before the
     * first returns replaces the callback.
     */
    private static SelectInterface selectCallback;
    private int REQUEST_IMAGE = 50;
    private int maxNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_photo_activity);
        getBundle();
        imageSelector();
    }


    public static void gotoActivity(int maxNum, SelectInterface selectInterface) {
        selectCallback = selectInterface;
        Intent intent = new Intent(BaseApplication.getInstance(), SelectPhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 从 Application 启动 Activity 需要 NEW_TASK
        intent.putExtra("maxNum", maxNum);
        BaseApplication.getInstance().startActivity(intent);
        LogUtil.i("SelectPhotoActivity maxNum:"+maxNum);
    }

    private void getBundle() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // maxNum becomes the picker's max_select_count; getInt gives 0 if the extra is missing.
        maxNum = bundle.getInt("maxNum");
    }

    private void imageSelector(){
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示相机
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", maxNum);
        // 选择模式: 多选
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            // Cancel, or any other result, closes the screen without calling the callback, so the
            // caller gets no notice of a cancelled pick.
            if (resultCode == RESULT_OK) {
                List<String> path = data.getStringArrayListExtra("select_result");
                // path is the list stored under "select_result", and the callback runs before
                // finish.
                selectCallback.onSuccess(path);
                finish();
            } else {
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("SelectPhotoActivity onDestroy");
    }
    public interface SelectInterface {
        void onSuccess(List<String> path);
    }
}
