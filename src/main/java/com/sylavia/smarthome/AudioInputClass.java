/*
 * Holds one audio input's name, IDs, icon, selection state and type, plus a UsersTaken array that
 * starts empty.
 */
package com.sylavia.smarthome;

class AudioInputClass {
    String Name;
    int ID;
    int UID;
    int Icon;
    int Selected;
    int Type;
    int UsersTaken[];


    public AudioInputClass()
    {
        Name = "";
        ID = 0;
        UID = 0;
        Icon = 0;
        Selected = 0;
        Type = 0;
        UsersTaken =  new int[0];
    }
}
