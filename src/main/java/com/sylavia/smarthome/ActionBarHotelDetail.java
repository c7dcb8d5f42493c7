/*
 * Plain View that keeps only its Context; the delegate argument is ignored, and rootView and
 * layout_stars stay null.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

class ActionBarHotelDetail extends View {
    Context _ctx;
    View rootView;
    LinearLayout layout_stars;

    public ActionBarHotelDetail(Context ctx, DialogCustomPicker_Delegate dlg ){
        super(ctx);
        _ctx = ctx;
    }


}
