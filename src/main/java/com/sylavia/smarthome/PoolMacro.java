/*
 * Pairs a macro ID, given at construction, with a value starting at 0.
 */
package com.sylavia.smarthome;

class PoolMacro
{
    int ID;
    int Value = 0;

    public PoolMacro(int id){ID = id;}
}
