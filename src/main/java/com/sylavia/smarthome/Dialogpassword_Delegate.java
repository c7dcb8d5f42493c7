package com.sylavia.smarthome;

/**
 * Receives the three texts of DialogPassword: current, new and repeated password.
 */
interface Dialogpassword_Delegate {
    /**
     * index is the value passed to OpenDialogPassword, echoed back unchanged.
     */
    void PassSelected(int index, String actualPass, String newPass, String repeatPass);
}
