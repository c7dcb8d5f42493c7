/*
 * Rotary volume knob view that draws a knob bitmap with a dot marking Value from 0 to 100 and
 * turns circular drags into value changes. Touch handling updates Value and sets _pending or
 * endtouch. A 50 ms handler loop, running while the view is attached, passes a pending change to
 * the delegate as VolKnob_Changed(Index, Value). It reports the end of a drag as
 * VolKnob_Changed(-1, 0). setValue changes the value from code without notifying the delegate.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class VolKnob extends View
{
    /**
     * Flags set by touch handling and cleared by the timer once the delegate has been notified.
     */
    int endtouch=0;
    int _pending=0;
    int Index=0;
    float Value=50;
    int view_w=0;
    int view_h=0;
    int knob_w=0;
    public VolKnob_Delegate delegate=null;
    TextView txtv_speechRec=null;

    private Paint paint = new Paint();
    private Path path = new Path();

    Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {
        int timer_1s=0;
        @Override
        public void run() {
            if (delegate!=null)
            {
                 // A pending value takes priority, so the final value is delivered on one tick and
                 // the (-1, 0) end call on a later one.
                 if (_pending>0)
                 {
                     delegate.VolKnob_Changed(Index,Value);
                     _pending=0;
                 }
                else
                 if (endtouch>0)
                 {
                     delegate.VolKnob_Changed(-1,0f);
                     endtouch=0;
                 }

            }
            // Reposts itself, so the loop runs until removeCallbacks.
            timerHandler.postDelayed(this, 50);
        }
    };


    float StartA=0;
    float StarVal=0;

    Bitmap bm_knob;
    Rect r_knob;

    Bitmap bm_dot;
    Rect r_dot;
    Rect r_dotdst;

    public VolKnob(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(5f);

        bm_knob = BitmapFactory.decodeResource(getResources(), R.drawable.knob_vol);
        r_knob= new Rect(0,0, bm_knob.getWidth(), bm_knob.getHeight());



        bm_dot= BitmapFactory.decodeResource(getResources(), R.drawable.blue_dot);
        txtv_speechRec=  (TextView) findViewById(R.id.txtv_speech);

        r_dot= new Rect(0,0, bm_dot.getWidth(), bm_dot.getHeight());
        r_dotdst = new Rect(0,0, 8,8);

        // Running once here also posts the loop; onAttachedToWindow removes and reposts it so only
        // one loop stays active.
        timerRunnable.run();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.postDelayed(timerRunnable, 50);
    }

    @Override
    protected void onDetachedFromWindow() {
        timerHandler.removeCallbacks(timerRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawBitmap(bm_knob,r_knob,canvas.getClipBounds(),null);
        view_w=canvas.getClipBounds().width();
        view_h=canvas.getClipBounds().height();

        float posibres=0;


        if (Value<0)
            posibres = 0;
        else if (Value<=100)
            posibres = Value;
        else
            posibres = 100;

        // Maps 0 to 100 onto 0 to 64 and negates it for cos and sin in radians, e.g. Value 50
        // gives -32.
        posibres *= 64;
        posibres /= 100;
        posibres = 0 - posibres;

        // The dot sits on a circle whose radius is 0.35 of the view width around the centre; y is
        // subtracted because screen y grows downward.
        double dot_x =( view_w * 0.35f) * Math.cos(posibres);
        double dot_y =( view_w * 0.35f) * Math.sin(posibres);

        int x = (int) dot_x;
        x +=  view_w / 2;
        int y= view_h / 2;
        y -=  (int) dot_y;
        // The dot is one twentieth of the view in each direction.
        r_dotdst.set(x-view_w/40,y-view_h/40,x+view_w/40,y+view_h/40);
        canvas.drawBitmap(bm_dot,r_dot,r_dotdst,null);


    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers the start angle and value so moves change Value relative to them.
                StartA=getAngle(x,y);
                StarVal=Value;
                return true;
            case MotionEvent.ACTION_MOVE:
                TouchDet(x,y);
                // Stops scrolling parents from taking over the drag; released again on ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                endtouch=1;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                return true;
        }
        return false;
    }

    float getAngle(float x, float y)
    {
        // Measures from the centre with y pointing up, so atan2 returns -π to π.
        x -= view_w / 2;
        y=view_h/2-y;
        return (float) Math.atan2(y, x);
    }

    void TouchDet(float x, float y)
    {
        float An = getAngle(x, y);
        float Diff=0;
        float Vo=0;

        // keep the start angle continuous when the touch crosses the +/-PI boundary
        if (An < -1.5F & StartA > 0)
        {
            // E.g. StartA 3.0 with the touch at -3.0 gives StartA -3.28 and Diff 0.28 instead of
            // -6.0.
            StartA = StartA - 6.28F;
        }
        if (An > 1.5F & StartA < 0)
        {
            StartA = StartA + 6.28F;
        }

        Diff=An-StartA;

        // Counter-clockwise motion lowers the value by 1.57 per radian, e.g. Diff 0.5 from 50
        // gives about 49.2.
        Vo=StarVal - (1.57f * Diff);

        if (Vo < 0) {Vo = 0;}
        if (Vo > 100) {Vo = 100;}

        // After more than 1 radian, the start is rebased to the current angle and value, which
        // keeps Diff small.
        if(Math.abs(Diff)>1f)
        {
            StartA=An;
            StarVal=Vo;
        }

        Value=Vo;
        _pending=1;
        invalidate();
    }
    /**
     * Clamps to 0 to 100 and redraws, but leaves _pending alone, so the delegate is not told.
     */
    void setValue(float v)
    {
        if (v < 0) {v = 0;}
        if (v > 100) {v = 100;}
        Value=v;
        invalidate();
    }
}
