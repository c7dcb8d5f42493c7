/*
 * Stores a remote button's position and command code; distance gives the straight-line distance to
 * a point, e.g. (3,4) from (0,0) is 5.
 */
package com.sylavia.smarthome;

class remote_button {
    float X = 0;
    float Y = 0;
    int Cmd;

    public remote_button(float x, float y, int cmd) {
        X = x;
        Y = y;
        Cmd = cmd;
    }


    public float distance(float X1, float Y1) {

        float dy = Y1 - Y;
        float dx = X1 - X;

        return (float) Math.sqrt(dx * dx + dy * dy);
    }

}
