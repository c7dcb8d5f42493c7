/*
 * Holds a delegate and shows a bare time picker dialog. The constructor stores the delegate in a
 * static field, so every instance shares the one most recently passed in. DialogTimePickerChanged
 * inflates the picker layout into a new builder and shows it with no buttons; the time-change
 * listener has an empty body.
 */
package com.sylavia.smarthome;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

class DialogTimerPicker {
    AlertDialog.Builder alert;
    TimePicker TimerPick;
    static DialogTimerPicker_Delegate _delegate;
    public DialogTimerPicker(DialogTimerPicker_Delegate delegate){
        _delegate = delegate;

    }
    public void DialogTimePickerChanged(Context ctx,int tage) {
        alert = new AlertDialog.Builder(ctx,R.style.AlertDarkNight);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.alert_timerpicker,
                null);
        TimerPick = (TimePicker) view.findViewById(R.id.Timerpick);


        TimerPick.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            }
        });
        alert.setView(view);
        alert.show();
    }

}
