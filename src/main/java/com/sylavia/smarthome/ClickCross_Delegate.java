/*
 * Callback receiving the position of the row whose cross was tapped.
 */
package com.sylavia.smarthome;

interface ClickCross_Delegate {
    void OnCrossClick(int index_delete);
}
