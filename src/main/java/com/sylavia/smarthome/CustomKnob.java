/*
 * A rotary knob view that shows a value between Min and Max as a coloured wedge, a dot on a ring
 * and a centred number, and lets the user change it by dragging around the centre. The
 * constructors choose colours, the share of the ring in use (porcProgressBar) and the Off label
 * from a mode string, then start a 50 ms loop on a Handler. Touch moves update Value and set
 * _pending, and onDraw reads Value. The loop sends pending values to the
 * DialogCustomPicker_Delegate and, once touches stop, pulls the delegate's current value back. The
 * loop does this only when a delegate is set and the mode is not COLD or HOT.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class CustomKnob extends View {

    Context _ctx;
    /**
     * timerTouch and _pending are shared between touch handling and timerRunnable. _pending set to
     * 1 means a dragged value waits to be sent, and timerTouch grows by 100 on each active tick.
     * off set to 1 makes a zero value show as Off.
     */
    int endtouch = 0, timerTouch = 0, _pending = 0, Index = 0, off = 0;
    /**
     * The knob value, kept within Min..Max by TouchDet; onDraw converts it to a percentage of that
     * range.
     */
    float Value = 0;
    int view_w = 0, view_h = 0;

    float porcProgressBar = 0;
    float from,to;
    /**
     * Degrees for drawArc, where 0 points right and angles grow clockwise on a Canvas.
     */
    float start_angle = 148, final_angle = 390;
    /**
     * Lookup table indexed by ceil(porcProgressBar * percent); it gives the sweep in degrees of
     * the coloured wedge drawn in onDraw.
     */
    float[] posGradient = new float[]{0, 0,  4.84f, 4.84f,  7.26f, 7.26f,   14.52f, 14.52f,  19.36f, 19.36f,
            24.2f, 24.2f,  29.04f, 29.04f,  33.88f, 33.88f,  38.72f, 38.72f,
            43.56f, 43.56f,  48.4f, 48.4f,  53.24f, 53.24f,  58.08f, 58.08f,
            62.92f, 62.92f,  67.76f, 67.76f,  75.02f, 75.02f,  79.86f, 79.86f,
            84.7f, 84.7f,  89.54f, 89.54f,  94.38f, 94.38f,  99.22f, 99.22f,
            104.06f, 104.06f,  108.9f, 108.9f,  113.74f, 113.74f,  118.58f, 118.58f,
            123.42f, 123.42f,  128.26f, 128.26f,  133.1f, 133.1f,  138.34f, 138.34f,
            145.5f, 145.5f,  150.62f,150.62f,  154.46f, 154.46f,  159.3f, 159.3f,
            164.14f, 164.14f,  169.4f, 169.4f,  174.24f, 174.24f,  179.08f, 179.08f,
            183.92f, 183.92f,  188.76f, 188.76f,  193.6f, 193.6f,  198.44f, 198.44f,
            203.28f, 203.28f,  208.12f, 208.12f,  212.96f, 212.96f,  217.8f, 217.8f,
            222.64f, 222.64f,  227.48f, 227.48f,  232.32f, 232.32f,  232.32f,
            237.16f, 237.16f,  237.16f,  243.0f};
    Rect r_knob, rect, r_dot, r_dotdst, r_btmback;
    RectF rectF;
    Paint p, paint;


    int colorInicial = 0, colorFinal;
    Bitmap bm_knob, bm_dot;
    Bitmap btmBackg;

    DialogCustomPicker_Delegate delegateInt = null;
    SweepGradient sweepGradient = null;
    int[] colores= new int[2];
    String pruebaVal = "";
    float[] positions = null;
    TextView textView;


    /**
     * The range that TouchDet clamps Value to and that onDraw converts into a percentage.
     */
    int Min = 0, Max = 100;
    int intBackground = 0xff626262;
    float angle_shape = 0;
    String ModeCustomKnob = "";

    /**
     * Finger angle in radians and Value captured at ACTION_DOWN; TouchDet measures the drag from
     * them and moves them after large turns.
     */
    float StartA = 0,StarVal = 0;

    public CustomKnob(Context context, String mode, DialogCustomPicker_Delegate delegate) {
        super(context);
        delegateInt = delegate;
        ModeCustomKnob = mode;
        InitProperties(context, mode);


    }
    /**
     * This constructor stores the mode in ModeCustomKnob, as the other one does, for the timer.
     */
    public CustomKnob(Context context, AttributeSet attrs, String mode, DialogCustomPicker_Delegate delegate) {
        super(context, attrs);
        delegateInt = delegate;
        ModeCustomKnob = mode;
        InitProperties(context, mode);


    }


    /**
     * Loads the three bitmaps, then sets colours, porcProgressBar and off from the mode. A mode
     * matching none of the checks keeps porcProgressBar at 0, so the wedge and dot do not move
     * with the value.
     */
    void InitProperties(Context context , String mode)
    {
        _ctx = context;
        textView = new TextView(_ctx);

        btmBackg = BitmapFactory.decodeResource(getResources(), R.drawable.knob_vol_back);
        r_btmback = new Rect(0, 0, btmBackg.getWidth(), btmBackg.getHeight());

        bm_knob = BitmapFactory.decodeResource(getResources(), R.drawable.knob_custom_512);
        r_knob = new Rect(0, 0, bm_knob.getWidth(), bm_knob.getHeight());
        view_w = bm_knob.getWidth();
        view_h = bm_knob.getHeight();

        bm_dot = BitmapFactory.decodeResource(getResources(), R.drawable.blue_dot);
        r_dot = new Rect(0, 0, bm_dot.getWidth(), bm_dot.getHeight());
        r_dotdst = new Rect(0, 0, 32, 32);

        // porcProgressBar is 1.0 in AUDIO, LIGHTS_DIM and SHADERS. It is 0.5 in COLD and HOT, and
        // those two modes also set off to 1, which shows zero as Off.
        if(mode.equals("AUDIO"))
        {
            porcProgressBar = 1.0f;
            off = 0;

            colorInicial = 0xff00ff00;
            colorFinal = 0xffff0000;
        }

        if(mode.equals("LIGHTS_DIM"))
        {
            porcProgressBar = 1.0f;
            off = 0;
            colorInicial = 0xffffcd44;
            colorFinal = 0xffffffff;


        }


        if(mode.equals("COLD"))
        {
            porcProgressBar = 0.5f;
            off = 1;
            colorInicial = 0xff0000ff;
            colorFinal = 0xffffffff;
        }
        if(mode.equals("HOT"))
        {
            porcProgressBar = 0.5f;
            off = 1;
            colorInicial = 0xffffcd45;
            colorFinal = 0xffc74e43;

        }
        if(mode.equals("SHADERS"))
        {
            porcProgressBar = 1f;
            off = 0;
            colorInicial = 0xff353535;
            colorFinal = 0xffffffff;
            intBackground = 0xff656665;
        }

        paint = new Paint();
        paint.setColor(intBackground);

        colores[0] = colorInicial;
        colores[1] = colorFinal;

        // Colour stop positions for the two colours, as fractions of a full turn computed from the
        // start angle and the sum of both angles.
        from =  start_angle / 360;
        to = (start_angle + final_angle) / 360 ;
        positions=new float[]{from,to};

        // Runs the loop once now; run() reposts itself every 50 ms until onDetachedFromWindow
        // removes it.
        timerRunnable.run();

    }

    /**
     * Clamps valor to Min..Max and returns its whole percentage of the range; int division
     * truncates before ceil. Example: Min 0, Max 200, valor 101 gives 101*100/200 = 50. A valor of
     * 0 or below gives 0.
     */
    float PorcBetweenMinMax(int Min, int Max, int valor)
    {
        if(valor < (int)Min)valor = Min;
        if(valor > (int)Max)valor = Max;
        if(valor >0)
        {
            return  (float) ( Math.ceil((int)((valor-Min)*100/(Max-Min))));
        }
        else return (0);
    }

    /**
     * Maps a percentage back into Min..Max, rounding up. Example: Min 0, Max 200, Percent 50 gives
     * 100.
     */
    int PercBtwMinMax(int Min, int Max, float Percent)
    {
        int aux = 0;
        float  _min = (float) Min;
        float _max = (float) Max;
        aux = (int) (Math.ceil( _min + Percent * (_max - _min) / 100));
        return aux;

    }
    int PercentBetweenMinMax()
    {
        int Percent = 0;
        Percent = (int) PorcBetweenMinMax(Min, Max,(int)Value);
        return  (int)Percent;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing the runnable first leaves a single 50 ms chain, although InitProperties has
        // already started one.
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.post(timerRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop, so no delegate calls are made while the view is detached.
        timerHandler.removeCallbacks(timerRunnable);

    }

    ////////////////DRAW KNOB///////////////////////////
    @Override protected void onDraw(Canvas canvas) {
        // The size is read from the clip bounds on every draw, so a size change takes effect at
        // the next draw.
        rect = canvas.getClipBounds();
        view_w  = rect.width();
        view_h  = rect.height();

        // The gradient centre is the view centre, the same as the arc centre.
        sweepGradient = new SweepGradient(view_w>>1, view_h>>1, colores, positions);
        p = new Paint();

        Matrix gradientMatrix = new Matrix();
        // A rotation of 390 degrees equals 30 degrees; it turns the colour stops around the
        // centre.
        gradientMatrix.preRotate(390, view_w>>1, view_h>>1);
        sweepGradient.setLocalMatrix(gradientMatrix);
        p.setShader(sweepGradient);
        int r;

        // Builds the largest centred square. A 600x400 clip gives r = 400 and a square from
        // (100,0) to (500,400).
        r = ( (view_w > view_h) ?  view_h :  view_w);

        Rect rectangle = new Rect();
        rectangle.left = (view_w - r) / 2;
        rectangle.right = view_w -rectangle.left;
        rectangle.top = (view_h - r) / 2;
        rectangle.bottom = view_h - rectangle.top;


        rectF = new RectF(rectangle.left, rectangle.top, rectangle.right, rectangle.bottom);
        String text;

        // from here on the knob is drawn from the percentage between Min and Max
        float percent = Value;
        if(percent> 0 )
        {
            // The wedge and dot use a whole percentage, and the text shows that percentage mapped
            // back to Min..Max. Example: Min 0, Max 200, Value 101 gives percent 50 and the text
            // 100.
            percent = (int)PorcBetweenMinMax(Min,Max,(int)Value);
            int probe3 = PercBtwMinMax(Min,Max,percent);
            text = String.valueOf(probe3);
        }
         else text = "0";

        // Zero reads Off only in the modes that set off, which are COLD and HOT.
        if(percent==0&&off==1)
        {
            text = "Off";
        }


        // Index into posGradient. In HOT mode (0.5), percent 37 gives ceil(18.5) = 19.
        int  angle = (int) Math.ceil(porcProgressBar * percent );
        angle_shape = posGradient[angle];


        // The dot angle in radians falls linearly with percent: 3.69 at 0, and 3.69 - 4.24 = -0.55
        // at 100 with porcProgressBar 1. Because y is subtracted from the centre below, a falling
        // angle moves the dot clockwise on screen.
        float tetha = 3.69f - percent * 4.24f / 100 * porcProgressBar;
        // The dot ring radius is 0.29 of the width, about 116 px on a 400 px view.
        double x = ( (view_w * 0.29f)   * Math.cos(tetha));
        double y = ( (view_w * 0.29f)   * Math.sin(tetha));


        x =  ((int)x + view_w/2);
        y = ( view_h/2 - (int)y );

        // The dot box extends view_w/40 and view_h/40 each way from that point, which is 10 px on
        // a 400 px view.
        r_dotdst.set((int)x-(view_w/40),(int)y-(view_h/40),(int)x+(view_w/40),(int)y+(view_h/40));

        Paint paint2 = new Paint();
        paint2.setColor(intBackground);
        // Draw order matters, because each layer covers the ones before it: background, grey
        // wedge, gradient wedge, knob bitmap, dot, then text. The grey wedge sweeps 5 +
        // 242*porcProgressBar degrees, which is 247 at 1.0 and 126 at 0.5.
        canvas.drawBitmap(btmBackg,r_btmback,rect,null);
        canvas.drawArc(rectF, start_angle, 5+(final_angle-start_angle)*porcProgressBar, true, paint2);
        canvas.drawArc(rectF, start_angle, angle_shape, true, p);

        canvas.drawBitmap(bm_knob, r_knob, rectangle, null);
        canvas.drawBitmap(bm_dot, r_dot, r_dotdst, null);

        float x1 = view_w/2;
        float y1;

        paint2.setTextSize(70);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(0xffffffff);
        paint2.setTextAlign(Paint.Align.CENTER);

        // The baseline is moved down by half of ascent+descent (ascent is negative), so the text
        // is centred vertically on the view centre.
        y1 = (int) ((view_h/2) - ((paint2.descent() + paint2.ascent()) / 2)) ;

        canvas.drawText(text, x1, y1, paint2);
    }

    ///////////KNOB GESTURE/////////////////////////
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        int action = motionEvent.getAction();

        switch (action) {
            // Every branch sets timerTouch back to 1000, which holds off the next value pull from
            // the delegate while touches continue.
            case MotionEvent.ACTION_DOWN:
                StartA = getAngle(x, y);
                StarVal = Value;
                timerTouch= 1000;
                return true;
            case MotionEvent.ACTION_UP:
                endtouch=1;

                // Lets a scrolling parent take touches again; ACTION_MOVE blocks this, so the
                // parent does not take over a drag on the knob.
                getParent().requestDisallowInterceptTouchEvent(false);
                timerTouch=1000;
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:

                TouchDet(x, y);
                getParent().requestDisallowInterceptTouchEvent(true);
                timerTouch=1000;
                return true;
            default:
                return false;
        }
    }
    float getAngle(float xTouch, float yTouch)
    {
        // The touch angle around the view centre in radians, with y flipped to point up; atan2
        // returns it in -pi..pi.
        double x = xTouch - (view_w>>1);
        double y = (view_h>>1) - yTouch;
        return  (float)Math.atan2(y, x);
    }

    //////////////////////////////////////////////////
    void TouchDet(float Xt, float Yt){
        float ActA = getAngle(Xt, Yt);

        // Unwraps across the left side, where atan2 jumps between pi and -pi. Example: start 3.0
        // and current -3.0 make StartA -3.28, so the drag is 0.28 rad instead of -6.0.
        if(ActA<-1.5f && StartA>0)
            StartA -= 2*3.14f;
        if(ActA>1.50f && StartA<0)
            StartA += 2*3.14f;
        // A clockwise turn lowers the angle and raises the value by 25 per radian, times
        // porcProgressBar. Example: a 0.4 rad clockwise turn at 1.0 adds 10.
        float newVal = StarVal - 25.0f *(ActA - StartA) * (porcProgressBar);
        if(newVal>Max) newVal = Max;
        if(newVal<Min) newVal = Min;
        // After a turn of more than one radian, the reference moves to the current angle and
        // value, so the next unwrap compares against a nearby angle.
        if(Math.abs(ActA - StartA)>1.0f)
        {
            StartA = ActA;
            StarVal = newVal;
        }
        Value=  newVal;
        // Marks the value to be sent by timerRunnable on its next tick, instead of on every move
        // event.
        _pending = 1;
        invalidate();

    }
    /**
     * The timer uses this to show the delegate's value. It clamps to 0..100 and redraws without
     * setting _pending, so the value is not sent back.
     */
    void setValue(float Val){

        if(Val<0) Val = 0;
        if(Val>100) Val=100;
        Value=Val;
        invalidate();
    }
    //////////////////////////////////////////////////
    Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick sends a pending drag value, floored to an int, with Index as the tag; it
            // also pulls the delegate's value whenever timerTouch reaches 2500.
            if(delegateInt != null &&  !ModeCustomKnob.equals("COLD") && !ModeCustomKnob.equals("HOT"))
            {
                if(_pending>0)
                {
                    Value = (float) Math.floor(Value);
                    delegateInt.IntCustomSelected(Index, (int)Value);
                    _pending = 0;
                }


                // Worked timing: a touch sets timerTouch to 1000, so the first pull comes 15 ticks
                // (about 750 ms) after the last touch event. Setting it to 2000 then repeats the
                // pull every 5 ticks (about 250 ms).
                if(timerTouch==2500)
                {
                    int valor = delegateInt.getCurrentValue(Index);
                    setValue((float) valor);
                    timerTouch=2000;
                }

                timerTouch +=100;
            }
            // Reposts even when the checks above skip all work, so the loop keeps running until
            // removed.
            timerHandler.postDelayed(this, 50);
        }
    };
}
