/*
 * Callback for DialogNumberPickerOne: the chosen value, or a cancel with its index.
 */
package com.sylavia.smarthome;

interface DialogNumbPickerOne_Delegate
{

    void ValuesSelectedOne(int index, int value);

    void OnDialogCancel(int index);
}
