/*
 * Holds one alarm sensor's ID, name, trigger, active and mode values; these start at zero or
 * empty.
 */
package com.sylavia.smarthome;

class AlarmSensor {

    public int ID;
    String Name;
    public int Trig;
    public int Active;
    int Mode;


    public AlarmSensor()
    {
        ID = 0;
        Name = "";
        Trig = 0;
        Active = 0;
        Mode = 0;

    }

}
