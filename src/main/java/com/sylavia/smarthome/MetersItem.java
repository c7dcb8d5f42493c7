/*
 * Plain holder for one power sensor's ID, name and Watts reading.
 */
package com.sylavia.smarthome;

class MetersItem
{
	public int				ID=0;
	String					Name="";
	int						Watts=0;
}
