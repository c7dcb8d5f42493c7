/*
 * Empty interface that only types the delegate passed to DialogTimerPicker.
 */
package com.sylavia.smarthome;

interface DialogTimerPicker_Delegate
{
}
