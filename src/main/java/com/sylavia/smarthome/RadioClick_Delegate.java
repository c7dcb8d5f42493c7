/*
 * Callbacks for the grouped radio list: taps and long presses carry the Gender group index and the
 * position, and name taps pass the views, link and last value.
 */
package com.sylavia.smarthome;

import android.widget.ImageView;
import android.widget.TextView;

interface RadioClick_Delegate
{
    public void OnRadioClick(int Gender,int pos,TextView textname,ImageView image,String link,String last);
    public void OnRadioClickName(TextView textname,ImageView image,String link,String last);
    public void OnRadioLongClick(int Gender,int pos);
}
