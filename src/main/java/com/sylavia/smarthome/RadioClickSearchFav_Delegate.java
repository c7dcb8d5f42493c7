/*
 * Callbacks for a favourites search list: a tap on a row by position, or on a name, passing its
 * views, link and last value.
 */
package com.sylavia.smarthome;

import android.widget.ImageView;
import android.widget.TextView;

interface RadioClickSearchFav_Delegate
{
    void OnRadioClick(int pos,TextView textname,ImageView image,String link,String last);
    void OnRadioClickName(TextView textname,ImageView image,String link,String last);
}
