/*
 * Picks a duration as minutes, seconds and hundreds of milliseconds with three NumberPickers from
 * the alert_numpicker layout in an AlertDialog. Accept passes them with numSelectCatg to
 * ValuesSelected. Minut, Seconds and Miliseconds seed the pickers when OpenNumberPicker runs, so
 * setting them before the call presets the dialog. The change listeners then update them live. The
 * static helpers esTablet, NumPickerSizeTablet and NumPickerSizePhone give a screen-size check and
 * picker margins and widths for tablets and phones.
 */
package com.sylavia.smarthome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

class DialogNumberPicker
{
    /**
     * Static: each constructor overwrites it, so every open picker reports to the delegate of the
     * most recently constructed instance.
     */
    static DialogNumbPicker_Delegate _delegate;
    static boolean isTablet;
    AlertDialog.Builder alert;
    int Minut=0;
    int Seconds=0;
    int Miliseconds=0;
    NumberPicker NumbPick1;
    NumberPicker NumbPick2;
    NumberPicker NumbPick3;

    public DialogNumberPicker(DialogNumbPicker_Delegate delegate ) {
        _delegate = delegate;

    }
    /**
     * The test is >=, so both the LARGE and XLARGE size classes count as tablet.
     */
    public static boolean esTablet(Context context) {

        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    public void OpenNumberPicker(Context current, Main main, final int numSelectCatg){
        // Negative stored values are clamped to 0 before they seed the pickers.
        if(Minut<0)
            Minut=0;
        if(Seconds<0)
            Seconds=0;
        if(Miliseconds<0)
            Miliseconds=0;


        // Labels for the ten positions of the third picker; setDisplayedValues needs at least max
        // - min + 1 = 10 entries.
        String[] mString =
                {"0",
                        "100",
                        "200",
                        "300",
                        "400",
                        "500",
                        "600",
                        "700",
                        "800",
                        "900" };

        alert = new AlertDialog.Builder(current,R.style.AlertAllNight);
        alert.setTitle(R.string.SelecTiempo);

        LayoutInflater inflater = (LayoutInflater)
                current.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vista =inflater.inflate(R.layout.alert_numpicker, null);

        NumbPick1  =(NumberPicker)vista.findViewById(R.id.Num_picker1);
        NumbPick2 =(NumberPicker)vista.findViewById(R.id.Numb_picker2);
        NumbPick3 =(NumberPicker)vista.findViewById(R.id.Numb_picker3);

        NumbPick1.setMaxValue(99);
        NumbPick1.setMinValue(0);
        NumbPick1.setValue(Minut);
        // Each listener writes its change straight into a field, so accept reads the last picked
        // values without reading the pickers back.
        NumberPicker.OnValueChangeListener VCListener1=new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                Minut=newVal;
            }
        };
        NumbPick1.setOnValueChangedListener(VCListener1);
        NumbPick2.setMaxValue(59);
        NumbPick2.setMinValue(0);
        NumbPick2.setValue(Seconds);
        NumberPicker.OnValueChangeListener VCListener2=new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                Seconds=newVal;
            }
        };
        NumbPick2.setOnValueChangedListener(VCListener2);

        NumbPick3.setMaxValue(9);
        NumbPick3.setMinValue(0);
        // The third picker counts hundreds of milliseconds: 350 ms seeds position 3, labelled
        // "300", and picking position 4 stores 400.
        NumbPick3.setValue(Miliseconds/100);
        NumbPick3.setDisplayedValues(mString);
        NumberPicker.OnValueChangeListener VCListener3=new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                Miliseconds= newVal*100;
            }
        };
        NumbPick3.setOnValueChangedListener(VCListener3);



        alert.setView(vista);
        alert.setPositiveButton(R.string.accept,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before reporting; the fields already hold the picks.
                dialog.cancel();
                if (_delegate!=null)
                    _delegate.ValuesSelected(numSelectCatg,Minut,Seconds,Miliseconds);
            }
        });

        alert.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog alertDialog= alert.create();
        // Text and cancel colours are applied on show, when the buttons exist.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                    AlertDialog alertDialog = (AlertDialog) dialog;
                    NumbPick1.setTextColor(Color.WHITE);
                    NumbPick2.setTextColor(Color.WHITE);
                    NumbPick3.setTextColor(Color.WHITE);
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
                }

            });

        alertDialog.show();
    }
    /**
     * Picker 1 gets a 130 dp width with 20/25 dp side margins; any other number gets 120 dp with
     * 35/25 dp, all converted through main.dp2px.
     */
    static void NumPickerSizeTablet(int numbPick, RelativeLayout.LayoutParams layoutParams,Main main)
    {
        if(numbPick==1)
        {
            layoutParams.setMargins(main.dp2px(20), 0, main.dp2px(25), 0);
            layoutParams.width =  main.dp2px(130);
        }
        else
        {
            layoutParams.setMargins(main.dp2px(35), 0, main.dp2px(25), 0);
            layoutParams.width =  main.dp2px(120);
        }
    }
    /**
     * Phone sizes: every picker is 100 dp wide; only the side margins differ between picker 1
     * (10/10 dp) and the rest (40/12 dp).
     */
    static void NumPickerSizePhone(int numbPick, RelativeLayout.LayoutParams layoutParams,Main main)
    {
        if(numbPick==1)
        {
            layoutParams.setMargins(main.dp2px(10), 0, main.dp2px(10), 0);
            layoutParams.width =  main.dp2px(100);
        }
        else
        {
            layoutParams.setMargins(main.dp2px(40), 0, main.dp2px(12), 0);
            layoutParams.width =  main.dp2px(100);
        }
    }
}
