/*
 * Holds a location's ID string and its name, both starting as empty strings.
 */
package com.sylavia.smarthome;

class LocationClass
{
    String IdLocationS = "";
    String NameLocation = "";
}
