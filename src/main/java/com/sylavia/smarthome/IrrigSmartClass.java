/*
 * Holds the smart-irrigation settings for one ID and converts them to and from space-separated
 * KEY=value text. Marshal writes every field, ID first. UnMarshal reads every field except ID
 * through CommUtils.getParami using the same key names, so a key renamed on one side must be
 * renamed on the other.
 */
package com.sylavia.smarthome;

class IrrigSmartClass {
    int ID = 0;
    int Rain_Enb = 0;
    int Rain_Prob = 0;
    int Rain_mm = 0;
    int Temp_Enb = 0;
    int Temp_Low = 0;
    int Temp_L_Perc = 0;
    int Temp_High = 0;
    int Temp_H_Perc = 0;
    int Wind_Enb = 0;
    int Wind_Speed = 0;
    int Wind_Perc = 0;
    int Humidity_Enb = 0;
    int Humidity_Perc = 0;
    int Humidity_Thres = 0;


    /**
     * ID is not read here and keeps its current value, so it must be set separately before the
     * object is marshalled again.
     */
    public void UnMarshal(String s){
        Rain_Enb = CommUtils.getParami(s,"RAIN_ENB");
        Rain_Prob = CommUtils.getParami(s,"RAIN_PROB");
        Rain_mm = CommUtils.getParami(s,"RAIN_MM");
        Temp_Enb = CommUtils.getParami(s,"TEMP_ENB");
        Temp_Low = CommUtils.getParami(s,"TEMP_LOW");
        Temp_L_Perc = CommUtils.getParami(s,"TEMP_L_PERC");
        Temp_High = CommUtils.getParami(s,"TEMP_HIGH");
        Temp_H_Perc = CommUtils.getParami(s,"TEMP_H_PERC");
        Wind_Enb = CommUtils.getParami(s,"WIND_ENB");
        Wind_Speed = CommUtils.getParami(s,"WIND_SPEED");
        Wind_Perc = CommUtils.getParami(s,"WIND_PERC");
        Humidity_Enb = CommUtils.getParami(s,"HM_ENB");
        Humidity_Perc = CommUtils.getParami(s,"HM_PERC");
        Humidity_Thres = CommUtils.getParami(s,"HM_TH");
    }

    public String Marshal(){
        // Example output begins "ID=3 RAIN_ENB=1 RAIN_PROB=60", with one space before each later
        // key.
        String s = "ID=" + String.valueOf(ID);
        s = s + " RAIN_ENB=" +  String.valueOf(Rain_Enb);
        s = s + " RAIN_PROB=" +  String.valueOf(Rain_Prob);
        s = s + " RAIN_MM=" +  String.valueOf(Rain_mm);
        s = s + " TEMP_ENB=" +  String.valueOf(Temp_Enb);
        s = s + " TEMP_LOW=" +  String.valueOf(Temp_Low);
        s = s + " TEMP_L_PERC=" +  String.valueOf(Temp_L_Perc);
        s = s + " TEMP_HIGH=" +  String.valueOf(Temp_High);
        s = s + " TEMP_H_PERC=" +  String.valueOf(Temp_H_Perc);
        s = s + " WIND_ENB=" +  String.valueOf(Wind_Enb);
        s = s + " WIND_SPEED=" +  String.valueOf(Wind_Speed);
        s = s + " WIND_PERC=" +  String.valueOf(Wind_Perc);
        s = s + " HM_ENB=" +  String.valueOf(Humidity_Enb);
        s = s + " HM_PERC=" +  String.valueOf(Humidity_Perc);
        s = s + " HM_TH=" +  String.valueOf(Humidity_Thres);
        return s;
    }
}
