/*
 * Holds a program plan: a Days number plus 64 ProgTimeClass slots, and turns it to and from text
 * of the form "DAYS=n;slot;slot;...". Marshal always writes 64 slots. It pads with "0,0,0,0,0"
 * when the list is shorter and ignores entries past 64. UnMarshal always rebuilds exactly 64
 * slots.
 */
package com.sylavia.smarthome;

import java.util.ArrayList;
import java.util.List;

class ProgPlanClass
{
    int Days;

    List<ProgTimeClass> Times;

    public ProgPlanClass()
    {
        Days = 0;
        Times = new ArrayList<>();
        for (int x = 0; x < 64; x++)
        {
            Times.add(new ProgTimeClass());
        }
    }

    String Marshal()
    {
        String tmp = "DAYS=" + String.valueOf(Days);
        for (int x = 0; x < 64; x++)
        {
            tmp += ";";
            if (x<Times.size())
            {
                tmp += Times.get(x).Marshal();
            }
            else
            {
                tmp += "0,0,0,0,0";
            }
        }
        return tmp;
    }

    static ProgPlanClass UnMarshal(String tmp)
    {
        ProgPlanClass ret = new ProgPlanClass();
        // Text without the "DAYS=" prefix yields a default plan: Days 0 and 64 empty slots.
        if (!tmp.startsWith("DAYS="))
        {
            return ret;
        }
        String[] v = tmp.split(";");
        v[0] = v[0].replace("DAYS=", "");
        ret.Days = Int.ParseInt(v[0]);
        ret.Times.clear();
        // Fields 1 to 64 fill the slots, and missing fields become empty slots; e.g.
        // "DAYS=3;1,730,0,50,0" gives Days 3, slot 0 with Mode 1, Time 730, Value 50, and 63 empty
        // slots.
        for (int x = 1; x < 65; x++)
        {
            if (x<v.length)
            {
                ret.Times.add(ProgTimeClass.UnMarshal(v[x]));
            }
            else
            {
                ret.Times.add(new ProgTimeClass());
            }
        }
        return ret;
    }

}
