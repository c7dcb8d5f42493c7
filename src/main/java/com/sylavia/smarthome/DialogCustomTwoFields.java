/*
 * Shows a dialog with a title and two text fields built from the alert_adduser layout. Accept
 * closes it and passes the tag and both texts to the delegate; Cancel only closes it. The buttons
 * are recoloured and the background is set only after the dialog is shown.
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

class DialogCustomTwoFields {

    /**
     * Select_Hint, Select_EditText and Hint_password are string resource IDs. TAG must not be
     * null, because it is unboxed to int when Accept is pressed.
     */
    public static void Show(Context context, final Main main, String title, String subtitle, final Integer TAG,
                            final DialogCustomTwoFields_Delegate delegate,
                            int Select_subtitle, int Select_Hint, int Select_EditText, int Hint_password) {

        final Integer  tag = TAG;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater linf = LayoutInflater.from(context);
        final View inflator = linf.inflate(R.layout.alert_adduser, null);

        final TextView t_title = (TextView) inflator.findViewById(R.id.t_title1);
        t_title.setText(title);

        final EditText et_user = (EditText) inflator.findViewById(R.id.et_nameuser);
        et_user.setSingleLine(true);
        et_user.setHint(Select_Hint);
        et_user.setInputType(InputType.TYPE_CLASS_TEXT);

        final EditText et_pasword = (EditText) inflator.findViewById(R.id.et_password);
        // The second field starts filled with the Select_EditText string.
        et_pasword.setText(context.getString(Select_EditText));
        et_pasword.setHint(Hint_password);
        // The visible-password variation shows the second field's text in clear, not masked.
        et_pasword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        builder.setView(inflator);
        builder.setPositiveButton(context.getString(R.string.accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Nothing is reported when no delegate is given.
                if (delegate != null) {
                    delegate.DataTwoFieldsCustomSelected(tag,et_user.getText().toString(),et_pasword.getText().toString());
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
        // The buttons exist only once the dialog is shown, so the negative button's colour is set
        // in the show listener.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog
                        .getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(Color.WHITE);
            }
        });
        alertDialog.show();
        // The window is available after show(), and its background is replaced here with a
        // drawable from main's skin.
        alertDialog.getWindow().setBackgroundDrawable(main._skin.getDrawable(R.drawable.alertshape_black)); //PARA PONER DRAWABLE
    }
}
