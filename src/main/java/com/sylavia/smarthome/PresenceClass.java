/*
 * Holds a presence setting made of integer fields and converts it to and from a text form.
 * UnMarshal reads each field by key with CommUtils.getParami, and Marshal writes those same keys
 * as space-separated KEY=value pairs, starting with ID.
 */
package com.sylavia.smarthome;

class PresenceClass
{
    int Enb = 0;
    int ID = 0;
    int Type = 0;
    int Ligths = 0;
    int Shaders = 0;
    int TV = 0;
    int Extras = 0;
    int Chairs = 0;
    int Stars = 0;
    int AC = 0;
    int AC_Diff = 0;
    int TimerOff = 0;

    public static PresenceClass UnMarshal(String xml)
    {
        PresenceClass B = new PresenceClass();
        B.Enb       = CommUtils.getParami(xml, "ENB");
        B.ID        = CommUtils.getParami(xml, "ID");
        B.Type      = CommUtils.getParami(xml, "TYPE");
        B.Ligths    = CommUtils.getParami(xml, "LIGTHS");
        B.Shaders   = CommUtils.getParami(xml, "SHADERS");
        B.TV        = CommUtils.getParami(xml, "TV");
        B.Extras    = CommUtils.getParami(xml, "EXTRAS");
        B.Chairs    = CommUtils.getParami(xml, "CHAIRS");
        B.Stars     = CommUtils.getParami(xml, "STARS");
        B.AC        = CommUtils.getParami(xml, "AC");
        B.AC_Diff   = CommUtils.getParami(xml, "AC_DIFF");
        B.TimerOff  = CommUtils.getParami(xml, "TIMER_OFF");
        return B;
    }

    public String Marshal()
    {
        // Example: an instance with ID 3 and every other field 0 gives "ID=3 ENB=0 TYPE=0 LIGTHS=0
        // ... TIMER_OFF=0".
        String result = "ID="+String.valueOf(ID);

        result += " ENB="+String.valueOf(Enb);
        result += " TYPE="+String.valueOf(Type);
        result += " LIGTHS="+String.valueOf(Ligths);
        result += " SHADERS="+String.valueOf(Shaders);
        result += " TV="+String.valueOf(TV);
        result += " EXTRAS="+String.valueOf(Extras);
        result += " CHAIRS="+String.valueOf(Chairs);
        result += " STARS="+String.valueOf(Stars);
        result += " AC="+String.valueOf(AC);
        result += " AC_DIFF="+String.valueOf(AC_Diff);
        result += " TIMER_OFF="+String.valueOf(TimerOff);
        return result;
    }

}
