/*
 * Custom View that draws one dashed white line on each draw pass. All three constructors call
 * init, so the Paint is configured however the view is created, in code or from a layout.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DrawView extends View {

    Paint paint = new Paint();

    public DrawView(Context context) {
        super(context);
         init();
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
         init();
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
         init();
    }

    //init the dashed white Paint here
    private void init(){
        paint.setStyle(Paint.Style.STROKE   );
        // Dashes of 5 px drawn and 5 px skipped, starting 1 px into the pattern.
        paint.setPathEffect(new DashPathEffect(new float[]{5,5}, 1));
        paint.setColor(Color.WHITE);
    }

    //draw the line on the canvas here
    @Override
    public void onDraw(Canvas canvas){

        // Fixed pixel coordinates from (1,0) to (0,450), not scaled to the view's size; any part
        // outside the view's bounds is clipped.
        canvas.drawLine(1, 0, 0, 450, paint);
     }
}
