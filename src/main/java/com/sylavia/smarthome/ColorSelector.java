/*
 * Fragment with a colour wheel, eight preset buttons and a percent label for choosing a light's
 * colour and brightness. Wheel touches go through KeyPressed, which either drags the brightness or
 * turns the touch angle and radius into an RGB value, and setColor stores the result and updates
 * the label. Each change sets _pending, and a 50 ms handler loop, running from onResume until
 * onStop, sends ID, value and colour to _delegate. InitValues must be called before the view is
 * created, since onViewCreated displays those values.
 */
package com.sylavia.smarthome;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import java.util.Objects;

public class ColorSelector extends Fragment {
    ImageView rueda;
    ColorSelector_Delegate _delegate;
    TextView l_perc;
    int _Value, _Color, ID;
    Main _main;
    /**
     * _pending marks a change not yet reported; isdimmer, dimmer_y and dimer_start track a
     * brightness drag from its start point.
     */
    int _pending=0,start=0, isdimmer=0;
    float dimmer_y=0;
    int dimer_start=0;
    int ModeLight=0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires a MainActivity host and a MODELIGHT argument. ModeLight 0 makes the C2 and D2
        // buttons send yellow and white; any other value sends two special codes that setColor
        // shows as those colours.
        _main = ((MainActivity) Objects.requireNonNull(getActivity()))._main;
        ModeLight = Objects.requireNonNull(getArguments()).getInt("MODELIGHT");
        return inflater.inflate(R.layout.colorselector, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rueda = (ImageView) Objects.requireNonNull(getView())
                .findViewById(R.id.colorselector_iv); //Encontrar al ImageView con la rueda

        rueda.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float[] result = ImageUtils.getRelativeTouch(v,event.getX(),event.getY());
                float x = result[0];
                float y = result[1];

                // DOWN, MOVE and UP map to tap 1, 0 and -1; other actions are consumed without
                // effect.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        KeyPressed(x,y,1);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        KeyPressed(x,y,0);
                        return true;
                    case MotionEvent.ACTION_UP:
                        KeyPressed(x,y,-1);
                        return true;
                }
                return true;
            }
        });

        l_perc=(TextView)(getView().findViewById(R.id.colorselector_perc));

        Button button=(Button)getView().findViewById(R.id.colorsel_A1);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                ButtonColor(0x0000FF);
            }
        });
        ButtonSetColor(button,0xFF0000FF);

        button=(Button)getView().findViewById(R.id.colorsel_A2);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                ButtonColor(0x00FF00);
            }
        });
        ButtonSetColor(button,0xFF00FF00);

        button=(Button)getView().findViewById(R.id.colorsel_B1);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                ButtonColor(0x43CFEB);
            }
        });
        ButtonSetColor(button,0xFF00FFFF);

        button=(Button)getView().findViewById(R.id.colorsel_B2);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                ButtonColor(0xCE1200);
            }
        });
        ButtonSetColor(button,0xFFFF5800);

        button=(Button)getView().findViewById(R.id.colorsel_C1);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                ButtonColor(0xFF0000);
            }
        });
        ButtonSetColor(button,0xFFFF0000);

        button=(Button)getView().findViewById(R.id.colorsel_C2);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (ModeLight==0) ButtonColor(0xFFFF00);
                else ButtonColor(0xFF000000);

            }
        });
        ButtonSetColor(button,0xFFFFFF00);

        button=(Button)getView().findViewById(R.id.colorsel_D1);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                ButtonColor(0xFF00FF);
            }
        });
        ButtonSetColor(button,0xFFFF00FF);


        button=(Button)getView().findViewById(R.id.colorsel_D2);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (ModeLight==0) ButtonColor(0xFFFFFF);
                else ButtonColor(0xFF000032);

            }
        });
        ButtonSetColor(button,0xFFFFFFFF);

        // Shows the values set by InitValues now that the label exists.
        setColor(_Value,_Color);

    }

    Handler timerHandler = new Handler();
    /**
     * Reposts itself every 50 ms, so rapid moves collapse into at most one ColorSelected call per
     * period with the latest values; changes made with no delegate stay pending.
     */
    Runnable timerRunnable = new Runnable() {
        int timer_1s=0;

        @Override
        public void run() {
            if(_delegate!=null) {
                if (_pending>0) {
                    _delegate.ColorSelected(ID, _Value, _Color);
                    _pending=0;
                }
            }

            timerHandler.postDelayed(this, 50);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        timerHandler.postDelayed(timerRunnable, 50);
    }
    @Override
    public void onStop() {
        super.onStop();
        timerHandler.removeCallbacks(timerRunnable);
    }

    void ButtonSetColor(Button b,int Colour){
        Drawable drawable = DrawableCompat.wrap(b.getBackground());
        DrawableCompat.setTint(drawable, Colour);
    }

    void ButtonColor(int cColor){
        setColor(_Value, cColor);
        _pending=1;
    }

    /**
     * The wheel centre is taken as (0.5, 0.5) in the touch coordinates, and the distance is scaled
     * by 1.4 before the ring bounds below are applied.
     */
    void KeyPressed(float x, float y,int tap){
        Log.d("x & y",x + " " + y);
        // Set before any early return, so even ACTION_UP triggers one more report of the current
        // values.
        _pending=1;

        float vx= x-0.5f;
        float vy= y-0.5f;
        double angle=-Math.atan2(vy, vx);
        double len=Math.sqrt(vx*vx+vy*vy);

        len=len*1.4;

        // Touching the inner circle controls the dimmer value instead of the colour
        if (tap>0) {
                isdimmer = 0;
                if (len<0.29) {
                    isdimmer=1;
                    dimmer_y=y;
                    dimer_start = _Value;
                }
            }

            if (tap<0) {
                isdimmer = 0;
                return;
            }

        if (isdimmer>0){
            // Moving up by 0.1 of the view adds 20 percent; e.g. starting at 50 and dragging up
            // 0.3 gives 110, clamped to 100.
            float dif=dimmer_y-y;
            _Value=dimer_start + ((int)(dif*200));
            if (_Value>100) _Value=100;
            if (_Value<0) _Value=0;
            setColor(_Value,_Color);
            return;
        }

        if (len < 0.29) return;
        if (len > 0.73) return;

        int G = 0;
        int R = 0;
        int B = 0;

        // The sign flip makes the angle grow counterclockwise on screen. Blue peaks at 0, green at
        // +2.09 and red at -2.09, a third of a turn apart, each falling linearly to 0 at 2.09
        // radians from its peak; e.g. angle 1.045 gives B 128, G 128, R 0.
        if (angle < 2.09 && angle >= 0) B = 255 - (int) ((angle * 255) / 2.09);
        if (angle < 0 && angle > -2.09) B = 255 - (int) (-((angle * 255) / 2.09));

        if (angle > 0) G = 255 - (int) (Math.abs((angle - 2.09) * 255) / 2.09);
        if (angle < -2.09) G = (int) (Math.abs(((angle + 2.09) * 255) / 2.09));

        if (angle < 0) R = 255 - (int) (Math.abs((angle + 2.09) * 255) / 2.09);
        if (angle > 2.09) R = (int) (Math.abs((angle - 2.09) * 255) / 2.09);

        int l = 0;

        // The ring now spans 0..0.44. Its inner 0.26 fades toward white by raising each channel to
        // at least l (0.13 gives 128). Beyond that, channels are capped at 66.3/len, which is 255
        // at 0.26 and about 150 at the edge.
        len = len - 0.29;
        if (len < 0.26) {
            l = 255 - (int) ((len * 255) / 0.26);
            if (R < l) R = l;
            if (G < l) G = l;
            if (B < l) B = l;
        }else {
            l = (int)(66.3/len);
            if (R > l) R = l;
            if (G > l) G = l;
            if (B > l) B = l;

        }
        // No alpha byte is set, so the colour is 0x00RRGGBB.
        int cColor = (R<<16) + (G<<8) + B;

        setColor(_Value,cColor);
        _pending=1;
    }

    /**
     * Only stores the values; the label is refreshed when onViewCreated runs.
     */
    void InitValues(int cValue, int cColor){
        _Value=cValue;
        _Color=cColor;
    }

    /**
     * _Color keeps the value as given, special codes included, while the label shows them as
     * yellow and white.
     */
    void setColor(int Value,int Colour){
        _Color=Colour;

        if(Colour==0xFF000000) Colour=0xFFFFFF00;
        if(Colour==0xFF000032) Colour=0xFFFFFFFF;

        int G=(Colour>>8)&0xFF;

        l_perc.setBackgroundResource(R.drawable.shape_circle);
        // For a colour with no alpha byte, subtracting 0x1000000 borrows into the top byte, giving
        // opaque 0xFFRRGGBB.
        l_perc.setBackgroundColor(Colour-0x1000000);

        // White text when green is at most 100 and red or blue is at most 200; otherwise black.
        if (G<=100 && (((Colour>>16)&0xFF)<=200 || (Colour&0xFF)<=200))
            l_perc.setTextColor(0xFFFFFFFF);
        else
            l_perc.setTextColor(0xFF000000);

        _Value=Value;

        l_perc.setText(String.valueOf(_Value)+getString(R.string._percent));
    }

}
