/*
 * Shows one NumberPicker in an AlertDialog, either over a numeric Min..Max range or over text
 * labels, and reports the choice to DialogNumbPickerOne_Delegate. Accept reports the picked value,
 * or the starting cant_item if the picker was never moved. Cancel and back report only the index
 * through OnDialogCancel. _modecolor selects the dialog style and the text colours set once the
 * dialog is shown.
 */
package com.sylavia.smarthome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

class DialogNumberPickerOne {
    /**
     * Static, so constructing a new instance replaces the delegate used by every earlier one.
     */
    static DialogNumbPickerOne_Delegate _delegate;
    NumberPicker NumbPick1;
    AlertDialog.Builder alert;
    int Value = 0;
    /**
     * Set to 1 by any change in the picker; accept then reports Value instead of the starting
     * cant_item.
     */
    int TouchNumber = 0;

    public DialogNumberPickerOne(DialogNumbPickerOne_Delegate delegate) {
        _delegate = delegate;
    }

    public void OpenNumberPickerOne(Context current, Main _main, final int index, final int cant_item, String mode, int Max, int Min, String[] display_Values, String Title, int _modecolor) {
        if (_modecolor == 0)
            alert = new AlertDialog.Builder(current, R.style.AlertAllNight);
        else
            alert = new AlertDialog.Builder(current, R.style.AlertDarkNight);


        alert.setTitle(Title);

        LayoutInflater inflater = (LayoutInflater)
                current.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vista = inflater.inflate(R.layout.alert_numpickerone, null);

        NumbPick1 = (NumberPicker) vista.findViewById(R.id.Num_picker1);


        // In label mode the top index is display_Values.length - 1 while Min still sets the
        // bottom; three labels with Min 0 give positions 0..2.
        if (mode.equals("setvalues")) {
            NumbPick1.setMaxValue(Max);
            NumbPick1.setMinValue(Min);
            NumbPick1.setValue(cant_item);
        } else {
            NumbPick1.setMaxValue(display_Values.length - 1);
            NumbPick1.setMinValue(Min);
            NumbPick1.setValue(cant_item);
            NumbPick1.setDisplayedValues(display_Values);
        }
        NumberPicker.OnValueChangeListener VCListener1 = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Value = newVal;
                TouchNumber = 1;
            }
        };
        NumbPick1.setOnValueChangedListener(VCListener1);

        alert.setView(vista);

        alert.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dismiss() does not fire the OnCancelListener, so only the chosen value is
                // reported after an accept.
                dialog.dismiss();
                if (_delegate != null) {
                    if (TouchNumber == 1)
                        _delegate.ValuesSelectedOne(index, Value);
                    else
                        _delegate.ValuesSelectedOne(index, cant_item);
                }
            }
        });
        // Back press and the cancel button reach this listener.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Only the index is passed on cancel; the current pick is not reported.
                _delegate.OnDialogCancel(index);
            }
        });
        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel() rather than dismiss(), so the OnCancelListener above fires and
                // OnDialogCancel is reported.
                dialog.cancel();
            }
        });

        final AlertDialog alertDialog = alert.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Mode 0 makes the numbers and the cancel button white; other modes colour only
                // the cancel button, from _main._mainact resources.
                if (_modecolor == 0) {
                    AlertDialog alertDialog = (AlertDialog) dialog;
                    NumbPick1.setTextColor(Color.WHITE);
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
                } else {

                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(_main._mainact.getColor(R.color.ColorTextAlertCancelSophia));


                }
            }

        });

        alertDialog.show();
    }
}
