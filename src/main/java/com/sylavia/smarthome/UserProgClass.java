/*
 * Holds one time program: an enable flag, a manual or automatic mode, a manual value and four
 * ProgPlanClass plans. Marshal writes a [TIME=1] header, one settings line and one line per plan,
 * and UnMarshal reads that same layout back.
 */
package com.sylavia.smarthome;

class UserProgClass
{

    ProgPlanClass [] plans = new ProgPlanClass[4] ;
    int Enb=0;
    int ManAuto=0;
    int ManValue=0;
    public UserProgClass()
    {
        for (int x=0; x < 4; x++)
            plans[x]= new ProgPlanClass();
    }

    String Marshal()
    {
        // Lines end in "\r\n", but UnMarshal splits on "\n" only, so each parsed line keeps its
        // trailing "\r".
        String output="[TIME=1]\r\n";
        output += "ENB=" + String.valueOf(Enb) + " ";
        output += "MAN_AUTO=" + String.valueOf(ManAuto) + " ";
        output += "MAN_SET=" + String.valueOf(ManValue) + "\r\n";

        for (int x=0; x < 4; x++)
            output += plans[x].Marshal() + "\r\n";

        return output;
    }

    static UserProgClass UnMarshal(String Rx)
    {
        UserProgClass rc = new UserProgClass(); // default returned when the input is too short
        String [] Split = Rx.split("\n");
        if (Split.length >= 6)
        {
            rc.Enb = CommUtils.getParami(Split[1], "ENB");
            rc.ManAuto = CommUtils.getParami(Split[1], "MAN_AUTO");
            rc.ManValue = CommUtils.getParami(Split[1], "MAN_SET");

            for (int x = 2; x < 6; x++)
                rc.plans[x - 2] = (ProgPlanClass.UnMarshal(Split[x]));
        }
        return rc;
    }
}
