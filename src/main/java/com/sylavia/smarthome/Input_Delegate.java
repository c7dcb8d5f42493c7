/*
 * Callbacks for a click or long press on an input row.
 */
package com.sylavia.smarthome;

interface Input_Delegate {
   public void Input_OnClick(int pos);
   public void Input_OnLongClick(int pos);
}
