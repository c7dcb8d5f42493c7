/*
 * Shows a tilt control dialog whose up action is reported as 1 and whose down action is reported
 * as -1, through a DialogIntPicker_Delegate under the caller's tag. ShowAlertSecondForm uses two
 * buttons from an inflated layout, while Show builds three images by hand and sizes them from the
 * visible window frame. The dialog stays open across presses, so the delegate can receive many
 * values. Closing it either way resets _main._flagAlert to 0.
 */
package com.sylavia.smarthome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

class DialogTiltControl {

    /**
     * delegate is called without a null check, so it must be non-null before either button is
     * pressed.
     */
    void ShowAlertSecondForm(Context ctx, final Main _main, String title, final Integer tag, final DialogIntPicker_Delegate delegate, int typeMenu) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.alert_courtains,
                null);

        final  Button bt1 =  layout.findViewById(R.id.bt1);

        final  Button bt2 =  layout.findViewById(R.id.bt2);

        final TextView t_title = (TextView) layout.findViewById(R.id.t_title1);
        t_title.setText(title);

        alertDialogBuilder.setView(layout);
        // These are plain view listeners, not dialog buttons, so a press reports 1 and leaves the
        // dialog open.
        bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delegate.IntSelected(tag, 1);
            }

        });
        bt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                delegate.IntSelected(tag, -1);
            }
        });
        alertDialogBuilder.setNegativeButton(ctx.getString(R.string.close),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int id) {
                        _main._flagAlert = 0;
                        dialog.cancel();
                    }
                });

        // Back presses and outside touches skip the negative button, so this listener also resets
        // the flag.
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                _main._flagAlert = 0;
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();

        alert.show();

        alert.getWindow().setBackgroundDrawable(_main._skin.getDrawable(R.drawable.alertshape_black));

    }


    /**
     * Sizes everything from the visible display frame of the main activity's window, so the result
     * follows the current orientation and any system bars; delegate must be non-null.
     */
    public static  void Show(Context ctx, final Main _main, final String title, final Integer tag, final DialogIntPicker_Delegate delegate,int typeMenu)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AlertAllNight);
        Rect rectangle = new Rect();
        final Window window = _main._mainact.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int width = rectangle.width();
        int height = rectangle.height();
        // Base size: 90% of the short side; in portrait the width also drives the height
        int dialogSize;
        // Worked example: in the other branch, a 1080-wide frame gives dialogSize 972 and height
        // 1080; with orientation 2 and a 1000-tall frame, dialogSize is 900 and height stays 1000.
        if(_main._mainact.getResources().getConfiguration().orientation == 2){
            dialogSize = (int)(height * 0.9);
        }else{
            dialogSize = (int)(width * 0.9);
            height = width;
        }

        //TITLE
        builder.setTitle(title);
        //CONTENT

        ScrollView scrollView = new ScrollView(ctx);
        LinearLayout layoutlist = new LinearLayout(ctx);
        layoutlist.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams textboxParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT
            );
        layoutlist.setGravity(4);
            ImageView ivz = new ImageView(ctx);
            ivz.setImageResource(R.drawable.rounded_corner_arrow_up_5px_wborder);
            ImageView ivv = new ImageView(ctx);
            ivv.setImageResource(R.drawable.shader_gray);
            ImageView ivb = new ImageView(ctx);
            ivb.setImageResource(R.drawable.rounded_corner_arrow_down_5px_wborder);

        if(Building.esTablet(_main._mainact)){
            // On tablets, for example, dialogSize 972 gives the up arrow a top margin of 97 and a
            // bottom margin of 38.
            textboxParam.setMargins(0,(int)(dialogSize * 0.1F), 0,(int)(dialogSize * 0.04F));
        }else{
            textboxParam.setMargins(0, 0, 0, 0);
        }
            // ivz and ivv each get a new params object built from textboxParam as it stands at
            // that moment, while ivb below takes textboxParam itself, so each margin change only
            // affects the view set next.
            ivz.setLayoutParams(new RelativeLayout.LayoutParams(textboxParam));
        if(Building.esTablet(_main._mainact)){
            textboxParam.setMargins(0, 0, 0, (int)(dialogSize * 0.04F));
        }else{
            textboxParam.setMargins(0, 0, 0, 0);
        }
            ivv.setLayoutParams(new RelativeLayout.LayoutParams(textboxParam));
            layoutlist.addView(ivz);
            layoutlist.addView(ivv);
        if(Building.esTablet(_main._mainact)){
            textboxParam.setMargins(0, 0, 0, (int)(dialogSize * 0.04F));
        }else{
            textboxParam.setMargins(0, 0, 0, 0);
        }
            ivb.setLayoutParams(textboxParam);
            layoutlist.addView(ivb);
        // With dialogSize 972: side padding is 38, the arrow images are 184 high and the middle
        // image is 223 high.
        int maxArrowSymbol = (int)(dialogSize * 0.04F);
        ivz.setPadding(maxArrowSymbol,0,maxArrowSymbol,0);
        ivz.getLayoutParams().height = (int) (dialogSize * 0.19F);
        // The middle image's side padding scales with height, not dialogSize: 0.16 × 1080 gives
        // 172. Orientation 2 overrides it to 0.13 × height, for example 130 for a height of 1000.
        ivv.setPadding((int)(height*0.16F),0,(int)(height*0.16F),0);
        ivv.getLayoutParams().height = (int) (dialogSize * 0.23F);

        ivb.setPadding(maxArrowSymbol,0,maxArrowSymbol,0);
        ivb.getLayoutParams().height = (int) (dialogSize * 0.19F);
        if(_main._mainact.getResources().getConfiguration().orientation == 2){
            ivv.setPadding((int)(height*0.13F),0,(int)(height*0.13F),0);
        }

        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(layoutlist);
        builder.setView(scrollView);

        //SET BUTTONS
        ivz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delegate.IntSelected(tag, 1);
            }

        });
        // The down arrow reports -1; the middle image has no listener.
        ivb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                delegate.IntSelected(tag, -1);
            }
        });
        builder.setNegativeButton(ctx.getString(R.string.close),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int id) {
                        _main._flagAlert = 0;
                        dialog.cancel();
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                _main._flagAlert = 0;
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();

        alert.show();
        // setLayout runs after show so the size applies to the created window. For example, height
        // 1080 in the other branch gives 756 × 918, and height 1000 with orientation 2 gives 800 ×
        // 850.
        if(_main._mainact.getResources().getConfiguration().orientation == 2){
            alert.getWindow().setLayout((int)(height * 0.8F), (int)(height * 0.85F));
        }else{
            alert.getWindow().setLayout((int)(height * 0.7F), (int)(height * 0.85F));
        }
        alert.getWindow().setBackgroundDrawable(_main._skin.getDrawable(R.drawable.alertshape_black));
        alert.getWindow().setTitleColor(Color.WHITE);
    }
}
