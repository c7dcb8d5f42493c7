/*
 * Plain holder for one chart bar's index, value, float bar value, date legend and selection.
 */
package com.sylavia.smarthome;

class MetersValue
{
	int			indexbar=0;
	int			value=0;
	float		valueBar=0f;
	String		leyen_date="";
	int			selected=0;
}
