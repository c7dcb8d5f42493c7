/*
 * One program step (Mode, Time, Value, Color) with a five-field comma text form
 * "Mode,Time,0,Value,Color". The third field is always written as 0 and skipped when read back.
 */
package com.sylavia.smarthome;

class ProgTimeClass
{
    int Mode;
    int Time;
    int Value;
    int Color;

    public ProgTimeClass()
    {
        Mode = 0;
        Time = 0;
        Value = 0;
        Color = 0;
    }

    String Marshal()
    {
        String tmp = String.valueOf(Mode) + ",";
        tmp += String.valueOf(Time) + ",";
        tmp += "0,";
        tmp += String.valueOf(Value) + ",";
        tmp += String.valueOf(Color);
        return tmp;
    }

    static ProgTimeClass UnMarshal(String tmp)
    {
        ProgTimeClass ret = new ProgTimeClass();
        String[] v = tmp.split(",");
        // Fewer than four fields gives an all-zero step; Color is optional, so "1,730,0,50" leaves
        // Color at 0.
        if (v.length<4) return ret;
        ret.Mode = Int.ParseInt(v[0]);
        ret.Time = Int.ParseInt(v[1]);
        ret.Value =Int.ParseInt(v[3]);
        if (v.length > 4) ret.Color = Int.ParseInt(v[4]);
        return ret;
    }

}
