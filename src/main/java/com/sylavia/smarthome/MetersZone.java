/*
 * Plain holder for one meter zone's display, notification, online and range settings.
 */
package com.sylavia.smarthome;

class MetersZone
{
	public int			ID=0;
	String				Name="";
	int					Icon=0;
	int					Color=0;
	int					Selected=0;
	int					NotifEnb=0;
	int					Online=0;
	int					SensType;
	float				Value;
	int					Min;
	int					Max;
}
