/*
 * Holds one output's data: its ID, room, value, colour and type codes, flags and an optional icon
 * bitmap.
 */
package com.sylavia.smarthome;

import android.graphics.Bitmap;

class OutputClass implements Comparable<OutputClass>
{
	 int ID=0;
	    String Name="";
	    String RoomName="";
	    int roomID=0;
	    int Value=0;
	    int Color=0;
	    int bright=0;
	    int freq=0;
	    int Type=0;//Timer,Dimmer,RGB, etc
	    int Shortcut=0;
	    int RoomID=0;
	    int Selected=0;
	    int Icon =0;
	    int Protected=0;
	    int KeepValSh=-1;
	    Bitmap  IconBmp =null;
	   int Cant_Item=0;
	   int Update=0;
	    int Sens_conn=0;

	    @Override
	    public int compareTo(OutputClass option) {
	  	     // Sorting uses String.compareTo on Name, so it is case-sensitive and puts uppercase
	  	     // letters before lowercase.
	  	     return Name.compareTo(option.Name);

	  	   }

}
