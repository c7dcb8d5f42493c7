/*
 * Holds one amenity's ID, name and icon, plus a list of sub-amenities that starts empty.
 */
package com.sylavia.smarthome;

import java.util.ArrayList;
import java.util.List;

class Amenities {
    int idAmenites;
    String Name;
    int icon;
    List<Amenities> _ListSubAmen;

    public Amenities()
    {
        idAmenites = 0;
        Name = "";
        icon = 0;
        _ListSubAmen = new ArrayList<Amenities>();
    }

}
