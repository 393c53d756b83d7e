// Stand-in for the LargeImageView library (com.shizhefei.view.largeimage): a view showing one bitmap, fitted.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LargeImageView extends ImageView {
    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Fitted only, unlike the library's view, which also zooms and pans.
     */
    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
