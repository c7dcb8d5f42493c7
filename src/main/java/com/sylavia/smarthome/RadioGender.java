/*
 * Groups a list of RadioClass entries under one name and link, with an AdapterRadio for showing
 * them. The constructor starts with an empty list and leaves AdapterR null until it is assigned.
 */
package com.sylavia.smarthome;

import java.util.ArrayList;
import java.util.List;

class RadioGender
{
    String IdRadioGend;
    String NameGender;
    String link;
    List<RadioClass> _ListRadio2;
    AdapterRadio AdapterR;
    int Selected;

    public RadioGender()
    {

        IdRadioGend = "";
        NameGender = "";
        link = "";
        _ListRadio2 = new ArrayList<>();
        Selected = 0;
    }
}
