/*
 * Draws three filled 270-degree arc segments that start at 135 degrees, in fixed pixel rectangles,
 * in grey, then blue, then white.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomViewProgress  extends View {
    Paint p = new Paint ();
    Paint b = new Paint ();
    Paint black = new Paint ();

    /**
     * rectF and rectB are the same square, so the blue arc covers the grey one.
     */
    RectF rectF = new RectF (300,300,500,500);
    RectF rectB = new RectF (300,300,500,500);

    /**
     * Reaches 100 px higher than the other two rectangles; it is drawn last and covers them where
     * they overlap.
     */
    RectF rectBlack = new RectF (300,200,500,500);


    public CustomViewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onDraw(Canvas canvas) {
        p.setColor(Color.GRAY);

        canvas.drawArc(rectF, 135,270,false,p);
        b.setColor(Color.BLUE);
        canvas.drawArc(rectB,135,270,false,b);
        black.setColor(Color.WHITE);
        canvas.drawArc(rectBlack,135,270,false,black);



    }

    private void init() {

    }
}
