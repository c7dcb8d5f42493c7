/*
 * Asks for one line of text in an AlertDialog built from the alert_dialog_custom layout and passes
 * it to DialogNamePicker_Delegate.NameSelected with the index given at construction. Callers
 * either construct and call Show, or use ShowPassword, which switches to a masked input type
 * first. Show creates a new builder each time, so one instance can be shown again. modeActivated
 * is a separate static helper that reports the current night-mode setting.
 */
package com.sylavia.smarthome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class DialogNamePicker {
    DialogNamePicker_Delegate _delegate;
    AlertDialog.Builder alert;
    int _index;
    EditText text;
    /**
     * Plain text by default; setPasswordMode changes it, and Show applies it to the field, so it
     * must be set before Show.
     */
    int inputType = InputType.TYPE_CLASS_TEXT;

    public DialogNamePicker(int index,DialogNamePicker_Delegate delegate)
    {
        _index=index;
        _delegate=delegate;
    }

    void setPasswordMode()
    {
        inputType =InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    /**
     * Masks the night bits of uiMode and returns UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO; any other
     * value, such as undefined, gives 0.
     */
    static int modeActivated(Main main) {

        int mode = main._mainact.getResources().getConfiguration().uiMode;
        int value = mode & Configuration.UI_MODE_NIGHT_MASK;
        switch (value) {
            case Configuration.UI_MODE_NIGHT_YES:
                return Configuration.UI_MODE_NIGHT_YES;
            case Configuration.UI_MODE_NIGHT_NO:
                return Configuration.UI_MODE_NIGHT_NO;
        }
        return 0;

    }

    void Show(Context ctx,String title,String message,Main mainact){
        alert = new AlertDialog.Builder(ctx);

        LayoutInflater inflater = (LayoutInflater)
                ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout supplies the Edit_PW field and the t_title2 title; the message is used as the
        // field's hint, not as dialog text.
        View vista =inflater.inflate(R.layout.alert_dialog_custom, null);
        alert.setView(vista);
        final EditText Edit_Pass=vista.findViewById(R.id.Edit_PW);
        TextView t_title2=(TextView) vista.findViewById(R.id.t_title2);

        Edit_Pass.setSingleLine(true);
        Edit_Pass.setHint(message);
        Edit_Pass.setInputType(inputType);
        t_title2.setText(title);
        alert.setPositiveButton(ctx.getString(R.string.accept),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read after cancel; Edit_Pass is held by the listener through the
                // final local, so its content is still there.
                dialog.cancel();
                if (_delegate!=null)
                    _delegate.NameSelected(_index, Edit_Pass.getText().toString());
            }
        });

        alert.setNegativeButton(ctx.getString(R.string.cancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });



        final AlertDialog alertDialog= alert.create();


        // The background drawable comes from mainact._skin and is set on the created dialog before
        // it is shown.
        alertDialog.getWindow().setBackgroundDrawable(mainact._skin.getDrawable(R.drawable.alertshape_black));
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Buttons exist only once the dialog is shown, so the cancel colour is applied
                // here.
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);

            }
        });





        alertDialog.show();
    }

    /**
     * Builds a picker in password mode and shows it at once; the returned instance is already on
     * screen.
     */
    public static DialogNamePicker ShowPassword(Context ctx,String title,String hint,int index,DialogNamePicker_Delegate d, Main main)
    {
        DialogNamePicker hand = new DialogNamePicker(index,d);
        hand.setPasswordMode();
        hand.Show(ctx,title,hint, main);
        return hand;
    }
}
