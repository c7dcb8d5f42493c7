/*
 * LineGraph plots up to six data series as half-transparent filled areas on a black background,
 * with power labels at the top, middle and bottom. Data_Add copies samples into float arrays of
 * DataSize, recomputes Max and Min and invalidates the view. onDraw reads the canvas size, derives
 * the scales through CalculateScale and fills each series with the Colors entry matching its
 * index. Max sets the vertical scale, so the largest sample reaches the top edge.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LineGraph extends View
{
	List<float[]> _data= new ArrayList<float[]>();
	float   scalex=0.5f,scaley=0.5f;
	float startx=0,starty=0;
	float width=0,height=0,Max=0,Min=0;
	static public int []Colors={0xffff0000,0xffff00ff,0xffffff00,0xff000000,0xff00ff00,0xff0000ff,0xff00ffff };
	Slider_Delegate delegate = null;
	int DataSize=64;
	private Paint paint = new Paint();
	private Path path = new Path();

	public LineGraph(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		paint.setAntiAlias(true);
		paint.setColor( 0xffffffff);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(5f);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();


	}

	/**
	 * Draw the data series and the value labels
	 *
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		width = canvas.getWidth();
		height = canvas.getHeight();

		CalculateScale();

		paint.setColor(Color.BLACK);
		// drawPaint covers the whole canvas in black, clearing the previous frame before the
		// series are drawn.
		canvas.drawPaint(paint);

		for (int ind=0; ind < _data.size();ind++)
		{
			DrawPathFill(canvas,_data.get(ind),paint,path,Colors[ind]);
		}


		int color=0xffffffff;
		DrawText(canvas,ConvertUnits(Max),10,30,paint,color);
		DrawText(canvas,ConvertUnits(Max/2f),10,height/2f,paint,color);
		DrawText(canvas,ConvertUnits(0f),10,height-10,paint,color);

	}

	// Fills the area under the series with a half-transparent color
	void DrawPathFill(Canvas canvas, float[] data,Paint paint,Path path, int color)
	{
		float P1[]=new float[2];
		paint.setStyle(Paint.Style.FILL);
		// The RGB part is kept and alpha is forced to 0x7f, so 0xffff0000 becomes half-transparent
		// 0x7fff0000.
		paint.setColor((color & 0x00ffffff) + 0x7f000000);
		Path tmppath = new Path();
		// The path starts at the bottom of the plot area, follows every sample, then runs to the
		// bottom right and back, closing the area under the curve.
		tmppath.moveTo(startx ,height);
		for (int ind=0;ind < data.length ;ind++)
		{
			ConvertXY(P1,ind,data[ind]);
			tmppath.lineTo(P1[0],P1[1]);
		}
		tmppath.lineTo(width ,height);
		tmppath.lineTo(startx ,height);
		canvas.drawPath(tmppath,paint);
	}

	void DrawPath(Canvas canvas, float[] data,Paint paint,Path path, int color)
	{
		float P1[]=new float[2];
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		Path tmppath = new Path();
		ConvertXY(P1,0,data[0]);
		tmppath.moveTo(P1[0],P1[1]);
		for (int ind=1;ind < (data.length-1) ;ind++)
		{
			ConvertXY(P1,ind,data[ind]);
			tmppath.lineTo(P1[0],P1[1]);
			tmppath.moveTo(P1[0],P1[1]);
		}
		canvas.drawPath(tmppath,paint);
	}

	/**
	 * Values below 1000 print as whole watts, below 1000000 as kW with two decimals, otherwise MW;
	 * 2500 gives "2.50 kW". String.format uses the default locale's decimal separator.
	 */
	public static String ConvertUnits(float value)
	{
		if (value  < 1000 )
			return String.format("%.0f",value) + " W";
		if (value  < 1000000)
			return String.format("%.2f",value /1000f ) + " kW";

		return String.format("%.2f",value /1000000f ) + " MW";
	}

	void DrawText(Canvas canvas, String text, float x, float y,Paint paint, int color)
	{
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setTextSize(20);
		canvas.drawText(text,x,y, paint);
	}


	/**
	 * x is a sample index and y a value; y is subtracted from height because canvas y grows
	 * downward.
	 */
	void ConvertXY(float[] P1,float x, float y)
	{
		P1[0]=startx+x*scalex;
		P1[1]=height-(starty+y*scaley);
	}


	/**
	 * The left 10% is kept for labels and the rest split into DataSize steps: width 640 gives
	 * startx 64 and scalex 576/64 = 9. When Max is 0, scaley is 0 and every point sits on the
	 * bottom edge.
	 */
	void CalculateScale()
	{
		startx=width*0.1f;
		scalex=(this.width-startx)/(float)this.DataSize;
		if (this.Max!=0f)
			scaley=(this.height)/Max;
		else
			scaley=0;
	}


	void getMaxMin(float[] peack,float[] data)
	{
		// The minimum starts at 1000000 and the maximum at 0, so all-negative data reports a
		// maximum of 0.
		peack[0]=1000000f;
		peack[1]=0f;
		for (int ind=0;ind <data.length;ind++)
		{

			if (data[ind] < peack[0]) peack[0]=data[ind];
			if (data[ind] > peack[1]) peack[1]=data[ind];
		}
	}

	void CalculateMaxMin()
	{
		float[] tmp= new float[2];
		// Both limits start at 0, so Min is never above 0 and Max never below 0.
		this.Max=0;
		this.Min=0;
		for (int ind=0; ind < this._data.size();ind++)
		{
			getMaxMin(tmp, this._data.get(ind));
			if (tmp[0] < this.Min)
				this.Min=tmp[0];
			if (tmp[1] > this.Max)
				this.Max=tmp[1];
		}
	}

	void Data_Clear()
	{
		_data.clear();
		CalculateMaxMin();
		invalidate();
	}

	void Data_Add(int [] Data)
	{
		float[] tmp = new float[DataSize];
		int end;
		// Once six series are stored further data is ignored, which keeps the index within Colors.
		if (this._data.size() > 5)
			return;
		// Shorter input leaves the remaining samples at 0; longer input is cut to DataSize.
		if (Data.length < DataSize)
			end=Data.length;
		else
			end=DataSize;

		for (int ind=0; ind !=end ;ind++)
			tmp[ind]= Data[ind];

		this._data.add(tmp);
		CalculateMaxMin();
		invalidate();
	}
}
