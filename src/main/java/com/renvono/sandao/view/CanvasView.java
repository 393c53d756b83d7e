/*
 * Draws one ring chart per data entry, all centred in a square viewWidth dp wide. For each index,
 * numberData gives a value scaled against max into a sweep angle, widthData the ring's outer
 * diameter in dp, and colorData its colour, so those lists must be at least as long as numberData.
 * Each ring is built by layering: a white disc, a grey sector grayRing degrees long, the coloured
 * sector, a white inner disc that leaves only a band ringWidth dp thick, and round caps on the
 * band's ends.
 */
package com.renvono.sandao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;

public class CanvasView extends View  {
    private float grayRing;
    private float viewWidth;
    private float ringWidth;
    private float max;
    private Context context;
    private ArrayList<Float> numberData;
    private ArrayList<Float> widthData;
    private ArrayList<Integer> colorData;
    public CanvasView(Context context, float grayRing, float viewWidth, float max, float ringWidth,ArrayList<Float> numberData, ArrayList<Integer> colorData, ArrayList<Float> widthData) {
        super(context);
        this.context = context;
        this.viewWidth = viewWidth;
        this.max = max;
        this.grayRing = grayRing;
        this.ringWidth = ringWidth;
        this.numberData = numberData;
        this.colorData = colorData;
        this.widthData = widthData;
    }

    //canvas
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        Paint paint = new Paint();
        paint.setAntiAlias(true);


        // Each entry paints a full white disc of its own diameter, so with several entries a
        // smaller ring stays visible only if it comes after the larger ones.
        for(int i = 0;i < numberData.size();i++){
            //扫描角度
            float degree = getDegree(numberData.get(i));
            float width = dpToPx(widthData.get(i));
            float biaoweiRingWidth = dpToPx(ringWidth);
            //白色背景
            paint.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawCircle(dpToPx(viewWidth) / 2f, dpToPx(viewWidth) / 2f, width / 2f, paint);
            //灰色园
            RectF rect = new RectF(dpToPx(viewWidth) / 2f - width / 2f, dpToPx(viewWidth) / 2f - width / 2f, dpToPx(viewWidth) / 2f - (width / 2f) + width, dpToPx(viewWidth) / 2f - (width / 2f) + width);
            paint.setColor(Color.parseColor("#ECEDF1"));
            // A start of -90 puts the sector's start at 12 o'clock, sweeping clockwise; grayRing
            // is the length in degrees of the grey track.
            canvas.drawArc(rect, -90, grayRing, true, paint);

            //灰色扫描刀
            double angle_two = grayRing - 90;
            double x_two = Math.cos(Math.toRadians(angle_two));
            double y_two = Math.sin(Math.toRadians(angle_two));
            //灰色btn圆点
            float angle_x_two = (float) (dpToPx(viewWidth) / 2f + x_two * (width / 2f - biaoweiRingWidth + biaoweiRingWidth / 2f));
            float angle_y_two = (float) (dpToPx(viewWidth) / 2f + y_two * (width / 2f - biaoweiRingWidth + biaoweiRingWidth / 2f));
            paint.setColor(Color.parseColor("#ECEDF1"));
            canvas.drawCircle(angle_x_two, angle_y_two, biaoweiRingWidth / 2f, paint);

            //比例园
            paint.setColor(colorData.get(i));
            canvas.drawArc(rect, -90, degree, true, paint);

            //中间白色背景
            paint.setColor(Color.parseColor("#FFFFFF"));
            // This disc, of radius width/2 minus the band, turns both filled sectors into a ring
            // of band thickness.
            canvas.drawCircle(dpToPx(viewWidth) / 2f, dpToPx(viewWidth) / 2f, width / 2.f - biaoweiRingWidth, paint);
            //顶部扫描刀btn
            paint.setColor(colorData.get(i));
            canvas.drawCircle(dpToPx(viewWidth) / 2f, dpToPx(viewWidth) / 2f - width / 2f + biaoweiRingWidth / 2f, biaoweiRingWidth / 2f, paint);

            //btn圆点
            degree = degree - 90;
            double angle = degree;
            double x = Math.cos(Math.toRadians(angle));
            double y = Math.sin(Math.toRadians(angle));
            

            float angle_x = (float) (dpToPx(viewWidth) / 2f + x*(width / 2f - biaoweiRingWidth + biaoweiRingWidth / 2f));
            float angle_y = (float) (dpToPx(viewWidth) / 2f + y*(width / 2f - biaoweiRingWidth + biaoweiRingWidth / 2f));
            paint.setColor(colorData.get(i));
            canvas.drawCircle(angle_x, angle_y, biaoweiRingWidth / 2f, paint);

        }


    }
    //dp转px
    private float dpToPx(float dp){
        float scale = context.getResources().getDisplayMetrics().density;
        // The +0.5 is added to every converted size, e.g. 10dp at density 2 gives 20.5px.
        return dp * scale + 0.5f;
    }
    //获取扇形角度
    private float getDegree(Float number){
        // E.g. 30 with a max of 120 gives 90°; a max of 0 gives an infinite or NaN angle rather
        // than an exception, since this is float division.
        return (number / max )*360f;
    }

    private double sin(int angle){
        double mpi = angle * Math.PI / 180.0;
        return Math.sin(mpi);
    }

    private double cos(int angle){
        double mpi = angle * Math.PI / 180.0;
        return Math.cos(mpi);
    }
}
