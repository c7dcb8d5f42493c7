/*
 * Channel entry record with a helper that sorts a list in place by Name, ignoring case.
 */
package com.sylavia.smarthome;

import java.util.Comparator;
import java.util.List;

class GuideChannel {
    String Name="";
    int Channel=0;
    int Icon=0;
    int ID=0;
    int Type=0;
    int Selected=0;

    public static void SortByName(List<GuideChannel> Data) {
        Data.sort(Comparator.comparing(obj -> obj.Name, String.CASE_INSENSITIVE_ORDER));
    }


}
