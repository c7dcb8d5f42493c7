/*
 * Shows a CustomKnob in an AlertDialog sized as a square of 80% of the shorter visible screen
 * side. The mode string passed at construction sets how it behaves. The knob is built in the
 * constructor with the delegate, index and off setting, and MinMax then setValue copy the range
 * and start value into it before Show. Modes AUDIO, LIGHTS_DIM and SHADERS get only a back button.
 * Every other mode gets accept and cancel, and accept converts the knob value and reports it
 * through IntCustomSelected.
 */
package com.sylavia.smarthome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Window;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Objects;

class DialogKnobCustomPicker
{
    DialogCustomPicker_Delegate dialogCustomPicker_delegate;

    TextView text;
    AlertDialog.Builder alert;
    int _index=0;
    int OffValue=-1;

    int Min=0;

    int Max=100;
    int Value=0;
    String modeDialog="";
    Context _ctx;
    CustomKnob customKnob;
    Main _main;
    TextView t_vol;




    public DialogKnobCustomPicker(Context ctx, int index,Main main, String modeDialog,DialogCustomPicker_Delegate d)
    {
        _ctx=ctx;
        alert = new AlertDialog.Builder(ctx);
        text=new TextView(_ctx);
        _index=index;
        _main=main;
        dialogCustomPicker_delegate=d;
        this.modeDialog =modeDialog;
        customKnob=new CustomKnob(ctx,this.modeDialog,dialogCustomPicker_delegate);
        customKnob.Index=_index;
        // These three modes give the knob off 0 and, in Show, only a back button, so this dialog's
        // own buttons report nothing for them.
        if(this.modeDialog.equals("AUDIO")||this.modeDialog.equals("LIGHTS_DIM")||this.modeDialog.equals("SHADERS")) {
            customKnob.off = 0;
        }
        else
            customKnob.off=1;

    }
    void MinMax(int min,int max) {
        Min=min;
        Max=max;

    }
    /**
     * Also copies Min and Max into the knob, so MinMax must be called first or the knob keeps the
     * defaults 0 and 100.
     */
    void setValue(int value) {
        Value=value;
        customKnob.Value=value;
        customKnob.Min=Min;
        customKnob.Max=Max;

    }

    /**
     * Shows progress + Min, so with Min 0 and progress 0 the text reads OFF.
     */
    void UpdateText(int progress)
    {

        String text_=String.valueOf(progress+Min);

            if (text_.equals("0") ) {
                text_ = "OFF";
            }
            text.setText(text_);
        }






    void setButtons(AlertDialog.Builder a)
    {


            a.setPositiveButton(_ctx.getString(R.string.accept),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Floors the knob value, converts it with PorcBetweenMinMax, truncates to int,
                    // then maps it back into Min..Max with PercBtwMinMax; that result is what
                    // IntCustomSelected receives.
                    float PorcBtwMinMx = (int)customKnob.PorcBetweenMinMax(Min,Max,(int) Math.floor(customKnob.Value));
                    int _valor=customKnob.PercBtwMinMax(Min,Max,(float) Math.floor(PorcBtwMinMx));
                    dialogCustomPicker_delegate.IntCustomSelected(_index, _valor);
                    dialog.cancel();

                }
            });

            a.setNegativeButton(_ctx.getString(R.string.cancel),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
    void setBackButton(AlertDialog.Builder a)
    {


        a.setNegativeButton(_ctx.getString(R.string.atras),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    void Show(String title, String message)    {


          ConstraintLayout constraint = new ConstraintLayout(_ctx);
        customKnob.setId(R.id.custom_knob);
        constraint.addView(customKnob);

        alert.setView(constraint);
        UpdateText(Value-Min);


        if(this.modeDialog.equals("AUDIO")||this.modeDialog.equals("LIGHTS_DIM")||this.modeDialog.equals("SHADERS")) {
            setBackButton(alert);
        }
        else
         setButtons(alert);

        AlertDialog alert_=alert.create();
        alert_.show();
        // The size comes from the activity's decor view rather than the dialog: a 1080x2000
        // visible frame uses 1080 as the shorter side and gives an 864x864 dialog.
        Rect displayRectangle = new Rect();
        Window window = _main._mainact.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        int width=displayRectangle.width();
        if (width>displayRectangle.height())
            width=displayRectangle.height();
        // square dialog at 80% of the shorter screen side
        alert_.getWindow().setLayout((int) (width*0.8F),(int) (width*0.8F));


        // requireNonNull throws at once if the dialog has no window, rather than failing later on
        // a null.
        Objects.requireNonNull(alert_.getWindow()).setBackgroundDrawable(_main._skin.getDrawable(R.drawable.rounded_corner_20px));




            }



}
