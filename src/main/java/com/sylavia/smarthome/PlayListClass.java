/*
 * Plain holder for a playlist's name, ID and current play index.
 */
package com.sylavia.smarthome;

class PlayListClass
{
    String      Name = "";
    int         ID = 0;
    int         PlayIndex = 0;
}
