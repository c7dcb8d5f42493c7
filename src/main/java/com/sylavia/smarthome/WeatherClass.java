/*
 * Holds a five-day forecast parsed from a CRLF-separated text frame, one line per day, and shows
 * today's temperature and icon in a menu action view. RxFrame fills the days and sets
 * WeatherReceived, and UpdateMenu reads only Days[0].
 */
package com.sylavia.smarthome;

import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

class WeatherClass {
    /**
     * Each slot is filled in the constructor, so UnMarshal and reads never meet a null day.
     */
    WeatherDay[] Days = new WeatherDay[5];
    int WeatherReceived = 0;

    public WeatherClass() {
        for (int i = 0; i < Days.length; i++) {
            Days[i] = new WeatherDay();
        }
    }

    int isValid() {
        return Days[0].Valid;
    }

    public void RxFrame(String frm) {
        // Line i goes to day i: lines past the fifth are ignored, and days with no line keep their
        // earlier values.
        String[] lins = frm.split("\r\n");
        for (int i = 0; i < Days.length; i++) {
            if (lins.length > i)
                Days[i].UnMarshal(lins[i]);
        }
        WeatherReceived = 1;
    }

    public void UpdateMenu(MenuItem A, Main m) {

        if (A == null)
            return;
        if (Days[0].Valid == 0) {
            A.setVisible(false);
            return;
        } else
            A.setVisible(true);

        TextView temp = A.getActionView().findViewById(R.id.weather_menu_temp);

        temp.setText(String.format("%.0f", Days[0].Temp) + " °");

        int[] dd = m._mainact.getDateTime();

        ImageView ima = A.getActionView().findViewById(R.id.weather_menu_icon);
        // Integer division by 10000 drops the last four digits, e.g. 143005 gives 14, which
        // getIcon compares with SunRise and SunSet as an hour.
        ima.setImageDrawable(m._skin.getDrawable(Days[0].getIcon(dd[1] / 10000)));

    }


}
