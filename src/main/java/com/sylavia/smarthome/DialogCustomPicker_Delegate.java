/*
 * Two-way callback used by CustomKnob: it receives a chosen int for a tag and supplies the current
 * int for that tag.
 */
package com.sylavia.smarthome;

interface DialogCustomPicker_Delegate {
    void IntCustomSelected(int TAG, int Value);
    int getCurrentValue(int TAG);
}
