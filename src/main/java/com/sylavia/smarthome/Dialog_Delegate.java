package com.sylavia.smarthome;

/**
 * Answer of the DialogUtils dialogs: the id the dialog was opened with and the option chosen
 * (each DialogUtils method tells its values).
 */
interface Dialog_Delegate
{
    void OptionSelected(int id, int option);
}
