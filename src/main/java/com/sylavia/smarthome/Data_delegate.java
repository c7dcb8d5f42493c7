/*
 * A callback with one method that receives a string of data.
 */
package com.sylavia.smarthome;

interface Data_delegate {
    void QR_Recognizer_delegate(String data);
}
