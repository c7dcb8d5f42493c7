/*
 * A plain data record for a device: name, IDs, type, model, channel and icon code.
 */
package com.sylavia.smarthome;

class Device
{
    String Name="";
    public int ID=0;
    public int C_ID=0;
    public int Type=0;
    String ModelName="";
    public int ModelCode=0;
    int Channel=0;
    int Icon=0;
}
