/*
 * Callback through which DialogNumberPicker reports minutes, seconds and milliseconds with its
 * index.
 */
package com.sylavia.smarthome;

interface DialogNumbPicker_Delegate
{
    void ValuesSelected(int index, int Minut, int Seconds, int Miliseconds);
}
