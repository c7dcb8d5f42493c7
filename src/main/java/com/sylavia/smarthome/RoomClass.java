/*
 * Holds one room's identity, names, sensor and device counts, layout and status numbers. Rooms
 * sort by Name. Every number starts at 0 except PresenceOn and AnyOn, which start at -1.
 */
package com.sylavia.smarthome;

class RoomClass implements Comparable<RoomClass>
{

    public int roomID;
    String Name;
    String[] AlternatesNames;
    int Watts;
    int Temp;
    int Humidity;
    int Ligths;
    int Shaders;
    int Brightness;
    int Presence;
    int x;
    int y;
    int size;
    int RoomType;
    int Items;
    int DevsIR;
    int Modulux;
    int ModuluxSizeX;
    int ModuluxSizeY;
    int Offline;
    int Protected;
    int PresenceOn;
    int AnyOn;

    public RoomClass()
    {
        roomID=0;
        Name = "";
        AlternatesNames = new String[0];
        Watts = 0;
        Temp = 0;
        Humidity = 0;
        Ligths = 0;
        Shaders = 0;
        Brightness = 0;
        Presence = 0;
        x = 0;
        y = 0;
        size = 0;
        RoomType = 0;
        Items = 0;
        DevsIR = 0;
        Modulux=0;
        ModuluxSizeX=0;
        ModuluxSizeY=0;
        Offline=0;
        Protected=0;
        PresenceOn=-1;
        AnyOn=-1;
    }
    @Override
    public int compareTo(RoomClass comparestu)
    {
        return this.Name.compareTo(comparestu.Name);
    }
}
