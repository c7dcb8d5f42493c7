/*
 * Static Pl_ID, Pl_Index and PlayStatus values shared app-wide, each starting at 0.
 */
package com.sylavia.smarthome;

class CurrentSong{

    static int Pl_ID;
    static int Pl_Index;
    static int PlayStatus;

}
