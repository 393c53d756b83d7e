// Stand-in for the GoodView library (com.wx.goodview): a short text ("+1") rising and fading over a view.
package com.wx.goodview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class GoodView extends PopupWindow {
    private final TextView text;
    private final FrameLayout box;
    private int distance = 60;
    private int duration = 800;

    public GoodView(Context context) {
        super(context);
        box = new FrameLayout(context);
        text = new TextView(context);
        text.setIncludeFontPadding(false);
        box.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(box);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(false);
        setFocusable(false);
    }

    /** textSize in sp. */
    public void setTextInfo(String str, int color, int textSize) {
        text.setText(str);
        text.setTextColor(color);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Shows the text centred over v; it rises by distance px and fades out in duration ms. */
    public void show(View v) {
        if (isShowing()) dismiss();
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = text.getMeasuredWidth(), h = text.getMeasuredHeight() + distance;
        setWidth(w);
        setHeight(h);
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        showAtLocation(v, Gravity.NO_GRAVITY, loc[0] + (v.getWidth() - w) / 2, loc[1] - h + text.getMeasuredHeight());
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, 0, -distance));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(duration);
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                text.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        text.startAnimation(set);
    }
}
