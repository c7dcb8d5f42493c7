/*
 * Builds and shows a two-field entry dialog whose texts go back to a caller-supplied delegate.
 * Show inflates the layout, sets both hints from string resource ids and applies inputtype to each
 * field. It then wires the accept button to cancel the dialog before calling PassSelected with the
 * slot index and both texts. Any exception thrown while building or showing is caught and only its
 * message printed, so a failure leaves no dialog on screen and no delegate call.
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

class DialogPassChangePicker {

    /**
     * typePass 1 selects the fixed raw input type; every other value, including 0 and negatives,
     * gives a masked password field.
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
    * numberDialog and defValue are string resource ids, not numbers: each is resolved with
    * getString to become a field hint.
    */
   public static void Show(Main _main,Context context, String title,String subtitle, final int index, final DialogPassChangePicker_Delegate delegate, int numberDialog, int defValue, int _typePass)
    {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.alert_adduser,
                    null);
            TextView titleview = (TextView) layout.findViewById(R.id.t_title1);
            titleview.setText(title);
            final EditText et_user = (EditText) layout.findViewById(R.id.et_nameuser);
            et_user.setSingleLine(true);
            et_user.setHint(context.getString(numberDialog));
            inputtype(_typePass,et_user);
            final EditText et_pasword = (EditText) layout.findViewById(R.id.et_password);
            et_pasword.setSingleLine(true);
            et_pasword.setHint(context.getString(defValue));
            inputtype(_typePass,et_pasword);
            alertDialogBuilder.setView(layout);
            alertDialogBuilder.setPositiveButton(context.getString(R.string.accept),
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    dialog.cancel();
                    if(delegate!=null)

                        delegate.PassSelected(index, et_user.getText().toString(), et_pasword.getText().toString());

                }
            });
            alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel),new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog,int id) {
                    dialog.cancel();
                }
            });
            final AlertDialog alertDialog = alertDialogBuilder.create();
            // A null _main or skin throws here and lands in the catch below, so the dialog never
            // appears.
            alertDialog.getWindow().setBackgroundDrawable(_main._skin.getDrawable(R.drawable.alertshape_black));
            // The negative button only exists once the dialog has been shown, so its color is set
            // in the show listener rather than before show.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

}
