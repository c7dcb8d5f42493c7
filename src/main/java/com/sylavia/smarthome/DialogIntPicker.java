/*
 * Lets the user pick an integer between Min and Max with a SeekBar under a TextView in an
 * AlertDialog, then hands it to DialogIntPicker_Delegate.IntSelected with the stored index.
 * Callers call MinMax, then setValue, then Show. Show builds the view and its listeners, which
 * share Value, Touch and IG. Mode 0 (IG) maps bar positions to values one to one and routes
 * through Other_Seccions. Any other mode shrinks the bar, counts steps of 5 above position 20 and
 * routes through irrigation_poolSetValue. Both helpers either redraw the text (flag 0) or report
 * the result (flag 1).
 */
package com.sylavia.smarthome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

class DialogIntPicker
{
    /**
     * Receives the accepted value; when it is null the accept button only closes the dialog.
     */
    DialogIntPicker_Delegate _delegate;
    TextView text;
    AlertDialog.Builder alert;
    Context _ctx;
    /**
     * Passed back as the first argument of IntSelected, so one delegate can serve several pickers.
     */
    int _index=0;
    /**
     * When the shown value equals this, Set1oroff replaces the number with the off string in mode
     * 0, or with "0" in other modes; it is -1 by default.
     */
    int OffValue=-1;

    int Min=0;

    int Max=100;
    /**
     * After setValue this holds the value minus Min, so Min 10 and value 25 give 15; after a user
     * drag it holds the raw bar progress instead.
     */
    int Value=0;
    int IG=0;
    int _Modecolor=0;
    /**
     * Set to 1 by a user drag; irrigation_poolSetValue reads it to decide whether Value is already
     * a bar position, then resets it.
     */
    int Touch=0;

    Main Main;
    public DialogIntPicker(Context ctx, int index, DialogIntPicker_Delegate d,int __colorMode,Main main)
    {
        _ctx=ctx;
        text=new TextView(_ctx);
        _delegate=d;
        _index=index;
        _Modecolor=__colorMode;
        if (__colorMode==0)
            alert = new AlertDialog.Builder(ctx,R.style.AlertAllNight);
        else
            alert = new AlertDialog.Builder(ctx,R.style.AlertDarkNight);

        Main=main;
    }
    void MinMax(int min,int max) {
        Min=min;
        Max=max;

    }
    /**
     * Subtracts Min, so MinMax has to be called before this.
     */
    void setValue(int value) {
        Value=(value-Min);

    }


    void UpdateText(int progress,int IG_or_DU)
    {

        int newValue=progress+Min;
        Set1oroff(IG_or_DU,newValue,String.valueOf(newValue));

        }
    /**
     * Here IG_or_DU carries the mode, not the preview/report flag; newValue is compared with
     * OffValue before the text is set.
     */
    void Set1oroff(int IG_or_DU,int newValue,String str)
    {
        if (IG_or_DU==0)
        {
            if (newValue==OffValue)
                str=_ctx.getString(R.string.off);
        }
        else
        {
        if (newValue==OffValue)
            str=String.valueOf(0);
        }
        text.setText(str);
    }

      void Show(String title, String message, int IG_or_DU)    {
        IG=IG_or_DU;
        alert.setTitle(title);
        alert.setMessage(message);

        LinearLayout linear = new LinearLayout(_ctx);


        linear.setOrientation(LinearLayout.VERTICAL);

        text.setPadding(10,10,10,10);
        text.setGravity(Gravity.CENTER);
        // A nonzero mode divides the bar range by 3, so Max 100 gives a bar of 0..33.
        int factor=1;
        if (IG_or_DU!=0)
        {
            factor=3;
        }

        UpdateText(Value-Min,IG_or_DU);

        SeekBar seek=new SeekBar(_ctx);
        seek.setMin(Min);
        seek.setMax(Max/factor);
        // Mode 0 places the thumb at the stored offset; in other modes, for example, Value 60 with
        // Min 0 is placed at (60-20)/5+20 = 28.
        if (IG_or_DU==0)
            seek.setProgress(Value-Min);
        else
        {
            // values from 20 upwards are shown in steps of 5
            if ( Value - Min < 20)
                seek.setProgress(Value);
            else
                seek.setProgress((Value - 20) / 5 + 20);

        }

        seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
                // Only user drags update Value and the text; the setProgress calls above arrive
                // with fromUser false.
                if (fromUser==true) {

                    Touch = 1;
                    Value=progress;


                    if (IG == 0)
                    {
                        Other_Seccions(Value+Min,0,IG);

                    } else
                    {
                        irrigation_poolSetValue(progress,0,IG);

                    }
                }
            }
        });
        linear.addView(text);
        linear.addView(seek);

        alert.setView(linear);
        // Accept goes through the same mode helpers as the live preview, with flag 1 to report
        // instead of redraw; nothing is reported when _delegate is null.
        alert.setPositiveButton(_ctx.getString(R.string.accept),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (_delegate!=null) {


                    if (IG == 0)
                    {
                        Other_Seccions(Value + Min, 1,IG);
                    } else
                    {
                        irrigation_poolSetValue(Value + Min, 1,IG);


                    }
                }
                dialog.cancel();
            }
        });

        alert.setNegativeButton(_ctx.getString(R.string.cancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog d = alert.create();
        // Colours are set in the show listener because AlertDialog creates its buttons only when
        // shown, and getButton returns null before that.
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                if (_Modecolor==0) {

                    text.setTextColor(Color.WHITE);

                    Button B_button1 = d.getButton(DialogInterface.BUTTON_NEGATIVE);
                    B_button1.setTextColor(Color.WHITE);



                } else
                {
                    text.setTextColor(Main._mainact.getColor(R.color.ColorTextMosaico));
                    Button B_button1 = d.getButton(DialogInterface.BUTTON_NEGATIVE);
                    B_button1.setTextColor(Main._mainact.getColor(R.color.ColorTextAlertCancelSophia));



                }

            }
        });

        d.show();

    }

    /**
     * Flag 0 redraws the text from _value; flag 1 ignores _value and reports Value + Min.
     */
    void Other_Seccions(int _value,int IG_or_DU,int IG)
    {
        if (IG_or_DU==0)
            UpdateText(_value,IG);
        else
            _delegate.IntSelected(_index,Value+Min);



    }

    /**
     * Up to position 20 the result is one less than the position; above it each step counts 5.
     * Example: with Min 0 and the bar dragged to 30, Value is 30 and Touch is 1, so 30 > 20 and
     * (30-17)*5 = 65 is reported.
     */
    void irrigation_poolSetValue(int value,int IG_or_DU,int IG)
    {
        if (value<=20) {
            if (IG_or_DU==0)
                UpdateText(value-1,IG);
            else
                _delegate.IntSelected(_index, Value + Min-1);
        }

        else {

            if (IG_or_DU==0)
                UpdateText((value-16)*5-1,IG);
            else
            {
                if (Touch==1) {
                    _delegate.IntSelected(_index, ((Value + Min)-17) * 5);
                    Touch=0;
                }
                else
                {
                    // Without a drag Value is still in value units, so it is first turned into a
                    // bar position with the same formula Show uses for the thumb.
                    int _value=((Value - 20) / 5 + 20);
                    _delegate.IntSelected(_index, ((_value + Min)-17) * 5);

                }

            }



        }
    }

}
