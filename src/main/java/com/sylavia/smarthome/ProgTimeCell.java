package com.sylavia.smarthome;

/**
 * One display row of a program. ProgCellAdapter greys out Mode 0 and shows it with the off icon.
 */
class ProgTimeCell
{
    int Mode; //1=Fixed 2=Sunrise 3=Sunset
    int Time; //on Fixed=HHMM, Sunrise/Sunset = Offset
    int Value;
    int Color;

}
