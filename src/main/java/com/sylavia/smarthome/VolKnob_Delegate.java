/*
 * Receives knob changes: the index and value while turning, then -1 and 0 once a drag ends.
 */
package com.sylavia.smarthome;

interface VolKnob_Delegate
{
    void VolKnob_Changed(int index,float value);
}
