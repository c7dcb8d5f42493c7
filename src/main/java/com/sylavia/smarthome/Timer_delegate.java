/*
 * Callbacks for a general tick, a one-second tick and a 100 ms UI tick.
 */
package com.sylavia.smarthome;

interface Timer_delegate {
    void OnTick();
    void OnTick_1s();
    void UI_100ms();
}
