/*
 * Shows a three-field password-change dialog and hands the raw entries to a delegate.
 * OpenDialogPassword inflates the layout, sets hints and applies inputtype and optional length
 * limits. On accept it passes the current, new and repeated text unchanged, so any matching or
 * validation is the delegate's job. ChangedColorAlert recolors the title, fields and close button
 * once the dialog is on screen. modeActivated reads the activity's night-mode bits, and filter is
 * a character-rejecting input filter.
 */
package com.sylavia.smarthome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

class DialogPassword {
    /**
     * The whole inserted chunk is tested as one substring of the list: typing "5" or "@" yields ""
     * and is dropped, a paste such as "ab" is kept, and an empty source is always contained, so
     * deletions pass through unchanged. Returning null keeps the input as typed.
     */
    public static InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if (source != null  && "~#^|$%*!@/()-'\":;,?{}=!$^';,?×÷<>{}€£¥₩%~`¤♡♥_|《》¡¿°•○●□■◇◆♧♣▲▼▶◀↑↓←→☆★▪:-);-):-D:-(:'(:O 1234567890".contains("" + source)){
                return "";
            }
            return null;
        }

    };

    /**
     * Masks uiMode down to its night bits and returns UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO; any
     * other value, such as undefined, yields 0.
     */
    static int modeActivated(Main _main)
    {
        int nightModeFlags =
                _main._mainact.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;

        int mode = 0;
        switch (nightModeFlags) {

            case Configuration.UI_MODE_NIGHT_YES:
                mode = Configuration.UI_MODE_NIGHT_YES;
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                mode = Configuration.UI_MODE_NIGHT_NO;
                break;
        }

        return mode;
    }
    /**
     * 1 gives the fixed raw input type, any other value a masked password field.
     */
    public static void inputtype(int typePass, EditText editP)
    {
        if(typePass == 1) {
            editP.setInputType(19);
        }else {
            editP.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        }

    }
    /**
     * actualpass, newPass and repeatPass are hint texts, not passwords. When filter is true each
     * field gets a LengthFilter of maxLenght, which replaces whatever filters the field had; when
     * false, maxLenght is ignored.
     */
    public static void OpenDialogPassword(Context ctx, final Main _main, String title, final int index, String actualpass, String newPass, String repeatPass, final Dialogpassword_Delegate delegate, int type, boolean filter, int maxLenght)
    {
        final AlertDialog alertDialog;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.alert_changepassword, null);

        final EditText et_passactual = (EditText) layout.findViewById(R.id.et_nameuser);
        final EditText et_passnew = (EditText) layout.findViewById(R.id.et_password);
        final EditText et_passrepeat = (EditText) layout.findViewById(R.id.et_repeatpassword);
        final TextView t_title = (TextView) layout.findViewById(R.id.t_title1);

        t_title.setText(title);
        et_passactual.setHint(actualpass);
        et_passnew.setHint(newPass);
        et_passrepeat.setHint(repeatPass);
        inputtype(type,et_passactual);
        inputtype(type,et_passnew);
        inputtype(type,et_passrepeat);
        if(filter)
            {
                et_passactual.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLenght) });
                et_passnew.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLenght) });
                et_passrepeat.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLenght) });
            }

        alertDialogBuilder.setView(layout);
        alertDialogBuilder.setPositiveButton(ctx.getString(R.string.accept),  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                            dialog.cancel();
                            // No check that the new and repeated texts match happens here; all
                            // three strings go to the delegate as entered, possibly empty.
                            if(delegate!=null)

                                delegate.PassSelected(index, et_passactual.getText().toString(), et_passnew.getText().toString(), et_passrepeat.getText().toString());

                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.close,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int id) {

                        dialog.cancel();
                    }
                });
            alertDialog = alertDialogBuilder.create();

            // Colors are applied in the show listener because getButton returns the negative
            // button only after the dialog has been shown.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {


                        ChangedColorAlert(t_title,et_passactual,et_passnew,et_passrepeat,alertDialog);

                    }
                });
            alertDialog.getWindow().setBackgroundDrawable(_main._skin.getDrawable(R.drawable.alertshape_black));

            alertDialog.show();
        }



    /**
     * Sets the title, the text and hints of all three fields, and the negative button to white; it
     * must run after show, or the button lookup gives null.
     */
    static void ChangedColorAlert(TextView t_title, EditText et_passactual, EditText et_passnew, EditText et_passrepeat,AlertDialog alertDialog)
    {


            t_title.setTextColor(Color.WHITE);

            et_passactual.setTextColor(Color.WHITE);
            et_passnew.setTextColor(Color.WHITE);
            et_passrepeat.setTextColor(Color.WHITE);
            et_passactual.setHintTextColor(Color.WHITE);
            et_passnew.setHintTextColor(Color.WHITE);
            et_passrepeat.setHintTextColor(Color.WHITE);

            Button button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            button.setTextColor(Color.WHITE);
    }
}
