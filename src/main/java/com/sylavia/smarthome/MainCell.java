/*
 * Mutable data holder with package-level fields and defaults; colours are ARGB ints,
 * BackgoundColor opaque red, the other three colour fields opaque white.
 */
package com.sylavia.smarthome;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

class MainCell {
    int ID = 0;
    String Name = "";
    int Icon;
    String Aux1 = "22";
    String Aux2 = "24";
    int Value = 0;
    int Type = 0;
    int BackgoundColor=0xffff0000;
    int Mode;
    int WarnIcon = 0;
    Bitmap IconBmp=null;
    Drawable FrameDrawable=null;
    int Active=0;
    int ColorTextMosaic=0xffffffff;
    int ColorBackgroundMosaic=0xffffffff;
    int ColorIcon=0xffffffff;

}
