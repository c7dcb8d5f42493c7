/*
 * Builds two dialogs that return user input through delegates. ShowItems lists strings under a
 * bold custom title and reports the tapped position together with its text. ShowChangePassUser
 * builds one editable field per entry of items, prefilled with that entry, and on accept reports
 * the texts of the first two fields.
 */
package com.sylavia.smarthome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

class DialogSelectCustom{


    /**
     * The item text sent to the delegate is read back from the same items array by position, so
     * the array contents must not change while the dialog is open.
     */
    static void ShowItems(Main _main, Context context, final int tag, final DialogSelectCustom_Delegate delegate, final String[] items)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertAllNight);
        TextView title = new TextView(context);
        title.setText(Html.fromHtml("<b>" + _main._mainact.getString(R.string.actions) + "<b>"));
        title.setPadding(40, 40, 0, 0);
        title.setTextSize(20);
        title.setTextColor(Color.WHITE);
        builder.setCustomTitle(title);



            builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (delegate != null)
                    delegate.itemSelected(tag, item, items[item]);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(_main._mainact.getString(R.string.cancel),
        new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,
            int id) {

                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Works for any list length, but the delegate is only called when at least two fields exist;
     * with zero or one item, accept just closes. Only fields 0 and 1 are reported, and extra
     * fields are ignored.
     */
    public static void ShowChangePassUser(final Context ctx,Main _main, final String title, final Integer tag, final DialogCustomTwoFields_Delegate delegate, ArrayList<String> items) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        ScrollView scrollView = new ScrollView(ctx);
        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams textboxParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String type = _main._mainact.getString(R.string.new_pass);
        // fields keeps the EditTexts in the order of items so the accept handler can read them by
        // position.
        final ArrayList<EditText> fields = new ArrayList<>();
        int bottom = 0;
        for (int i = 0; i < items.size(); i++) {

            // bottom becomes 1 only for the last entry; for example, with three items, i = 2 sets
            // it.
            if(items.size() - 1 == i){
                bottom = 1;

            }
            TextView name1 = new TextView(ctx);
            name1.setText(type);
            type = _main._mainact.getString(R.string.new_pass);
            name1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

            EditText myEditText = new EditText(ctx);
            myEditText.setText(items.get(i));
            myEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            myEditText.setPadding(5, 5, 5, 5);
            textboxParam.setMargins(5, 1, 5, bottom);
            myEditText.setGravity(Gravity.CENTER_VERTICAL);
            myEditText.setLayoutParams(textboxParam);
            content.addView(myEditText);
            fields.add(myEditText);
        }

        scrollView.addView(content);
        builder.setView(scrollView);
        builder.setPositiveButton(ctx.getString(R.string.accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (delegate != null && fields.size() > 1)
                    delegate.DataTwoFieldsCustomSelected(tag, fields.get(0).getText().toString(), fields.get(1).getText().toString());
            }
        });
        builder.setNegativeButton(ctx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
            // The title feature must be requested before show; the background is swapped after
            // show.
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.show();
            alert.getWindow().setBackgroundDrawable(_main._skin.getDrawable(R.drawable.rounded_corner_5px));

    }
}
