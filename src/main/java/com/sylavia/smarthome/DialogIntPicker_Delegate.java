/*
 * Callback through which DialogIntPicker reports the accepted integer with its index.
 */
package com.sylavia.smarthome;

interface DialogIntPicker_Delegate {

    void IntSelected(int index, int value);

}
