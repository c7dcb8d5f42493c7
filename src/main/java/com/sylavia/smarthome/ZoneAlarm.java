/*
 * Describes an alarm zone with arm and trigger flags, position, size and room ids; findById
 * returns the first zone with a matching ID, or null.
 */
package com.sylavia.smarthome;

import java.util.List;

class ZoneAlarm {
    public int ID = 0;
    String Name = "";
    public int Armed = 0;
    public int Triger = 0;
    int x = 0;
    int y = 0;
    int size = 0;

    int[] Rooms = new int[0];


    public static ZoneAlarm findById(List<ZoneAlarm> list, int idConv) {

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).ID == idConv) {
                return list.get(i);
            }

        }

        return null;
    }


}
