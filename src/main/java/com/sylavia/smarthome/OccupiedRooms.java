/*
 * Pairs a room's numeric ID with its display name.
 */
package com.sylavia.smarthome;

class OccupiedRooms {
int _ID;
String _Name;
	
public OccupiedRooms(int id,String name )
{
	_ID=id;_Name=name;};
	
}
