/*
 * Callback interface with two handlers, each given a list position.
 */
package com.sylavia.smarthome;

interface ExpensasClick_Delegate {

    void OnClickExp(int Pos);
    void OnClickDowld(int Pos);

}
