/*
 * Callbacks for tapping or long-pressing a radio entry in a location list, by position.
 */
package com.sylavia.smarthome;

import android.widget.TextView;

interface RadioClickLocation_Delegate
{
    void OnRadioClick(int pos,TextView textname);
    void OnRadioLongClick(int pos);

}
