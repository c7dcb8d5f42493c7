/*
 * Custom view that paints an air-conditioner remote. It draws a full-size background bitmap, then
 * status, mode, fan and swing icons and three text readouts, each placed as a percentage of the
 * canvas clip size so the layout scales with the view. The state fields are read only in onDraw,
 * so new values appear once Update() invalidates the view. All bitmaps are decoded once per
 * instance, when the fields initialise.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class AC_View extends View {

    /**
     * onDraw draws the off icon for Mode 0 and the cold, heat and dry icons for Mode 1, 2 and 3;
     * Mode 4 hides the set temperature. A Pending value above 0 swaps the power icon for the
     * warning icon.
     */
    int Mode = 0, Fan = 0, Swing = 0, Pending = 0;
    String Temp = "";
    String rTemp = "";
    String rHum = "";

    Bitmap ac_main = BitmapFactory.decodeResource(getResources(), R.drawable.ac_remote);
    Bitmap ic_on = BitmapFactory.decodeResource(getResources(), R.drawable.ac_on);
    Bitmap ic_off = BitmapFactory.decodeResource(getResources(), R.drawable.ac_off);
    Bitmap ic_warn = BitmapFactory.decodeResource(getResources(), R.drawable.ac_warn);

    Bitmap ic_coldon = BitmapFactory.decodeResource(getResources(), R.drawable.ac_cold_on);
    Bitmap ic_coldoff = BitmapFactory.decodeResource(getResources(), R.drawable.ac_cold_off);

    Bitmap ic_hoton = BitmapFactory.decodeResource(getResources(), R.drawable.ac_heat_on);
    Bitmap ic_hotoff = BitmapFactory.decodeResource(getResources(), R.drawable.ac_heat_off);

    Bitmap ic_dryon = BitmapFactory.decodeResource(getResources(), R.drawable.ac_dry_on);
    Bitmap ic_dryoff = BitmapFactory.decodeResource(getResources(), R.drawable.ac_dry_off);

    Bitmap ic_fan_auto = BitmapFactory.decodeResource(getResources(), R.drawable.ac_fan_auto);
    Bitmap ic_fan1 = BitmapFactory.decodeResource(getResources(), R.drawable.ac_fan_1);
    Bitmap ic_fan2 = BitmapFactory.decodeResource(getResources(), R.drawable.ac_fan_2);
    Bitmap ic_fan3 = BitmapFactory.decodeResource(getResources(), R.drawable.ac_fan_3);
    Bitmap ic_fan_off = BitmapFactory.decodeResource(getResources(), R.drawable.ac_fan_off);

    Bitmap ic_swing_on = BitmapFactory.decodeResource(getResources(), R.drawable.ac_swing_on);
    Bitmap ic_swing_off = BitmapFactory.decodeResource(getResources(), R.drawable.ac_swing_off);

    Paint p ;


    public AC_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        p = new Paint();
        p.setColor(Color.WHITE);
        p.setTextSize(35);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Scales the whole source bitmap into the W by H box at (posx, posy), allocating a new pair of
     * Rects on every call.
     */
    void drawBitmap(Canvas canvas, Bitmap bt,int posx,int posy,int W, int H){
        canvas.drawBitmap(bt, new Rect(0, 0, bt.getWidth(), bt.getHeight()),
                new Rect(posx, posy, posx + W, posy + H), null);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int W = canvas.getClipBounds().width();
        int H = canvas.getClipBounds().height();

        //draw main picture
        drawBitmap(canvas,ac_main,0,0,W,H);

        // mode sel
        int isel = W*16/100;
        // Icon row geometry: with W = 1000 the four mode and fan icons start at x 160, 360, 560
        // and 760, each kk = 70 px wide, at 16% of the height.
        int W1 = W*15/100;
        int ioffs = W*20/100;
        int oy  = H*5/100;

        Bitmap btm = Mode==0?ic_off:ic_on;
        // A pending change overrides the on/off icon whatever the Mode is.
        if(Pending > 0)btm = ic_warn;

        drawBitmap(canvas,btm,W*50/100-W1/2,H*3/100,W1,W1);

        int kk = W*7/100;
        int yy = H*16/100;
        drawBitmap(canvas,Mode==1?ic_coldon:ic_coldoff,isel,yy,kk,kk);
        drawBitmap(canvas,Mode==2?ic_hoton:ic_hotoff,isel +ioffs,yy,kk,kk);
        drawBitmap(canvas,Mode==3?ic_dryon:ic_dryoff,isel +ioffs*2,yy,kk,kk);
        btm = Fan==1?ic_fan1:ic_fan_auto;
        btm = Fan==2?ic_fan2:btm;
        btm = Fan==3?ic_fan3:btm;
        // Fan values 1 to 3 pick a speed image and any other value shows auto, but Mode 0 forces
        // the off image. The fan icon is drawn taller than it is wide, so kk 70 gives a height of
        // 88.
        if(Mode==0)btm = ic_fan_off;
        drawBitmap(canvas,btm,isel +ioffs*3,yy,kk,kk*162/128);

        btm = Swing>0?ic_swing_off:ic_swing_on;
        drawBitmap(canvas,btm,W*50/100-W1/2,H*40/100,W1,W1);
        // Text size follows the canvas height, H/15 for the set temperature and H/30 for room
        // temperature and humidity. It is set again on each draw because the one Paint is shared
        // between both sizes.
        p.setTextSize(H/15);
        String ss = Temp;
        if(Mode==4)ss = "--";
        canvas.drawText(ss, W*42/100, H*33/100, p);

        p.setTextSize(H/30);
        canvas.drawText(rTemp, W*25/100, H*33/100, p);
        canvas.drawText(rHum, W*70/100, H*33/100, p);

    }

    void Update(){
        invalidate();
    }
}
