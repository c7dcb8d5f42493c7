package com.sylavia.smarthome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Slider extends View {     // view para la scrollbar
    Main _main;
    int endtouch = 0;
    int _pending = 0;						// contiene un valor mayor que 0 cuando ya se ha hecho el movimiento
    int Index = 0;
    float Value = 50;
    private Paint paint = new Paint();
    private Path path = new Path();
    Bitmap bm_riel;
    Bitmap bm_knob;
    Rect r_riel;
    Rect r_knob;
    Rect r_kdst;
    int drawmode = 0;
    int view_w = 0;
    int view_h = 0;
    int knob_w = 0;
    int knob_h = 0;
    Slider_Delegate delegate = null;
    Handler timerHandler = new Handler();               // cada 50 ms



    /**
     * Runs every 50 ms while the view is attached and sends at most one event per tick. A pending
     * move wins, so the end-of-touch call (-1, 0) comes on a later tick, after the last value.
     */
    Runnable timerRunnable = new Runnable() {
        int timer_1s = 0;
        @Override
        public void run() {
            if(delegate!=null)
            {
                if(_pending>0)
                {
                    delegate.Slider_Changed(Index,(int) Math.ceil(Value));
                    _pending=0;
                }
                else if(endtouch>0)
                {
                    delegate.Slider_Changed(-1,0);
                    endtouch=0;
                }
            }
            timerHandler.postDelayed(this, 50);
        }
    };
    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDraw();
    }

    /**
     * Called from the constructor, where _main is still null, so the default bitmaps are used
     * until SetMain.
     */
    void initDraw() {
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(5f);

        bm_riel = BitmapFactory.decodeResource(getResources(), R.drawable.holeh);
        bm_knob = BitmapFactory.decodeResource(getResources(), R.drawable.knobh);
        if (_main != null) {
            bm_riel = ((BitmapDrawable) _main._skin.getDrawable(R.drawable.holeh)).getBitmap();          //Skin
            bm_knob = ((BitmapDrawable) _main._skin.getDrawable(R.drawable.knobh)).getBitmap();
        }
        r_riel = new Rect(0, 0, bm_riel.getWidth(), bm_riel.getHeight());
        r_knob = new Rect(0, 0, bm_knob.getWidth(), bm_knob.getHeight());
        r_kdst = new Rect(0, 0, 30, 30*bm_knob.getWidth()/bm_knob.getHeight());
        // Starts the 50 ms loop; each call starts another one.
        timerRunnable.run();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.post(timerRunnable);
    }

    protected void onDetachedFromWindow() {
        timerHandler.removeCallbacks(timerRunnable);
        super.onDetachedFromWindow();
    }

    protected void onDraw(Canvas canvas) {
        if(canvas.getClipBounds().width()>canvas.getClipBounds().height())      // SI TENEMOS EL SLIDER EN PLANO HORIZONTAL
        {
            drawmode = 0;
            canvas.drawBitmap(bm_riel, r_riel, canvas.getClipBounds(), null);            // DIBUJAMOS EL SPRITE DEL AGUJERO
            view_w = canvas.getClipBounds().width();        // GET ANCHO DEL SPRITE
            // knob_w here still holds the width from the previous draw, or 0 on the first. E.g.
            // view_w 400, knob_w 80, Value 50: 320*50/100 = 160, plus 40 gives a centre of 200,
            // kept within 40..360.
            int xorg = (int) ((view_w - knob_w) * ((float) Math.ceil(Value)) / 100.0);                 // SEGUN EL PORCENTAJE HA DIBUJAR ES EL ORIGEN
            // Knob width is the view height scaled by the knob bitmap's aspect ratio.
            knob_w = canvas.getClipBounds().height()*bm_knob.getWidth()/bm_knob.getHeight();    // ES LA ALTURA DE LA VISTA
            xorg += (int) ((knob_w / 2));
            if(xorg>(view_w-(knob_w/2)))xorg=view_w-(knob_w/2);
            if(xorg<(knob_w/2))xorg=(knob_w/2);
            r_kdst.right=xorg;

            {
                r_kdst.set(xorg-(knob_w/2),0,
                        xorg+(knob_w/2), canvas.getClipBounds().height());
                canvas.drawBitmap(bm_knob, r_knob, r_kdst, null);
            }
        }
        else
        {
            drawmode =1;
            view_h = canvas.getClipBounds().height();
            // The rail is drawn rotated for the vertical layout, and the rotation is undone before
            // the knob is drawn.
            canvas.rotate(-90f);
            canvas.drawBitmap(bm_riel, r_riel, canvas.getClipBounds(), null);            // DIBUJAMOS EL SPRITE DEL AGUJERO
            canvas.rotate(90f);
            // Same mapping as the horizontal case, along the height; Value 0 puts the knob at the
            // top.
            int yorg = (int) ((view_h - knob_h) * ((float) Math.ceil(Value)) / 100.0);                 // SEGUN EL PORCENTAJE HA DIBUJAR ES EL ORIGEN
            knob_h = canvas.getClipBounds().width()*bm_knob.getWidth()/bm_knob.getHeight();              // ES LA ANCHURA DE LA VISTA
            yorg += (int) ((knob_h / 2));
            if(yorg>(view_h-(knob_h/2)))yorg=view_h-(knob_h/2);
            if(yorg<(knob_h/2))yorg=(knob_h/2);
            r_kdst.left=yorg;

            {
                r_kdst.set(0,yorg-(knob_h/2),
                        canvas.getClipBounds().width(),yorg+(knob_h/2));
                canvas.drawBitmap(bm_knob, r_knob, r_kdst, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TouchDet(eventX,eventY);
                return true;

            case MotionEvent.ACTION_MOVE:
                TouchDet(eventX,eventY);
                // Keeps a scrolling parent from taking over the drag until ACTION_UP or
                // ACTION_CANCEL releases it. Other actions set no endtouch.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endtouch = 1;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                return true;
        }
        return false;
    }

    void SetMain(Main M)
    {
        // Only the first call takes effect; later calls keep the first skin.
        if(_main!=null) return;
        _main=M;
        bm_riel = ((BitmapDrawable) _main._skin.getDrawable(R.drawable.holeh)).getBitmap();				//Skin
        bm_knob = ((BitmapDrawable) _main._skin.getDrawable(R.drawable.knobh)).getBitmap();			//Skin
        r_riel = new Rect(0, 0, bm_riel.getWidth(), bm_riel.getHeight());
        r_knob = new Rect(0, 0, bm_knob.getWidth(), bm_knob.getHeight());

    }

    void TouchDet(float x, float y)
    {

        if(drawmode==0) {   // si estamos en modo draw = 0
            // Inverse of the onDraw mapping, e.g. x 200, knob_w 80, view_w 400: 100*160/320 = 50.
            // drawmode and the sizes come from the last draw.
            float f = (100.0f * (x - (knob_w / 2))) / (view_w - knob_w); // FACTORIZAR NUMERO = (ORIGEN X * 100)/(ANCHO VISTA - ANCHO SPRITE)
            if (f < 0) f = 0;
            if (f > 100) f = 100;
            Value = (float) Math.ceil(f);
            _pending = 1;
            invalidate();
            return;
        }
        float f = (100.0f * (y - (knob_h / 2))) / (view_h - knob_h); // FACTORIZAR NUMERO = (ORIGEN Y * 100)/(ALTO VISTA - ALTO SPRITE)
        if (f < 0) f = 0;
        if (f > 100) f = 100;
        Value = (float) Math.ceil(f);
        _pending = 1;
        invalidate();
    }

        /**
         * Clamps to 0..100 and redraws without setting _pending, so the delegate is not called.
         */
        void setValue(int value)                        // asigna value al view
        {
            if(value<0) value=0;
            if(value>100) value=100;
            Value=value;
            invalidate();
        }
}
