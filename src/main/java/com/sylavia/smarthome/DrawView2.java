/*
 * View that draws a solid white horizontal line along its top edge. All constructors call init, so
 * the color is set for every creation path.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DrawView2 extends View {
    Paint paint2 = new Paint();
    public DrawView2(Context context) {
        super(context);
        init();
    }

    public DrawView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    //init the white Paint here
    private void init(){
        // Stroke width stays at the Paint default of 0, which Android draws as a one-pixel
        // hairline.
        paint2.setColor(Color.WHITE);

    }

    //draw the line on the canvas here
    @Override
    public void onDraw(Canvas canvas){
        // Fixed length of 500 px at y = 0, whatever the view's width.
        canvas.drawLine(1, 0, 500, 0 , paint2);
    }
}
