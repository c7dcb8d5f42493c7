/*
 * Holds one speaker's settings; speakers sort by Name and are found by ID.
 */
package com.sylavia.smarthome;

import java.util.List;

class SpkClass implements Comparable<SpkClass>{

	int ID = 0;
	String Name = "";
	int Volumen = 0;
	int Status = 0;
	int MasterOff = 0;
	int PageVol = 0;
	int PageSet = 0;
	int UID = 0;
	int[] Rooms = new int[0];  //Que habitaciones tiene habilitados. 
	
	/**
	 * Returns the first speaker whose ID matches, or null.
	 */
	public static SpkClass findById(List<SpkClass> SpkList, int ID) {
		for (int i=0;i<SpkList.size(); i++) {
			if (SpkList.get(i).ID == ID) return SpkList.get(i);
		}
		return null;
	}
	
	@Override
	public int compareTo(final SpkClass otro) {
		return this.Name.compareTo(otro.Name);
	}
	
}
