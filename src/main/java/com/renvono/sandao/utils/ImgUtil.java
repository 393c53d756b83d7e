/*
 * Loads images into ImageViews through Picasso, from a URL or a local file path, with an optional
 * resize. Every variant except setImgFile(Context, ...) sets a loading placeholder and an error
 * drawable.
 */
package com.renvono.sandao.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.renvono.sandao.BaseApplication;
import com.renvono.sandao.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ImgUtil {

    public static void setImgUrl(Context context, ImageView view, String imgUrl) {
        // A null or empty URL leaves the view untouched, so it keeps whatever image it showed
        // before.
        if(!TextUtils.isEmpty(imgUrl)){
            try {
                Picasso.with(context).load(imgUrl).placeholder(R.drawable.img_loading)
                        .error(R.drawable.img_error).into(view);
            }catch (Exception e){
                // If building the request throws, the error drawable is loaded directly instead.
                Picasso.with(context).load(R.drawable.img_error).into(view);
            }

        }

    }

    public static void setImgUrl(Context context, ImageView view, String imgUrl,int width,int height) {
        if(!TextUtils.isEmpty(imgUrl)){
            try {
                // resize scales the decoded bitmap to width by height pixels; here an exception is
                // only printed and the view is left as it was.
                Picasso.with(context).load(imgUrl).placeholder(R.drawable.img_loading)
                        .error(R.drawable.img_error).resize(width,height).into(view);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }


    public static void setImgUrl(ImageView view, String imgUrl) {
        if(!TextUtils.isEmpty(imgUrl)){
            Picasso.with(BaseApplication.getInstance()).load(imgUrl).placeholder(R.drawable.img_loading)
                    .error(R.drawable.img_error).into(view);
        }
    }

    public static void setImgFile(Context context, ImageView view,String imgPath) {
        // Sets no placeholder or error drawable, and a null imgPath makes new File throw.
        Picasso.with(context).load(new File(imgPath)).into(view);
    }

    public static void setImgFile(ImageView view,String imgPath) {
        Picasso.with(BaseApplication.getInstance()).load(new File(imgPath)).placeholder(R.drawable.img_loading)
                .error(R.drawable.img_error).into(view);
    }

    public static void setImgFile(ImageView view,String imgPath,int widht,int height) {
        Picasso.with(BaseApplication.getInstance()).load(new File(imgPath)).placeholder(R.drawable.img_loading)
                .error(R.drawable.img_error).resize(widht,height).into(view);
    }

}
