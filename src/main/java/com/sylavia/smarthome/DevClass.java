/*
 * A plain holder for a device's ID, name, type, model, icon, room and volume.
 */
package com.sylavia.smarthome;

class DevClass
{
    int ID=0;
    String Name="";
    int Type=0;
    int Model=0;
    int Icon=0;
    int Room_ID=0;
    int Volumen=0;
}
