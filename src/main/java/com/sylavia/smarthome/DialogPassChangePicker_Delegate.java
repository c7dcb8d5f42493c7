/*
 * Callback receiving the index, user text and password text on accept.
 */
package com.sylavia.smarthome;

interface DialogPassChangePicker_Delegate {
    void PassSelected(int index, String user, String pass);
}
