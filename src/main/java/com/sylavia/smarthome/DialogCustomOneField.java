/*
 * Asks for one line of text in an alert dialog that reuses the add-user layout with its password
 * field gone. Accept closes the dialog and hands the typed text with TAG to the delegate; cancel
 * only closes it. The skin supplies the window background, and the cancel button turns white once
 * the dialog shows.
 */
package com.sylavia.smarthome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * One-field sibling of DialogCustomTwoFields: same layout with its second field hidden.
 */
class DialogCustomOneField {

    /**
     * text is the preset field text. Select_subtitle and Select_Hint are string resource IDs; as
     * in DialogCustomTwoFields the layout has no subtitle line, so Select_subtitle is not shown.
     */
    public static void Show(Context context, final Main main, String title, String text, final int TAG,
                            final DialogCustomOneField_Delegate delegate,
                            int Select_subtitle, int Select_Hint) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater linf = LayoutInflater.from(context);
        final View inflator = linf.inflate(R.layout.alert_adduser, null);

        final TextView t_title = (TextView) inflator.findViewById(R.id.t_title1);
        t_title.setText(title);

        final EditText et_field = (EditText) inflator.findViewById(R.id.et_nameuser);
        et_field.setSingleLine(true);
        // Select_Hint is a string resource ID, so this resolves the resource rather than showing a
        // number.
        et_field.setHint(Select_Hint);
        et_field.setInputType(InputType.TYPE_CLASS_TEXT);
        et_field.setText(text);

        // GONE rather than INVISIBLE, so the hidden password field takes no space in the layout.
        inflator.findViewById(R.id.et_password).setVisibility(View.GONE);

        builder.setView(inflator);
        builder.setPositiveButton(context.getString(R.string.accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delegate is called only on accept.
                dialog.cancel();
                if (delegate != null) {
                    // TAG goes back unchanged so one delegate can tell several dialogs apart; the
                    // text is passed as typed, without trimming or checks.
                    delegate.DataOneFieldCustomSelected(TAG, et_field.getText().toString());
                }
            }
        });

        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog alertDialog = builder.create();
        // getButton returns null before the dialog is shown, so the colour is set in the show
        // listener.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog
                        .getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(Color.WHITE);
            }
        });
        alertDialog.show();
        // The black shape from the skin replaces the default window background of the shown
        // dialog.
        alertDialog.getWindow().setBackgroundDrawable(main._skin.getDrawable(R.drawable.alertshape_black));
    }
}
