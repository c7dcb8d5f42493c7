/*
 * Plain data holder for one irrigation entry: ID, name, humidity and status.
 */
package com.sylavia.smarthome;

class IrrigClass {
    int ID = 0;
    String Name = "";
    int Hum = 0;
    int Status = 0;
}
