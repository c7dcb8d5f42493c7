/*
 * A View that draws one gray horizontal line at y 80 from x 20 to x 640, whatever the view's size.
 * Every constructor calls init, so the paint color is set whichever one is used.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LineDraw extends View

{
	Paint paint2= new Paint();

	public LineDraw(Context context)
	{
		super(context);
		init();
	}

	public LineDraw(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public LineDraw(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	private void init()
	{
		paint2.setColor(Color.GRAY);
	}
	@Override
	public void onDraw(Canvas canvas)
	{

		int w=640;
		canvas.drawLine(20,80,w,80,paint2);
		}
}
