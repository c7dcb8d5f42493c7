/*
 * Static time helpers: elapsed seconds since a server timestamp string, the current clock time
 * packed as an HHMMSS integer, and a day count plus that packed form rendered as text.
 */
package com.sylavia.smarthome;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeUtils {
	

     /**
      * Parses dateserver as "yyyyMMdd HH:mm:ss" in the default time zone and returns the seconds
      * from then until now, which is negative for a future time. An unparsable string yields
      * 100000.
      */
     public static int TwoDatesBetweenTime(String dateserver)  {
        String start = dateserver;
        Date a,b;
         SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        try {
             a = sdf.parse(start);
            b = new Date();
            Long difference = b.getTime() - a.getTime();
            int seconds = (int)TimeUnit.MILLISECONDS.toSeconds(difference);
            System.out.println("Seconds=" + seconds);
            return seconds;

        } catch (ParseException e) {
            e.printStackTrace();
        }
         return 100000;
     }
    static int HournowKey()
    {
        Calendar c = Calendar.getInstance();
        // Example: at 14:05:09 the key is 14*10000 + 5*100 + 9 = 140509.
        int key = c.get(Calendar.HOUR_OF_DAY)*10000 + c.get(Calendar.MINUTE)*100 + c.get(Calendar.SECOND);
        return key;
    }

    /**
     * Unpacks HHMMSS by division and remainder; for example, days 3 with 140509 gives "3
     * 14:05:09".
     */
    public static String ConvertOldTimeStr(int days, int hhmmss){
        int h=hhmmss/10000;
        int m=(hhmmss%10000)/100;
        int s=hhmmss%100;
        return days+" "+String.format("%02d:%02d:%02d",h,m,s);
     }

}
