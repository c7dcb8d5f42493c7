/*
 * A callback with one method that receives a tag and one string field.
 */
package com.sylavia.smarthome;

interface DialogCustomOneField_Delegate {
    void DataOneFieldCustomSelected(int TAG, String Field);
}
