/*
 * Draws a dial from a scale bitmap and a rotated needle bitmap, with a range multiplier label and
 * a power reading in W or kW. setValue only stores a target in UpdValue. A Runnable reposted every
 * 50 ms on timerHandler eases Value toward that target, adds random jitter to get NeedleValue, and
 * invalidates so onDraw repaints. The loop starts in the constructor, restarts on attach and stops
 * on detach.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class Gauge extends View {
    float Value=0f, NeedleValue=0f;
    Random rnd = new Random();
    private Paint paint= new Paint();
    private Path path = new Path();
    int UpdValue=0;
    Bitmap bm_back,bm_needle;
    Rect r_back,r_needle;

    Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {
        int timer_1s=0;

        @Override
        public void run() {

            // Exponential smoothing: each tick moves Value a tenth of the way to UpdValue, e.g.
            // from 0 toward 1000 it gives 100, then 190, then 271.
            Value = (Value*9f+UpdValue)/10f;
            int r1to1000=30, r1000to10000=80, r10000to1000000=700;

            // Jitter width grows with the reading: ±15 up to 1000, ±40 up to 10000, ±350 above.
            int rnd_range=r1to1000;
            if (Value>1000f) rnd_range=r1000to10000;
            if (Value>10000f) rnd_range=r10000to1000000;
            NeedleValue=Value+rnd_range*(rnd.nextFloat()-0.5f);
            if (NeedleValue<0f) NeedleValue=0f;
            invalidate();
            timerHandler.postDelayed(this, 50);
        }
    };

    public Gauge(Context context, AttributeSet attrs) {
        super(context,attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        bm_back= BitmapFactory.decodeResource(getResources(), R.drawable.gauge_scale);
        r_back = new Rect(0,0,bm_back.getWidth(),bm_back.getHeight());
        bm_needle= BitmapFactory.decodeResource(getResources(), R.drawable.gauge_needle);
        r_needle = new Rect(0,0,bm_needle.getWidth(),bm_needle.getHeight());
        timerRunnable.run();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.post(timerRunnable);
    }

    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bm_back,r_back,canvas.getClipBounds(),null);
        int w,h;
        w=canvas.getClipBounds().width();
        h=canvas.getClipBounds().height();

        float val;
        String mult="x1";
        // Scales the needle reading into 0–10 with a multiplier, e.g. 25000 gives 25, then 2.5
        // with label x10.
        val=NeedleValue/1000f;
        if (val>10f) { val=val/10f; mult="x10"; }
        if (val>10f) { val=val/10f; mult="x100"; }
        if (val>10f) { val=val/10f; mult="x1000"; }

        paint.setTextSize(h*0.1f);
        canvas.drawText(mult,0.44f*w,h*0.5f,paint);
        paint.setTextSize(h*0.1f);
        String txt=String.format("%.1f",Value)+" W";
        if (Value>1000f) txt=String.format("%.1f",Value/1000f)+" kW";
        canvas.drawText(txt,0.38f*w,h*0.97f,paint);

        Matrix mtx;

        float f1,f2;
        f2=w;
        f1=f2/1150f; //set sensor scale
        float tr_w=r_needle.width()*f1;
        float deg;
        // Maps 0–10 onto -20° to 195°, e.g. 2.5 gives 33.75°; readings beyond the last range clamp
        // at 195.
        deg=-20f+(val/10f)*215f;
        if (deg<-22f) deg=-20f;
        if (deg>195f) deg=195f;
        mtx = new Matrix();
        // The needle is scaled by width/1150, rotated about its scaled centre, then offset by half
        // its scaled width on both axes toward 50% across and 69% down.
        mtx.postScale(f1,f1);
        mtx.postRotate(deg,r_needle.centerX()*f1,r_needle.centerY()*f1);
        mtx.postTranslate((w*0.50f)-(tr_w/2f),(h*0.69f)-(tr_w/2f));
        canvas.drawBitmap(bm_needle,mtx,null);

    }

    void setValue(int newval) {
        // Negative readings become zero; the needle reaches the new value gradually through the
        // timer.
        if (newval<0) newval=0;
        UpdValue=newval;
        invalidate();
    }

}
