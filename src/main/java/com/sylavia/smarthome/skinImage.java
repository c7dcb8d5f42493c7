/*
 * Pairs an int r with a Drawable d, both empty by default.
 */
package com.sylavia.smarthome;

import android.graphics.drawable.Drawable;

class skinImage {

    int r = 0;

    Drawable d = null;

}
