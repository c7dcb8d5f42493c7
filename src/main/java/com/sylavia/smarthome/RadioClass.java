/*
 * A radio entry with name, image, link and selection flags; entries sort by NameRadio. Update is
 * not set in the constructor and keeps Java's default 0.
 */
package com.sylavia.smarthome;

import android.graphics.drawable.Drawable;

class RadioClass implements Comparable<RadioClass>
{
    String IdRadioS;
    String NameRadio;
    Drawable image;
    int Selected;
    String link;
    int Update;
    int RemoveItem;

    public RadioClass()
    {
        IdRadioS = "";
        NameRadio = "";
        image = null;
        Selected = 0;
        RemoveItem = 0;
        link = "";
    }
    @Override
    public int compareTo(RadioClass comparestu)
    {
        return this.NameRadio.compareTo(comparestu.NameRadio);
    }
}
