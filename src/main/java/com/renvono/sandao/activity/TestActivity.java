/*
 * Picks up to three images and turns each into a JSON entry holding a Base64 PNG and its width and
 * height, then decodes the first entry into an ImageView. kaishi starts the picker through
 * SelectPhotoActivity, and the callback hands the work to a background pool. Each finished entry
 * is posted to a Handler made in onCreate, so the image is shown on the main thread.
 */
package com.renvono.sandao.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.renvono.sandao.R;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends AppCompatActivity {
    ImageView iv;
    /**
     * Created in onCreate on the main thread, so it binds to the main looper. handleMessage adds
     * nothing, and only post is used.
     */
    MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        iv= (ImageView) findViewById(R.id.iv_test);
        myHandler=new MyHandler();
    }

    /**
     * Takes a single View argument, the form Android requires for a layout onClick handler.
     */
    public void kaishi(View v){
       SelectPhotoActivity.gotoActivity(3, new SelectPhotoActivity.SelectInterface() {
           @Override
           public void onSuccess(final List<String> path) {
               // Decoding and compressing whole bitmaps runs off the main thread; the ImageView is
               // touched only through myHandler.
               ThreadManager.getNormalPool().execute(new Runnable() {
                   @Override
                   public void run() {
                       try{ JSONObject jsonObject=new JSONObject();
                           JSONArray jsonArray=new JSONArray();
                           for (int i=0;i<path.size();i++){
                               LogUtil.e("图片路径:"+path.get(i).toString());
                               JSONObject object1=new JSONObject();
                               // Decodes at full size, so a large photo can need a lot of memory.
                               Bitmap bitmap = BitmapFactory.decodeFile(path.get(i).toString());
                               // 解码不了的文件(格式不支持或读不到)跳过
                               if (bitmap == null) continue;
                               int width=bitmap.getWidth();
                               int height=bitmap.getHeight();
                               LogUtil.e("图片是否为空:"+bitmap);
                               ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                               LogUtil.e(bitmap.getWidth()+"--------------"+bitmap.getHeight());
                               // PNG is lossless, so Android ignores the quality value 50.
                               bitmap.compress(Bitmap.CompressFormat.PNG, 50, bStream);
                               // The bitmap is recycled right after compressing; only the bytes,
                               // width and height read earlier are used afterwards.
                               bitmap.recycle();
                               byte[] bytes = bStream.toByteArray();
                               int length = bytes.length;
                               final String string = Base64.encodeToString(bytes,Base64.DEFAULT );
                               LogUtil.e(string);
                               object1.put("src",string);
                               object1.put("w",width);
                               object1.put("h",height);
                               // Entries go in at the path's index, so a skipped file leaves a
                               // null slot. For example, if path 1 fails, index 1 is null and
                               // index 2 still holds path 2.
                               jsonArray.put(i,object1);

                               myHandler.post(new Runnable() {
                                   @Override
                                   public void run() {
                                       try {
                                           // Always shows entry 0, reposted once per path. If path
                                           // 0 was skipped, getJSONObject(0) throws and the catch
                                           // leaves the image as it was.
                                           String src = jsonArray.getJSONObject(0).getString("src");
                                           LogUtil.e(src);
                                           // Decodes with the app's own Base64 class, while the
                                           // encoding used android.util.Base64.
                                           byte[] decode = com.renvono.sandao.utils.Base64.decode(src);
                                           Bitmap bitmap1 = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                           LogUtil.e("图片是否为空:" + bitmap1);
                                           iv.setImageBitmap(bitmap1);
                                       } catch (Exception e) {
                                           e.printStackTrace();
                                       }

                                   }
                               });

                           }
                       } catch (JSONException e) {
                           e.printStackTrace();
                           LogUtil.e("这里挂了2");
                       }


                   }
               });
           }
       });
    }
    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }


}
