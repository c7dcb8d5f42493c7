/*
 * Offers list-based choice dialogs that report a chosen position to a DialogIntPicker_Delegate
 * along with the caller's index. The static variants report at once, on each tap. The instance
 * variants ShowTouchAccept and ShowAccept remember the latest tap in the fields sel and take and
 * report it only when accept is pressed, so one DialogPicker instance should drive one such dialog
 * at a time. The Show overload, ShowRadio and ShowOnOff only build arguments and forward them.
 */
package com.sylavia.smarthome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

class DialogPicker {

    /**
     * A tap reports the tapped position and closes the list; there is no confirm step.
     */
    static void ShowItems(Context context, final int index, final DialogIntPicker_Delegate delegate, final String[] arrayitems)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AlertAllNight);

        builder.setItems(arrayitems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The 'item' argument contains the index position
                // of the selected item
                    if (delegate != null)
                        delegate.IntSelected(index, item);
                dialog.dismiss();

            }
        });

        builder.setTitle(context.getString(R.string.select));
        builder.show();
    }

    /**
     * Latest choice of ShowTouchAccept; it is seeded from selected, so accepting without tapping
     * reports the preset position.
     */
    int sel = 0;
    void ShowTouchAccept(final Context ctx,String title, final int index, final DialogIntPicker_Delegate delegate, final  String[] arrayitems, final int selected)
    {
        sel = selected;
        AlertDialog.Builder muBuilder = new AlertDialog.Builder(ctx,R.style.AlertDarkNight);

        muBuilder.setTitle(title);

        // The listener's sel parameter shadows the field, hence the explicit DialogPicker.this
        // qualifier.
        muBuilder.setSingleChoiceItems(arrayitems, selected, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int sel)
            {

                System.out.println(selected);
                DialogPicker.this.sel=sel;
            }
        });

        muBuilder.setPositiveButton(ctx.getString(R.string.accept), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only accept reports; cancel or back leaves the delegate uncalled even though sel
                // may have changed.
                if (delegate != null)
                    delegate.IntSelected(index,sel);
            }
        });
        muBuilder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,
                                int id) {

                dialog.cancel();
            }
        });

        final AlertDialog alertDialog = muBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setTextColor(ctx.getColor(R.color.ColorTextAlertCancelSophia));

            }
        });
        alertDialog.show();
    }
    /**
     * Latest choice of ShowAccept, seeded from selected the same way sel is.
     */
    int take = 0;
    /**
     * askText must be non-null: an empty string labels the single button with close, anything else
     * with accept. The button has no listener, so it just dismisses, and every tap before that has
     * already been reported. typetheme 0 picks AlertAllNight, any other value AlertDarkNight.
     */
    static void Show(Context context, String title,final int index, final DialogIntPicker_Delegate delegate, final String[] aitems, final int selected, final String askText,int typetheme)
    {
        String txaccept = context.getString(R.string.close);
        if(!askText.equals("")) {
            txaccept = context.getString(R.string.accept);

        }
        //style for Dialog
        final AlertDialog.Builder alert;
            if(typetheme == 0){
                alert = new AlertDialog.Builder(context,R.style.AlertAllNight);
            }else{
                alert = new AlertDialog.Builder(context,R.style.AlertDarkNight);
            }

            alert.setSingleChoiceItems(aitems, selected, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item
                    System.out.println(selected);
                    if (delegate != null)
                        delegate.IntSelected(index, which);
                }
            });
            alert.setNegativeButton(txaccept, null);

        alert.setTitle(title);
        alert.show();
    }

    void ShowAccept(Context context, String title,final int index, final DialogIntPicker_Delegate delegate, final String[] aitems, final int selected)
    {
        take = selected;
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // Not cancelable, so back presses and outside taps can't dismiss it; only the two buttons
        // close it.
        alert.setCancelable(false);
        alert.setSingleChoiceItems(aitems,selected, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int take) {
                DialogPicker.this.take =take;

            }
        });

        alert.setPositiveButton(context.getString(R.string.accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (delegate != null)
                    delegate.IntSelected(index, take);
            }
        });
        alert.setNegativeButton(context.getString(R.string.cancel), null);
        alert.setTitle(title);
        alert.show();
    }

    /**
     * Reorders the arguments for the main Show: here title and askText come after selected.
     */
    static void Show(Context context, final int index, final DialogIntPicker_Delegate delegate,
                     final String[] aitems, final int selected,final String title,final String askText,int darkTheme)
    {
        Show(context,title,index,delegate,aitems,selected,askText,darkTheme);
    }
    /**
     * tiempoleerconfig is the preselected position; the title is fixed to the SelecTiempo string.
     */
    void ShowRadio(Context context, final int index, final DialogIntPicker_Delegate delegate,
                     final String[] aitems,final int tiempoleerconfig)
    {
        ShowAccept(context,context.getString(R.string.SelecTiempo),index,delegate,aitems,tiempoleerconfig);
    }
    /**
     * Position 0 is off and 1 is on, so selected should be 0 or 1, and the delegate receives the
     * same mapping.
     */
    static void ShowOnOff(Context context, final int index, final DialogIntPicker_Delegate delegate, final int selected,String title,String txAccept,int darkTheme)
    {
       String[] types = {context.getString(R.string.off),context.getString(R.string.on)};
        Show(context,index,delegate, types, selected,title,txAccept,darkTheme);
    }



}
