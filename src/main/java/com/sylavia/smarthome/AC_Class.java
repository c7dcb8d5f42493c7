/*
 * Holds one air-conditioner state. UnMarshal fills mode, set temperature, swing, fan and pending
 * from JSON keys, and leaves RoomTemp and RoomHum at 0.
 */
package com.sylavia.smarthome;

class AC_Class {
    AC_Class(){

    }
    int Mode = 0;
    int Temp = 0;
    int Paleta = 0;
    int Fan = 0;

    int RoomTemp = 0;
    int RoomHum = 0;

    int Pending = 0;

    public static AC_Class UnMarshal(String jsonData){
        AC_Class ac = new AC_Class();
        ac.Mode = CommUtils.getParami(jsonData,"MODE");
        ac.Temp = CommUtils.getParami(jsonData,"TEMP");
        ac.Paleta = CommUtils.getParami(jsonData,"SWING");
        ac.Fan = CommUtils.getParami(jsonData,"FAN");
        ac.Pending = CommUtils.getParami(jsonData,"PENDING");

        return ac;
    }

}
