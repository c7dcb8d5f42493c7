/*
 * Holds one day's forecast, read field by field from a key-named text line, and picks a drawable
 * from the icon code and whether the given hour falls in daylight.
 */
package com.sylavia.smarthome;

class WeatherDay {

    float Temp = 0;
    float MaxTemp = 0;
    float MinTemp = 0;
    float WindSpeed = 0;
    float WindDir = 0;
    float Humidity = 0;
    float Presion = 0;
    float PofPrecip = 0;
    float Precip = 0;
    float UV = 0;
    int Icon = 0;
    int SunRise = 0;
    int SunSet = 0;
    /**
     * Set from the VALID key; WeatherClass hides the menu item while the first day's value is 0.
     */
    int Valid = 0;
    int DayOfWeek = 0;

    /**
     * Every field is overwritten on each call with whatever CommUtils returns for its key.
     */
    public void UnMarshal(String frm) {
        Temp = CommUtils.getParamf(frm, "TEMP");
        MaxTemp = CommUtils.getParamf(frm, "MAX_TEMP");
        MinTemp = CommUtils.getParamf(frm, "MIN_TEMP");
        WindSpeed = CommUtils.getParamf(frm, "WIND_SPEED");
        WindDir = CommUtils.getParamf(frm, "WIND_DIR");
        Humidity = CommUtils.getParamf(frm, "HR");
        Presion = CommUtils.getParamf(frm, "PRES");
        PofPrecip = CommUtils.getParamf(frm, "POP");
        Precip = CommUtils.getParamf(frm, "PRECIP");
        UV = CommUtils.getParamf(frm, "UV");
        Icon = CommUtils.getParami(frm, "ICON");
        SunRise = CommUtils.getParami(frm, "SUNRISE");
        SunSet = CommUtils.getParami(frm, "SUNSET");
        Valid = CommUtils.getParami(frm, "VALID");
    }

    public int getIcon(int Hour) {

        // 1 between sunrise and sunset, 0 otherwise
        int Night = 0;

        if (Hour >= SunRise)
            Night = 1;

        // With SunRise 7 and SunSet 20, hours 7 through 20 count as day and hour 21 as night, so
        // the sunset hour itself still shows the day drawable.
        if (Hour > SunSet)
            Night = 0;

        int ico = R.drawable.weather_sun;

        if (Night == 0)
            ico = R.drawable.weather_moon;

        // Codes 1 and 2 have day and night drawables, codes 3 to 6 use one drawable at any hour,
        // and any other code keeps the plain sun or moon.
        if (Icon == 1) {
            ico = R.drawable.weather_cloud_sun;
            if (Night == 0)
                ico = R.drawable.weather_cloud_moon;
        }

        if (Icon == 2) {
            ico = R.drawable.weather_cloud_day;
            if (Night == 0)
                ico = R.drawable.weather_cloud_night;
        }

        if (Icon == 6)
            ico = R.drawable.weather_wind;
        if (Icon == 5)
            ico = R.drawable.weather_snow;
        if (Icon == 4)
            ico = R.drawable.weather_rain;
        if (Icon == 3)
            ico = R.drawable.weather_lightning;


        return ico;

    }

}
