/*
 * A callback that receives a tag and two strings, which DialogCustomTwoFields passes when Accept
 * is pressed.
 */
package com.sylavia.smarthome;

interface DialogCustomTwoFields_Delegate {
void DataTwoFieldsCustomSelected(int TAG, String field1, String field2);
}
