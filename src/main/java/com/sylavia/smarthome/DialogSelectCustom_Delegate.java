package com.sylavia.smarthome;

/**
 * Callback receiving the caller's tag, the tapped position and its text.
 */
interface DialogSelectCustom_Delegate
{
    void itemSelected(int tag, int index,String item);
}
