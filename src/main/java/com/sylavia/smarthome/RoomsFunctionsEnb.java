/*
 * Data holder for one entry; the constructor marks it as unset with ID -1.
 */
package com.sylavia.smarthome;

class RoomsFunctionsEnb {   
	int ID;
    String Name;
    int Type;
    int Selected;
    int Icon;	
	
	public RoomsFunctionsEnb() {	
		ID=-1;Name="";Type=0;Selected=0;
	}
}
