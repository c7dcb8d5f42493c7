/*
 * Callback through which DialogNamePicker reports the entered text with its index.
 */
package com.sylavia.smarthome;

interface DialogNamePicker_Delegate {
    void NameSelected(int index, String name);
}
