/*
 * Callback reporting the chosen id, brightness value and colour.
 */
package com.sylavia.smarthome;

interface  ColorSelector_Delegate {
    void ColorSelected(int id, int value, int color);
}
