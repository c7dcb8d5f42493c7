/*
 * Plain holder for one pool: its name, sensor readings that stay at -10000 until set, and one
 * PoolMacro per pool action, each created with ID 0.
 */
package com.sylavia.smarthome;

class PoolClass
{
    int         ID = 0;
    String      PoolName = "Default";
    int         Temp = -10000;
    int         Presion = -10000;
    int         PH = -10000;
    int         Level = -10000;
    PoolMacro   Empty = new PoolMacro(0);
    PoolMacro   Fill = new PoolMacro(0);
    PoolMacro   RevWash = new PoolMacro(0);
    PoolMacro   WashFilter = new PoolMacro(0);
    PoolMacro   Filter = new PoolMacro(0);
    PoolMacro   Warm = new PoolMacro(0);
    PoolMacro   Clean = new PoolMacro(0);
    PoolMacro   Circulate = new PoolMacro(0);
    PoolMacro   Drainage = new PoolMacro(0);
}
