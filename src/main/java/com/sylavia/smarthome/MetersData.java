/*
 * Holds one integer meter sample for a date and hour, sortable through compareTo. convert_str2
 * renders it as a "DAT=; HS=; VAL=;" line.
 */
package com.sylavia.smarthome;

class MetersData implements Comparable<MetersData> {
    int date = 0;
    int hour = 0;
    int Value = 0;

    // Newer dates first, then ascending hour
    public int compareTo(MetersData q) {
        if(date == q.date)
        {
            if(hour == q.hour) return 0;
            if(hour < q.hour) return -1;
            else return 1;
        }
        // Example: a date of 5 against 3 returns -1, so 5 sorts first.
        if(date < q.date)
            return 1;
        else
            return -1;

    }

    String convert_str2()
    {
        String str="";
        str = str + "DAT=" + date + "; ";
        str = str + " HS=" + hour + "; ";
        str = str + " VAL=" + Value + ";\n";
        return str;
    }
}
